package com.galterix.formlibrary.model.form.criterion

import android.os.Parcel
import android.os.Parcelable

data class FormInteger(val value: Int? = null) : BaseFormCriterion(), Parcelable {
    /**
     * Only null counts as empty; zero is a real value.
     */
    override fun isEmpty(): Boolean = value == null

    override fun derivedDisplayValue(): String {
        value?.let {
            return it.toString()
        }
        return ""
    }

    /**
     * An empty String, as toRequestValue sends no value, reads back as no value; another
     * non-numeric String throws NumberFormatException. A Double is truncated toward zero (2.9
     * becomes 2), and a Long outside Int range wraps. For an ArrayList, only the first element is
     * parsed, and an empty list throws.
     */
    override fun fromRawCriterion(rawCriterion: Any): FormInteger {
        return when (rawCriterion) {
            is String -> FormInteger(rawCriterion.ifEmpty { null }?.toInt())
            is Double -> FormInteger(rawCriterion.toInt())
            is Long -> FormInteger(rawCriterion.toInt())
            is Int -> FormInteger(rawCriterion)
            is ArrayList<*> -> FormInteger(rawCriterion.first().toString().toInt())
            else -> FormInteger()
        }
    }

    override fun toRequestValue(): String {
        value?.let {
            return it.toString()
        }
        return ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormInteger) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "FormInteger(value=$value)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The presence flag comes before the int, so null survives a round trip.
        value?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<FormInteger> {
        override fun createFromParcel(parcel: Parcel): FormInteger {
            return FormInteger(
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<FormInteger?> {
            return arrayOfNulls(size)
        }
    }
}
