/*
 * Sits between BaseFormField and concrete fields such as CheckBoxField. It holds the settings that
 * criterion-based fields share and decides whether a field's criterion holds a value. Subclasses
 * override each constructor property with their own Gson-annotated one, and the base copies are
 * @Transient so Gson skips them.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcelable
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.field.parsed.OptionField

abstract class CriterionFormField<FF>(@Transient open override val _criterion: BaseFormCriterion?,
                                      @Transient open override val _categories: ArrayList<String>?,
                                      @Transient open override val name: String,
                                      @Transient open override val sectionHidden: Boolean,
                                      @Transient open val title: String,
                                      @Transient open val required: Boolean,
                                      @Transient open override val disabled: Boolean,
                                      @Transient open override val hidden: Boolean,
                                      @Transient open val _category: String?,
                                      @Transient open val ignore: Boolean
)

    : BaseFormField<FF>(_criterion = _criterion, _categories = _categories, name = name, sectionHidden = sectionHidden, disabled = disabled, hidden = hidden),
        Parcelable {

    val category: String
        get() = _category ?: ""

    companion object {

        val REQUIRED_KEY_WORD = "required"
        val KEYBOARD_TYPE_DEFAULT = "DEFAULT"
    }

    fun hasValidCriterion(): Boolean {

        if (this is OptionPickerField &&
                this.pickerType == OptionPickerField.Companion.PickerType.MIN_MAX_PICKER) {

            // The criterion map must hold an OptionField under both MIN_KEY and MAX_KEY. A min of
            // "" with a max of "10" returns true, and both empty returns false.
            val criterionMapValue = criterion.value

            // A min/max picker counts as set when either bound has a value
            return (criterionMapValue[OptionPickerField.MIN_KEY] as OptionField).value.isNotEmpty() ||
                    (criterionMapValue[OptionPickerField.MAX_KEY] as OptionField).value.isNotEmpty()
        }

        // Every other field counts as valid when its criterion is not empty.
        return !criterion.isEmpty()
    }
}
