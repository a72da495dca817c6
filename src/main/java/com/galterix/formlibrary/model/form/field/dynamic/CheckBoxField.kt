/*
 * Describes one checkbox entry in a form, read from JSON through Gson and passed between Android
 * components as a Parcelable. Nullable JSON values are kept in underscore-prefixed properties and
 * read through non-null getters that fall back to defaults. baseCopy gives the base class an
 * updated copy of this concrete type.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormBoolean
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CheckBoxField(@SerializedName("title") override val title: String = "",
                         @SerializedName("required") override val required: Boolean = false,
                         @SerializedName("disabled") override val disabled: Boolean = false,
                         @SerializedName("hidden") override val hidden: Boolean = false,
                         @SerializedName("category") override val _category: String? = "",
                         @SerializedName("ignore") override val ignore: Boolean = false,
                         @SerializedName("criterion") override val _criterion: FormBoolean? = FormBoolean(false, ""),
                         @SerializedName("name") override val name: String = "",
                         @SerializedName("hint") private val hint: String = "",
                         @SerializedName("multiple") val multiple: Boolean = false,
                         @SerializedName("subtitle") private val _subtitle: String? = "",
                         @SerializedName("dotColor") val dotColor: String = "",
                         @SerializedName("imageURL") val imageURL: String = "",
                         @SerializedName("checkValue") val checkValue: String = "",
                         @SerializedName("categories") override val _categories: ArrayList<String>? = arrayListOf(),
                         @SerializedName("sectionHidden") override val sectionHidden: Boolean = false
) : CriterionFormField<CheckBoxField>(_criterion, _categories, name, sectionHidden, title, required, disabled, hidden, _category, ignore),
        Parcelable {

    // A computed getter with no backing field, so it is neither serialized nor parcelled, and
    // every instance reports the same value.
    override val viewHolderType: Int
        get() = 5
    // Covers JSON that supplied null for the criterion by returning the constructor's default, so
    // callers never see null.
    override val criterion: FormBoolean
        get() = _criterion ?: FormBoolean(false, "")

    val subtitle: String
        get() = _subtitle ?: ""

    // Only a FormBoolean replaces the criterion, while null or any other criterion type keeps the
    // current one. For example, baseCopy(null, true, false, false) returns a disabled copy with
    // the same criterion.
    override fun baseCopy(criterion: BaseFormCriterion?, disabled: Boolean, hidden: Boolean, sectionHidden: Boolean): CheckBoxField =
            copy(disabled = disabled, hidden = hidden, _criterion = if (criterion is FormBoolean) criterion else this.criterion, sectionHidden = sectionHidden)

    companion object
}
