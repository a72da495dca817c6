/*
 * Holds a list of string criterion values with an optional label, built from parsed input and
 * carried across Android Parcels. fromRawCriterion collects a String, list, Double or id/name map
 * into a fresh list, and derivedDisplayValue turns that list into short text. The Parcel methods
 * write and read the list length before its items, then the label. As a data class, its equals and
 * hashCode cover both fields.
 */
package com.galterix.formlibrary.model.form.criterion

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.internal.LinkedTreeMap
import com.galterix.formlibrary.utils.form.FormParseUtil

data class FormStringArray(
        val value: ArrayList<String> = arrayListOf(),
        private val displayValue: String = ""
) : BaseFormCriterion(), Parcelable {
    companion object CREATOR : Parcelable.Creator<FormStringArray> {
        override fun createFromParcel(source: Parcel) = with(source){
            // The count written first by writeToParcel tells how many strings to read before the
            // label.
            val valueCount = source.readInt()
            val value = ArrayList<String>(valueCount).apply {
                (0 until valueCount).forEach { _ ->
                    add(source.readString())
                }
            }
            val displayValue = source.readString()

            FormStringArray(
                    value,
                    displayValue
            )
        }

        override fun newArray(size: Int): Array<FormStringArray?> {
            return arrayOfNulls(size)
        }
    }

    override fun isEmpty(): Boolean {
        return value.isEmpty()
    }

    /**
     * Any unmatched type, or a map missing either key, gives an empty list and an empty label, so
     * isEmpty is true.
     */
    override fun fromRawCriterion(rawCriterion: Any): FormStringArray {
        var displayValue = ""
        val value = ArrayList<String>().apply {
            when (rawCriterion) {
                is String -> {
                    add(rawCriterion)
                }
                is ArrayList<*> -> {
                    // Null elements are dropped and the others are stringified, so ["x", null,
                    // 2.0] gives ["x", "2.0"].
                    rawCriterion.forEach { singleValue ->
                        if (singleValue != null) {
                            add(singleValue.toString())
                        }
                    }
                }
                is Double -> {
                    add(rawCriterion.toString())
                }
                is LinkedTreeMap<*, *> -> {
                    if (rawCriterion.containsKey(RAW_CRITERIA_ID_AS_VALUE) && rawCriterion.containsKey(RAW_CRITERIA_NAME_AS_DISPLAY_VALUE)) {
                        // Only this branch sets a label, and it pairs that label with a single id
                        // value.
                        val stringValue = FormParseUtil.toIntegerString(rawCriterion[RAW_CRITERIA_ID_AS_VALUE])
                        displayValue = rawCriterion[RAW_CRITERIA_NAME_AS_DISPLAY_VALUE].toString()
                        add(stringValue)
                    }
                }
            }
        }

        return FormStringArray(
                value,
                displayValue
        )
    }

    override fun derivedDisplayValue(): String {
        // Inside with, isNotEmpty checks the label string, while value still refers to the list
        // property.
        return with(displayValue) {
            when {
                isNotEmpty() -> {
                    displayValue
                }
                value.isEmpty() -> {
                    DEFAULT_RESULT_NONE
                }
                // Up to two items are listed in full, e.g. ["a", "b"] shows "a, b". Three or more
                // items show only the count, as 3 followed by SELECTED_SUFFIX.
                value.size <= 2 -> {
                    TextUtils.join(", ", value)
                }
                else -> {
                    "${value.size}$SELECTED_SUFFIX"
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        val value = value
        // The size must come before the items so that createFromParcel knows where the list ends
        // and the label begins.
        writeInt(value.size)
        value.forEach { singleValue ->
            writeString(singleValue)
        }
        writeString(displayValue)
    }
}
