package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcelable
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormNull

abstract class BaseFormField<FF>(
        /**
         * @return Criterion object containing all set criteria
         * @see BaseFormCriterion
         */
        @Transient
        open val _criterion: BaseFormCriterion?,
        @Transient
        open val _categories: ArrayList<String>?,

        @Transient
        open val name: String,
        @Transient
        open val sectionHidden: Boolean,
        @Transient
        open val disabled: Boolean,
        @Transient
        open val hidden: Boolean
) : Parcelable {
    /**
     * @return List of category names
     */
    val categories: ArrayList<String> get() = _categories ?: ArrayList()

    /**
     * To be overridden by individual implementations of FormField
     * @return Criterion object containing all set criteria
     * @see BaseFormCriterion
     */
    open val criterion: BaseFormCriterion get() = _criterion ?: FormNull()

    /**
     * Stays -1 unless a subclass overrides it.
     */
    @Transient
    open val viewHolderType: Int = -1

    /**
     * Each default is the field's current value, so callers pass only what changes. The criterion
     * default goes through the getter, so a null _criterion is copied as FormNull.
     */
    abstract fun baseCopy(
            criterion: BaseFormCriterion? = this.criterion,
            disabled: Boolean = this.disabled,
            hidden: Boolean = this.hidden,
            sectionHidden: Boolean = this.sectionHidden
    ): FF

    companion object
}
