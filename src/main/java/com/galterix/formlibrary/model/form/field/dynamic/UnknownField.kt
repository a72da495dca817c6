/*
 * A fallback field whose value lives in a FormString criterion and whose viewHolderType is -1,
 * built by Gson or from a Parcel like the other dynamic fields. Null backing values are kept as
 * given, and the criterion getter supplies a default FormString when needed. Its parcel layout
 * puts categories second and sectionHidden fourth, so its read and write order differs from
 * ToggleField's and cannot be shared with it.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormString

/**
 * Represents fields whose types are not recognized by the form
 * library.
 */
data class UnknownField(
    @SerializedName("criterion")
    override val _criterion: FormString? = FormString(),
    @SerializedName("categories")
    override val _categories: ArrayList<String>? = arrayListOf(),
    @SerializedName("name")
    override val name: String = "",
    @SerializedName("sectionHidden")
    override val sectionHidden: Boolean = false,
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
    override val ignore: Boolean = false
) : CriterionFormField<UnknownField>(_criterion, _categories, name, sectionHidden, title, required, disabled, hidden, _category, ignore), Parcelable {

    /**
     * A null _criterion yields a new, unstored FormString on each access.
     */
    override val criterion: FormString
        get() = _criterion ?: FormString()

    /**
     * A criterion that is not a FormString, or is null, is ignored, and the current criterion,
     * defaulted if null, is carried into the copy.
     */
    override fun baseCopy(criterion: BaseFormCriterion?, disabled: Boolean, hidden: Boolean, sectionHidden: Boolean): UnknownField =
        copy(_criterion = if (criterion is FormString) criterion else this.criterion, sectionHidden = sectionHidden, disabled = disabled, hidden = hidden)

    /**
     * Negative, unlike ToggleField's 3.
     */
    override val viewHolderType: Int
        get() = -1

    /**
     * Mirrors writeToParcel field by field. The categories list is read without a non-null
     * assertion, so a flagged but unreadable list becomes null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) FormString.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.createStringArrayList() else null,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt() != 0
    )

    /**
     * The order here (criterion, categories, name, sectionHidden, title, flags, category, ignore)
     * must match the Parcel constructor exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag
        if (_criterion != null) {
            parcel.writeInt(1)
            _criterion.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (_categories != null) {
            parcel.writeInt(1)
            parcel.writeStringList(_categories)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeInt(if (sectionHidden) 1 else 0)
        parcel.writeString(title)
        parcel.writeInt(if (required) 1 else 0)
        parcel.writeInt(if (disabled) 1 else 0)
        parcel.writeInt(if (hidden) 1 else 0)
        // Null is allowed here and is read back by the plain readString in the constructor.
        parcel.writeString(_category)
        parcel.writeInt(if (ignore) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The CREATOR name is what the Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<UnknownField> {
        override fun createFromParcel(parcel: Parcel): UnknownField {
            return UnknownField(parcel)
        }

        /**
         * The slots stay null until the platform fills them.
         */
        override fun newArray(size: Int): Array<UnknownField?> {
            return arrayOfNulls(size)
        }
    }
}
