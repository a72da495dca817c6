/*
 * A form field whose only content is a FormString criterion, by default built from its title, read
 * from Gson-mapped JSON and passed between components as a Parcelable. BaseFormField receives its
 * values, and baseCopy lets base-level code change the criterion and flags while keeping this
 * concrete type.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FooterField(
    @SerializedName("title") private val title: String = "",
    @SerializedName("criterion") override val _criterion: FormString? = FormString(title),
    @SerializedName("name") override val name: String = "",
    @SerializedName("categories") override val _categories: ArrayList<String>? = arrayListOf(),
    @SerializedName("sectionHidden") override val sectionHidden: Boolean = false,
    @SerializedName("disabled") override val disabled: Boolean = false,
    @SerializedName("hidden") override val hidden: Boolean = false
) : BaseFormField<FooterField>(_criterion, _categories, name, sectionHidden, disabled, hidden), Parcelable {

    // Falls back to a criterion built from the title when none was supplied.
    override val criterion: FormString get() = _criterion ?: FormString(title)

    /**
     * Only a FormString replaces the current criterion. Null or any other criterion type keeps
     * this.criterion, which falls back to FormString(title). Title, name and categories carry over
     * unchanged.
     */
    override fun baseCopy(
        criterion: BaseFormCriterion?, disabled: Boolean, hidden: Boolean, sectionHidden: Boolean
    ): FooterField = copy(
        _criterion = if (criterion is FormString) criterion else this.criterion,
        disabled = disabled,
        hidden = hidden,
        sectionHidden = sectionHidden
    )

    /**
     * Returns 2, unlike HeaderField's 1, so the two field types report different view holder
     * types.
     */
    override val viewHolderType: Int get() = 2
}
