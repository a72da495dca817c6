/*
 * Models a form field whose value comes from a nested sub-form, a picker or an autocomplete list,
 * and carries it through Gson and Android parcels. detailType() picks the kind of detail, taking
 * the picker config first and the sub-form state second. The criterion getter and criterionFromRaw
 * both branch on that kind, either to build a default value or to parse a raw one. When no
 * criterion is stored, the value is rebuilt on every read from the current sub-form fields.
 * writeToParcel and CREATOR must keep exactly the same field order.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap
import com.galterix.formlibrary.model.form.FormSection
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteItem
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.criterion.FormNull
import com.galterix.formlibrary.model.form.criterion.FormString
import com.galterix.formlibrary.model.form.criterion.FormStringArray
import com.galterix.formlibrary.model.form.field.parsed.PickerConfig
import com.galterix.formlibrary.state.form.FormFieldState
import com.galterix.formlibrary.utils.form.toDisplayString
import com.galterix.formlibrary.utils.parcelableCreator

/**
 * Every constructor parameter has a default, so a field built from partial JSON still gets a value
 * for each property. _criterion may be null or empty on purpose: the criterion getter then derives
 * the value.
 */
data class DetailField(
    @SerializedName("criterion") override val _criterion: BaseFormCriterion? = FormNull(),
    @SerializedName("picker") val picker: PickerConfig? = null,
    @SerializedName("sections") private val _sections: ArrayList<FormSection>? = ArrayList(),
    @SerializedName("subFormFieldState") val subFormFieldState: FormFieldState = FormFieldState(),
    @SerializedName("name") override val name: String = "",
    @SerializedName("title") override val title: String = "",
    @SerializedName("required") override val required: Boolean = false,
    @SerializedName("disabled") override val disabled: Boolean = false,
    @SerializedName("hidden") override val hidden: Boolean = false,
    @SerializedName("category") override val _category: String? = "",
    @SerializedName("ignore") override val ignore: Boolean = false,
    @SerializedName("hint") val hint: String = "",
    @SerializedName("categories") override val _categories: ArrayList<String>? = ArrayList(),
    @SerializedName("sectionHidden") override val sectionHidden: Boolean = false
) : CriterionFormField<DetailField>(
    _criterion, _categories,
    name, sectionHidden, title, required, disabled, hidden, _category, ignore
), Parcelable {

    /**
     * Chosen by detailType(); the criterion getter and criterionFromRaw branch on it to decide how
     * the value is built or parsed.
     */
    enum class DetailType {

        SUBFORM,
        SUBFORM_SINGLE_PICKER,
        SUBFORM_MULTI_PICKER,

        AUTOCOMPLETE,

        SINGLE_AGENT,
        MULTI_AGENT,
        ROUTE_RULES,
        LEAD_SELECT,

        /**
         * Returned when neither the picker nor the sub-form gives a kind; the criterion getter
         * then falls to an empty FormString.
         */
        UNKNOWN;
    }

    /**
     * A null list is replaced by a new empty list on each read, so anything added to that returned
     * list is not kept.
     */
    val sections get() = _sections ?: ArrayList()

    override val viewHolderType: Int
        get() = 6

    override val criterion: BaseFormCriterion
        get() = if (_criterion == null || _criterion.isEmpty()) {
            val detailType = detailType()
            when (detailType) {
                DetailType.SUBFORM -> FormNull()
                DetailType.SUBFORM_SINGLE_PICKER -> {
                    // Expects the sub-form to hold a field under this field's own name; the !!
                    // throws if it does not.
                    val formField = subFormFieldState.getFormField(name)!!
                    if (formField is CheckBoxField) {
                        // Takes the check box's checkValue with its title as the display text.
                        FormString(formField.checkValue, formField.title)
                    } else {
                        FormString()
                    }
                }
                DetailType.SUBFORM_MULTI_PICKER -> {
                    val positions = subFormFieldState
                        .namePositionMap[name]
                    // only checked check boxes contribute to the value
                    val formCheckBoxFields = (positions ?: emptyList<Int>()).map {
                        subFormFieldState.getFormField(it)!!
                    }.filterIsInstance<CheckBoxField>().filter { it.criterion.value }
                    // Example: check boxes A (value "a", checked) and B (value "b", unchecked)
                    // give checkValues ["a"] and titles ["A"].
                    val checkValues = formCheckBoxFields.mapTo(ArrayList()) { it.checkValue }
                    val titles = formCheckBoxFields.mapTo(ArrayList()) { it.title }
                    FormStringArray(checkValues, titles.toDisplayString())
                }
                DetailType.AUTOCOMPLETE -> FormHashMap()
                DetailType.MULTI_AGENT -> FormHashMap()
                DetailType.LEAD_SELECT -> {
                    FormHashMap(
                        hashMapOf(),
                        BaseFormCriterion.DEFAULT_RESULT_NONE
                    )
                }
                else -> FormString()
            }
        } else {
            // A non-empty explicit criterion always wins over the derived default.
            _criterion
        }

    fun detailType(): DetailType {
        return when {
            // A picker whose type is UNKNOWN does not count, so the sub-form state is checked
            // next.
            picker != null && picker.pickerType() != DetailType.UNKNOWN ->
                picker.pickerType()
            // The single-picker test runs before the multi-picker test, so it wins if both match;
            // a non-empty sub-form that matches neither test is a plain SUBFORM.
            !subFormFieldState.isEmpty() -> when {
                subFormFieldState.isSinglePickerField(name) ->
                    DetailType.SUBFORM_SINGLE_PICKER
                subFormFieldState.isMultiPickerField(name) ->
                    DetailType.SUBFORM_MULTI_PICKER
                else -> DetailType.SUBFORM
            }
            else -> DetailType.UNKNOWN
        }
    }

    /**
     * Builds options keyed by item title, so a later item with the same title replaces an earlier
     * one. Null or unsupported input yields an empty FormHashMap.
     */
    private fun autocompleteCriterionFromRaw(rawCriterion: Any?) : FormHashMap {
        val options = hashMapOf<String, Any?>()
        val isArrayList = rawCriterion is ArrayList<*>
        if (rawCriterion is ArrayList<*>) {
            rawCriterion.forEach {
                if (it is LinkedTreeMap<*, *>) {
                    // Maps that lack either key are skipped.
                    if (it.containsKey("title") &&
                        it.containsKey("value")
                    ){
                        val autoCompleteItem = AutoCompleteItem(
                            it["title"] as String,
                            it["value"] as String
                        )
                        options[autoCompleteItem.title] = autoCompleteItem
                    }
                }
            }
        }
        // A lone string becomes one item whose title and value are both that string.
        if (rawCriterion is String) {
            val autoCompleteItem = AutoCompleteItem(rawCriterion, rawCriterion)
            options[autoCompleteItem.title] = autoCompleteItem
        }
        // This second pass runs after all maps are handled, so a scalar whose text equals an
        // earlier map title replaces that map's item.
        if (isArrayList) {
            (rawCriterion as ArrayList<*>).forEach {
                // Maps were handled in the first pass; each remaining element becomes an item
                // through toString, e.g. 5 gives title and value "5".
                if (it is LinkedTreeMap<*, *>) return@forEach
                val autoCompleteItem = AutoCompleteItem(
                    it.toString(), it.toString()
                )
                options[autoCompleteItem.title] = autoCompleteItem
            }
        }
        return FormHashMap(options)
    }

    /**
     * Sub-form kinds ignore the raw input and return FormNull. Other kinds except autocomplete
     * delegate to the current criterion, which may be the derived default, so the kind decides
     * which parser runs.
     */
    fun criterionFromRaw(rawCriterion: Any): BaseFormCriterion? {
        val detailType = detailType()
        return when (detailType) {
            DetailType.SUBFORM -> {
                FormNull()
            }
            DetailType.SUBFORM_SINGLE_PICKER -> {
                FormNull()
            }
            DetailType.SUBFORM_MULTI_PICKER -> {
                FormNull()
            }
            DetailType.AUTOCOMPLETE -> {
                autocompleteCriterionFromRaw(rawCriterion)
            }
            else -> criterion.fromRawCriterion(rawCriterion)
        }
    }

    /**
     * Only the criterion and the three visibility flags change; a null criterion makes the getter
     * derive the default again.
     */
    override fun baseCopy(
        criterion: BaseFormCriterion?,
        disabled: Boolean,
        hidden: Boolean,
        sectionHidden: Boolean
    ) = copy(
        _criterion = criterion, disabled = disabled, hidden = hidden, sectionHidden = sectionHidden
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the stored criterion, not the derived one, so the default is rebuilt after
        // reading.
        parcel.writeParcelable(_criterion, flags)
        // Each nullable part is preceded by a 1/0 flag that createFromParcel reads to decide
        // whether the part follows.
        parcel.writeInt(if (picker != null) 1 else 0)
        // Written in place without a class name, so the reader must use PickerConfig's creator
        // directly.
        picker?.writeToParcel(parcel, 0)
        parcel.writeInt(if (_sections != null) 1 else 0)
        if (_sections != null) {
            // The count goes first so the reader knows how many sections to read.
            parcel.writeInt(_sections.size)
            _sections.forEach { it.writeToParcel(parcel, 0) }
        }
        subFormFieldState.writeToParcel(parcel, 0)
        // name, title and hint are non-null, which is why the reader can use !! on them; _category
        // is read without !! because it may be null.
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeInt(if (required) 1 else 0)
        parcel.writeInt(if (disabled) 1 else 0)
        parcel.writeInt(if (hidden) 1 else 0)
        parcel.writeString(_category)
        parcel.writeInt(if (ignore) 1 else 0)
        parcel.writeString(hint)
        parcel.writeInt(if (_categories != null) 1 else 0)
        if (_categories != null) {
            parcel.writeInt(_categories.size)
            _categories.forEach { parcel.writeString(it) }
        }
        parcel.writeInt(if (sectionHidden) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the Parcelable creator. It reads values in exactly the
     * order writeToParcel writes them, and the arguments are passed by position in constructor
     * order.
     */
    companion object CREATOR : Parcelable.Creator<DetailField> {
        override fun createFromParcel(parcel: Parcel): DetailField {
            return DetailField(
                parcel.readParcelable(DetailField::class.java.classLoader),
                if (parcel.readInt() != 0)
                    parcelableCreator<PickerConfig>().createFromParcel(parcel)
                else null,
                if (parcel.readInt() != 0) {
                    // Reads the count written before the sections, then that many sections.
                    val size = parcel.readInt()
                    ArrayList<FormSection>(size).apply {
                        repeat(size) { add(FormSection.CREATOR.createFromParcel(parcel)) }
                    }
                } else null,
                FormFieldState.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                if (parcel.readInt() != 0) {
                    // Reads the category count first, then that many strings, mirroring the
                    // writer.
                    val size = parcel.readInt()
                    ArrayList<String?>(size).apply {
                        repeat(size) { add(parcel.readString()) }
                    } as ArrayList<String>
                } else null,
                parcel.readInt() != 0
            )
        }

        /**
         * Required by Parcelable.Creator; it returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<DetailField?> {
            return arrayOfNulls(size)
        }
    }

}
