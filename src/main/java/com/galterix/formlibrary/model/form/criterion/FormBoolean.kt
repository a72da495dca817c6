/*
 * Holds a boolean form criterion with an optional display text and a stored empty flag, built from
 * loosely typed raw values and sent as 1 or 0. fromRawCriterion maps strings, numbers and lists
 * onto the boolean. The Parcel methods write and read the value, the display text and the empty
 * flag in one fixed order.
 */
package com.galterix.formlibrary.model.form.criterion

import android.os.Parcel
import android.os.Parcelable

import com.galterix.formlibrary.utils.form.FormParseUtil

class FormBoolean(
    val value: Boolean = false,
    private val displayValue: String = "",
    private val isEmpty: Boolean = false
) : BaseFormCriterion(), Parcelable {
    /**
     * Returns the constructor flag rather than checking the value, and every instance that
     * fromRawCriterion builds has it set to false.
     */
    override fun isEmpty(): Boolean = isEmpty

    override fun derivedDisplayValue(): String {
        // With no display text given, the result is "true" or "false".
        return if (displayValue.isEmpty()) value.toString() else displayValue
    }

    /**
     * Numbers count as true when non-zero, so 0.5 gives true. An empty list or any other type
     * gives false, and a null first list element is read as false.
     */
    override fun fromRawCriterion(rawCriterion: Any): FormBoolean {
        return when (rawCriterion) {
            is Boolean -> FormBoolean(rawCriterion)
            is String -> {
                val value = FormParseUtil.stringToBool(rawCriterion)
                FormBoolean(value)
            }
            is Double -> FormBoolean(rawCriterion != 0.0)
            is Long -> FormBoolean(rawCriterion != 0L)
            is Int -> FormBoolean(rawCriterion != 0)
            // Search parameters hold each value in a list; its first value decides.
            is ArrayList<*> -> if (rawCriterion.isEmpty()) FormBoolean() else fromRawCriterion(rawCriterion[0] ?: false)
            else -> FormBoolean()
        }
    }

    override fun toRequestValue(): String {
        return (if (value) INT_TRUE else INT_FALSE).toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormBoolean) return false

        return value == other.value &&
                displayValue == other.displayValue &&
                isEmpty() == other.isEmpty()
    }

    override fun hashCode(): Int {
        var result = if (value) 1 else 0
        result = 31 * result + displayValue.hashCode()
        result = 31 * result + if (isEmpty()) 1 else 0
        return result
    }

    override fun toString(): String {
        return "FormBoolean(value=$value, displayValue=$displayValue, isEmpty=${isEmpty()})"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order here must match the reads in createFromParcel.
        parcel.writeInt(if(value) 1 else 0)
        parcel.writeString(displayValue)
        parcel.writeInt(if (isEmpty) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<FormBoolean> {
        override fun createFromParcel(parcel: Parcel): FormBoolean {
            return FormBoolean(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FormBoolean?> {
            return arrayOfNulls(size)
        }

        private const val INT_FALSE = 0
        private const val INT_TRUE = 1
    }
}
