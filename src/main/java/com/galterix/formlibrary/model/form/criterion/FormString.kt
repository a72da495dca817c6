/*
 * Holds one string criterion value with an optional label, builds it from loosely typed parsed
 * input, and carries it across Android Parcels. fromRawCriterion turns a String, Double or id/name
 * map into a new instance. derivedDisplayValue and toRequestValue then read the stored fields, and
 * equality compares both fields.
 */
package com.galterix.formlibrary.model.form.criterion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.internal.LinkedTreeMap
import com.galterix.formlibrary.utils.form.FormParseUtil

class FormString(
        val value: String = "",
        private val displayValue: String = ""
) : BaseFormCriterion(), Parcelable {
    /**
     * Reads the two strings in the same order that writeToParcel writes them: value first, then
     * displayValue.
     */
    companion object CREATOR : Parcelable.Creator<FormString> {
        override fun createFromParcel(source: Parcel): FormString {
            return FormString(
                    source.readString(),
                    source.readString()
            )
        }

        override fun newArray(size: Int): Array<FormString?> {
            return arrayOfNulls(size)
        }
    }

    override fun isEmpty(): Boolean {
        return value.isEmpty()
    }

    /**
     * Falls back to value when no label was set, so FormString(value = "3") shows "3" while
     * FormString("3", "Three") shows "Three".
     */
    override fun derivedDisplayValue(): String {
        return if (displayValue.isNotEmpty()){
            displayValue
        }
        else value
    }

    override fun toRequestValue(): String {
        return value
    }

    /**
     * Returns a new instance and leaves this one unchanged. Input of any other type, or a map
     * missing either key, yields an empty FormString, for which isEmpty is true.
     */
    override fun fromRawCriterion(rawCriterion: Any): FormString {
        return when (rawCriterion) {
            is String -> {
                FormString(
                        value = rawCriterion
                )
            }
            is Double -> {
                // A Double keeps its Kotlin text form, so 5.0 becomes "5.0", not "5".
                FormString(
                        value = rawCriterion.toString()
                )
            }
            is LinkedTreeMap<*, *> -> {
                // Both keys must be present. The id, passed through FormParseUtil.toIntegerString,
                // becomes the request value, and the name becomes the label.
                if (rawCriterion.containsKey(RAW_CRITERIA_ID_AS_VALUE) && rawCriterion.containsKey(RAW_CRITERIA_NAME_AS_DISPLAY_VALUE)) {
                    FormString(
                            value = FormParseUtil.toIntegerString(rawCriterion[RAW_CRITERIA_ID_AS_VALUE]),
                            displayValue = rawCriterion[RAW_CRITERIA_NAME_AS_DISPLAY_VALUE].toString()
                    )
                } else FormString()
            }
            else -> {
                FormString()
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest){
        writeString(value)
        writeString(displayValue)
    }

    override fun toString(): String {
        return "FormString(value=$value, displayValue=$displayValue)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormString) return false
        return (value == other.value && displayValue == other.displayValue)
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, so equal instances get the same hash.
        return value.hashCode() * 31 + displayValue.hashCode()
    }
}
