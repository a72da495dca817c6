package com.galterix.formlibrary.utils.form.convert

import com.galterix.formlibrary.model.form.FormResponse
import com.galterix.formlibrary.model.form.FormSection
import com.galterix.formlibrary.model.form.criterion.FormBoolean
import com.galterix.formlibrary.model.form.field.dynamic.BaseFormField
import com.galterix.formlibrary.model.form.field.dynamic.CheckBoxField
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import com.galterix.formlibrary.model.form.field.dynamic.FooterField
import com.galterix.formlibrary.model.form.field.dynamic.HeaderField
import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField
import com.galterix.formlibrary.model.form.field.dynamic.TallTextField
import com.galterix.formlibrary.model.form.field.dynamic.TextField
import com.galterix.formlibrary.state.form.FormFieldState
import com.galterix.formlibrary.utils.form.FormParseUtil

import org.apache.commons.lang3.StringUtils

/**
 * Appends the position to the list stored under the key, creating the list if needed.
 * Null or empty keys are ignored.
 */
internal fun HashMap<String, ArrayList<Int>>.addToMap(key: String?, position: Int) {
  if(key.isNullOrEmpty()) return
  if(!this.containsKey(key)) {
    // The !! cannot throw because null keys return above.
    this[key!!] = ArrayList()
  }
  this[key]?.add(position)
}

/**
 * Flattens the response sections into one field list, then applies the response criteria and
 * requireAny.
 */
fun fromFormResponse(formResponse: FormResponse): FormFieldState {
  return formResponse.sections.buildFormFieldState(formResponse.criteria as HashMap<String, Any>, formResponse.requireAny)
}

/**
 * Each section becomes a header, its fields, then a footer, back to back. Sections of 2 and 1
 * fields give header 0, fields 1-2, footer 3, header 4, field 5, footer 6.
 */
private fun ArrayList<FormSection>.buildFormFieldState(criteria: HashMap<String, Any>?,
                                               requireAny: ArrayList<String>?):FormFieldState {
  val namePositionMap = HashMap<String, ArrayList<Int>>()
  val categoryPositionMap = HashMap<String, ArrayList<Int>>()
  val sectionPositionMap = HashMap<String, ArrayList<Int>>()

  val fields = ArrayList<BaseFormField<*>>()
  var headerIndex = 0

  // Iterate through each section of fields.
  for (formHeader in this) {
    // An unnamed section gets an empty name, and addToMap ignores empty keys, so it has no
    // sectionPositionMap entry.
    val headerName = formHeader.name?:""
    val headerTitle = formHeader.title?:""
    // Add header to field array and position map.
    val headerField = HeaderField(
        title = headerTitle,
        name = headerName)

    sectionPositionMap.addToMap(headerField.name, headerIndex)
    fields.add(headerIndex, headerField)

    // Points to the last element of the current section initially equal to the header position +1.
    var fieldIndex = headerIndex +1

    // Add fields of each group to the field array and to the position maps.
    for (formField in formHeader.fields) {
      val displayField = formField
              .modifyField(criteria)
      fields.add(fieldIndex,displayField)

      namePositionMap.addToMap(displayField.name, fieldIndex)
      categoryPositionMap.addToMap(displayField.category, fieldIndex)
      // The section entry lists header, field and footer positions alike.
      sectionPositionMap.addToMap(headerField.name, fieldIndex)

      fieldIndex++
    }

    // Add footer to field array and position map.
    val footerField = FooterField(
        title = formHeader.footer?:"",
        name = formHeader.name?:"")
    sectionPositionMap.addToMap(headerField.name, fieldIndex)
    fields.add(fieldIndex, footerField)
    // The next header goes directly after this footer.
    headerIndex = fieldIndex + 1
  }

  // The state starts fully invalid.
  val invalidFields = hashSetOf(FormFieldState.ALL_FIELDS_INVALID)
  return FormFieldState(
          fields = fields,
          unfilteredFields = fields,
          namePositionMap = namePositionMap,
          categoryPositionMap = categoryPositionMap,
          sectionPositionMap = sectionPositionMap,
          invalidPositions = invalidFields,
          requireAny = requireAny ?: ArrayList())
          .setCriteria(criteria)
          .setDefaultPickerGroupSelection()
}

/**
 * Add criteria to the form fields state. This initialize the fields in the form.
 * The function loops through the map and checks the key against those in the namePositionMap.
 */
fun FormFieldState.setCriteria(criteria: HashMap<String, Any>?): FormFieldState {
  // This works from unfilteredFields, and the result replaces both fields and unfilteredFields, so
  // any filtered view is dropped.
  val oldFields = ArrayList<BaseFormField<*>>()
  oldFields.addAll(unfilteredFields)

  val newFields = ArrayList<BaseFormField<*>>()
  // Clear all field state, make sure to preserve the schema and only remove the criteria.
  for (field in oldFields) newFields.add(field.baseCopy(criterion = null) as BaseFormField<*>)


  // With null criteria every field stays cleared. A field whose key is absent from the criteria
  // also stays cleared.
  val criteriaMap = if(criteria == null) HashMap() else criteria
  for (criterion in criteriaMap) {
    val key = criterion.key
    val value = criterion.value

    if(value == null) continue
    // If the key is not found in the form, discard it.
    if (!namePositionMap.containsKey(key)) continue

    val positions = namePositionMap[key]?:ArrayList()

    // A key with a single position belongs to one field whose criterion is built from the raw
    // value.
    if (positions.size == 1) {
      val position = positions[0]
      var newField = newFields[position]
      // A single position holding a non-criterion field is left unchanged.
      if (newField is CriterionFormField<*>) {
        val newCriterion =
            if (newField is DetailField) newField.criterionFromRaw(value)
            else if (newField is OptionPickerField) newField.criterionFromRaw(value)
            else newField.criterion.fromRawCriterion(value)
        newField = newField.baseCopy(criterion = newCriterion) as BaseFormField<*>
        newFields[position] = newField
      }
      // Single-position keys never reach the checkbox group handling below.
      continue
    }

    // Checkbox fields act as groups: several fields share one key and the value selects which
    // checkbox is checked. These types of fields store boolean values since the value itself
    // conveys information.

    // If value is a string, check the first matching checkbox field.
    if (value is String) {
      // Only the first checkbox whose checkValue equals the string is checked. Later matches stay
      // cleared.
      for (position in positions) {
        val newField = newFields[position]
        if (newField is CheckBoxField && StringUtils.equals(newField.checkValue, value)) {
          val trueAnswer = FormBoolean(true, "")
          val positionField = newField.copy(_criterion = trueAnswer)
          newFields[position] = positionField
          break
        }
      }
    }

    // If the value is a list, check every matching checkbox field.
    if (value is ArrayList<*>) {
      for (item in value) {
        // Items pass through FormParseUtil.toIntegerString before being compared with checkValue.
        // Values that are neither String nor ArrayList leave the group unset.
        val valueItem = FormParseUtil.toIntegerString(item)
        for (position in positions) {
          val newField = newFields[position]
          if (newField is CheckBoxField && StringUtils.equals(newField.checkValue, valueItem)) {
            val trueAnswer = FormBoolean(true, "")
            val positionField = newField.copy(_criterion = trueAnswer)
            newFields[position] = positionField
          }
        }
      }
    }
  }

  return copy(fields = newFields, unfilteredFields = newFields)
}

/**
 * HTML Checkboxes work in groups. For every key shared by more than one field that has no field
 * of its own, the first checkbox of the group is checked, unless it allows multiple selections.
 */
private fun FormFieldState.setDefaultPickerGroupSelection(): FormFieldState {
  // Only the first position of each group is looked at. If that field is a multiple-selection
  // checkbox, the group gets no default.
  var state = this

  // Please disregard the theme names.
  val createColor = ArrayList<CriterionFormField<*>>()
  for (criterion in namePositionMap) {
    val key = criterion.key
    val positions = criterion.value

    // Check if we only have more then 1 item and we don't already see anything filtered here.
    if (positions.size > 1 && state.getFormField(key) == null) {
      val position = positions[0]
      val newField = state.getFormField(position)
      if (newField is CheckBoxField && !newField.multiple) {
        val trueAnswer = FormBoolean(true, newField.title)
        val positionField = newField.copy(_criterion = trueAnswer)
        createColor.add(positionField)
      }
    }

    for (color in createColor) {
      state = state.updateField(color, false)
    }
  }
  return state
}

/**
 * Marks text and detail fields as required when their hint is the required key word, and
 * rebuilds the sub-form state of detail fields from their sections.
 */
private fun CriterionFormField<*>.modifyField(
    criteria: HashMap<String, Any>?): CriterionFormField<*> {

  // This section will make optional text fields Required text fields.
  var field: CriterionFormField<*> = this
  if(field is TextField) {
    // A field is only ever made required here, never optional, and only when its hint equals
    // REQUIRED_KEY_WORD.
    if(!field.required && StringUtils.equals(field.hint, CriterionFormField.REQUIRED_KEY_WORD)) {
      field = field.copy(required = true)
    }
  }

  if(field is TallTextField) {
    if(!field.required && StringUtils.equals(field.hint, CriterionFormField.REQUIRED_KEY_WORD)) {
      field = field.copy(required = true)
    }
  }

  // This section will make recursive modifications to nested DetailFields
  if(field is DetailField) {
    val sections = field.sections
    if(!field.required && StringUtils.equals(field.hint, CriterionFormField.REQUIRED_KEY_WORD)) {
      field = field.copy(required = true)
    }

    // The sub-form state is always replaced, so empty sections reset it to a blank FormFieldState.
    var modifiedFormState = FormFieldState()
    // The sub-form state is rebuilt from the sections; without sections it stays empty.
    if (!sections.isEmpty()) {
      // Nested forms reuse the outer criteria but get an empty requireAny. Nested DetailFields
      // recurse through modifyField again.
      modifiedFormState = sections.buildFormFieldState(criteria,
          arrayListOf())
    }

    field = field.copy(subFormFieldState = modifiedFormState)
  }

  return field
}
