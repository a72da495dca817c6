/*
 * A boolean form field, built by Gson from JSON or rebuilt from a Parcel, that holds its state in
 * a FormBoolean criterion and passes every shared attribute to CriterionFormField. Nullable
 * backing values (_criterion, _category, _categories) are stored as given, and the criterion
 * getter replaces a null criterion with a default. baseCopy is how updated instances are made,
 * since the class is immutable. writeToParcel and the Parcel constructor form a pair: they must
 * handle the same fields in the same order.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormBoolean

data class ToggleField(
    @SerializedName("criterion")
    override val _criterion: FormBoolean? = FormBoolean(),
    @SerializedName("name")
    override val name: String = "",
    @SerializedName("title")
    override val title: String = "",
    @SerializedName("required")
    override val required: Boolean = false,
    @SerializedName("disabled")
    override val disabled: Boolean = false,
    @SerializedName("hidden")
    override val hidden: Boolean = false,
    @SerializedName("category")
    override val _category: String? = "",
    @SerializedName("ignore")
    override val ignore: Boolean = false,
    @SerializedName("hint")
    val hint: String = "",
    @SerializedName("categories")
    override val _categories: ArrayList<String>? = arrayListOf(),
    @SerializedName("sectionHidden")
    override val sectionHidden: Boolean = false
) : CriterionFormField<ToggleField>(_criterion, _categories, name, sectionHidden, title, required, disabled, hidden, _category, ignore), Parcelable {
    /**
     * Returns a new FormBoolean when _criterion is null, so callers never see null. The fallback
     * is not stored, so each access while null gives a separate object.
     */
    override val criterion: FormBoolean
        get() = _criterion ?: FormBoolean()

    /**
     * If the supplied criterion is not a FormBoolean (including null), the current non-null
     * criterion is kept, so a null _criterion becomes a default FormBoolean in the copy. All other
     * fields are copied unchanged.
     */
    override fun baseCopy(criterion: BaseFormCriterion?, disabled: Boolean, hidden: Boolean, sectionHidden: Boolean) : ToggleField =
        copy(_criterion = if (criterion is FormBoolean) criterion else this.criterion, disabled = disabled, hidden = hidden, sectionHidden = sectionHidden)

    /**
     * A constant shared by every ToggleField instance.
     */
    override val viewHolderType: Int
        get() = 3

    /**
     * Reads values in exactly the order writeToParcel writes them. Criterion and categories each
     * come after an int flag, where 0 means null. Every string except _category is asserted
     * non-null, which matches the non-null properties that supply them.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) FormBoolean.CREATOR.createFromParcel(parcel) else null,
            parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.createStringArrayList()!! else null,
        parcel.readInt() != 0
    )

    /**
     * Any change to the field order here must be made in the Parcel constructor too, or later
     * reads pick up the wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag
        if (_criterion != null) {
            parcel.writeInt(1)
            _criterion.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeInt(if (required) 1 else 0)
        parcel.writeInt(if (disabled) 1 else 0)
        parcel.writeInt(if (hidden) 1 else 0)
        // _category can be null, and it is written without a flag because writeString and
        // readString both carry null.
        parcel.writeString(_category)
        parcel.writeInt(if (ignore) 1 else 0)
        parcel.writeString(hint)
        if (_categories != null) {
            parcel.writeInt(1)
            parcel.writeStringList(_categories)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (sectionHidden) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's creator through a static field named CREATOR, which this named
     * companion provides.
     */
    companion object CREATOR : Parcelable.Creator<ToggleField> {
        override fun createFromParcel(parcel: Parcel): ToggleField {
            return ToggleField(parcel)
        }

        /**
         * The array starts filled with nulls for the platform to populate.
         */
        override fun newArray(size: Int): Array<ToggleField?> {
            return arrayOfNulls(size)
        }
    }
}
