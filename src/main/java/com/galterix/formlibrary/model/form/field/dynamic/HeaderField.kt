/*
 * A form field holding a title-derived FormString criterion plus name, categories and visibility
 * flags, read from Gson-mapped JSON and Parcelable. Its values are handed to BaseFormField, and
 * baseCopy returns a new HeaderField through the data-class copy when base logic changes the
 * criterion or flags.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HeaderField(
    @SerializedName("title") private val title: String = "",
    @SerializedName("name") override val name: String = "",
    @SerializedName("criterion") override val _criterion: FormString? = FormString(title),
    @SerializedName("categories") override val _categories: ArrayList<String>? = arrayListOf(),
    @SerializedName("sectionHidden") override val sectionHidden: Boolean = false,
    @SerializedName("disabled") override val disabled: Boolean = false,
    @SerializedName("hidden") override val hidden: Boolean = false
) : BaseFormField<HeaderField>(_criterion, _categories, name, sectionHidden, disabled, hidden), Parcelable {

    // Falls back to a criterion built from the title when none was supplied.
    override val criterion: FormString get() = _criterion ?: FormString(title)

    /**
     * For example, baseCopy(null, true, false, false) keeps the existing criterion, or
     * FormString(title) if none is set, and returns a copy with only disabled set to true. A
     * criterion that is not a FormString is ignored in the same way.
     */
    override fun baseCopy(
        criterion: BaseFormCriterion?, disabled: Boolean, hidden: Boolean, sectionHidden: Boolean
    ): HeaderField = copy(
        _criterion = if (criterion is FormString) criterion else this.criterion,
        disabled = disabled,
        hidden = hidden,
        sectionHidden = sectionHidden
    )

    /**
     * Returns 1, which differs from FooterField's 2.
     */
    override val viewHolderType: Int get() = 1

}
