/*
 * Helpers for building form field state: recording field positions under a key, reading a
 * criterion as a list of strings, and applying a category filter. The filter helper returns a
 * changed copy, or the field itself when nothing changes, instead of mutating it.
 */
package com.galterix.formlibrary.utils.form

import com.galterix.formlibrary.model.form.behaviour.CategoryFilter
import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.criterion.FormNull
import com.galterix.formlibrary.model.form.criterion.FormString
import com.galterix.formlibrary.model.form.criterion.FormStringArray
import com.galterix.formlibrary.model.form.field.dynamic.BaseFormField
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField

/**
 * Appends the position to the list stored under the key, creating the list if needed.
 * Null or empty keys are ignored.
 */
internal fun HashMap<String, ArrayList<Int>>.addToMap(key: String?, position: Int) {
  if (key.isNullOrEmpty()) return
  if (!containsKey(key)) {
    // The early return above means key is non-null here.
    this[key!!] = ArrayList()
  }
  // A repeated position is appended again, so the list can hold duplicates.
  this[key]?.add(position)
}

internal fun CriterionFormField<*>.valueAsStringArray(): ArrayList<String> {
  val stringArray = ArrayList<String>()
  // Copied into a local so the type checks below can smart-cast it.
  val criterion = criterion
  if (criterion is FormStringArray) {
    stringArray.addAll(criterion.value)
  }
  if (criterion is FormString) {
    stringArray.add(criterion.value)
  }
  // For a map criterion only the keys are taken, so {a=1, b=2} gives [a, b] in the map's iteration
  // order. Any other criterion type yields an empty list.
  if (criterion is FormHashMap) {
    for (key in criterion.value.keys) {
      stringArray.add(key)
    }
  }

  return stringArray
}

internal fun BaseFormField<*>.setCategoryFilter(filter: CategoryFilter): BaseFormField<*> {
  if (this is DetailField && detailType() == DetailField.DetailType.SUBFORM_MULTI_PICKER) {
    val detailField = this
    val detailFieldState = detailField.subFormFieldState
    // Empty sub-form state or an unchanged filter keeps the field as is. Otherwise the filter is
    // applied and the criterion is reset to FormNull.
    if (!detailFieldState.isEmpty() && detailFieldState.filter != filter) {
      val subFormFieldState = detailFieldState.applyFilter(filter)
      val copy = detailField.copy(_criterion = FormNull(), subFormFieldState = subFormFieldState)
      return copy
    }
  }
  if (this is OptionPickerField) {
    val copy = this.copy(filter = filter)
    // When the new filter affects the current criteria, the selection is cleared to an empty
    // FormHashMap. Otherwise the filtered copy keeps its criterion.
    if (copy.criteriaAffectedByfilter()) {
      return this.copy(_criterion = FormHashMap(), filter = filter)
    }
    return copy
  }
  return this
}
