/*
 * Stands for a missing criterion: it is always empty, displays and sends an empty string, and
 * ignores any raw value by returning a fresh FormNull. Its only state, the isNull flag, decides
 * equality and hashing and crosses Parcels as 1 or 0, so two instances differ only when that flag
 * differs.
 */
package com.galterix.formlibrary.model.form.criterion

import android.os.Parcel
import android.os.Parcelable

class FormNull(private val isNull: Boolean = true) : BaseFormCriterion(), Parcelable {
    override fun isEmpty(): Boolean = true

    override fun fromRawCriterion(rawCriterion: Any): FormNull {
        return FormNull()
    }

    override fun derivedDisplayValue(): String {
        return ""
    }

    override fun toRequestValue(): String {
        return ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormNull) return false

        return isNull == other.isNull
    }

    override fun hashCode(): Int {
        return if (isNull) 1 else 0
    }

    override fun toString(): String {
        return "FormNull(isNull=$isNull)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isNull) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<FormNull> {
        override fun createFromParcel(parcel: Parcel): FormNull {
            return FormNull(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<FormNull?> {
            return arrayOfNulls(size)
        }
    }
}
