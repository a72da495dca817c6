/*
 * Holds a string-keyed map as a form criterion, with an optional display text that overrides the
 * summary derived from the map. It is empty exactly when the map is, can be built from a raw
 * HashMap, and crosses Parcels as a count of key and value pairs followed by the display text.
 */
package com.galterix.formlibrary.model.form.criterion

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.internal.LinkedTreeMap

import java.util.Arrays

class FormHashMap(
    val value: HashMap<String, Any?> = hashMapOf(),
    private val displayValue: String = ""
) : BaseFormCriterion(), Parcelable {
    override fun isEmpty(): Boolean {
        return value.isEmpty()
    }

    /**
     * Explicit display text wins. After that, an empty map shows "Any", a small all-String map
     * shows a joined list, and anything else shows a count such as "3 Selected". A two-entry map
     * with a non-String value therefore also gives "2 Selected".
     */
    override fun derivedDisplayValue(): String {
        if (displayValue.isNotEmpty()) {
            return displayValue
        }
        if (value.isEmpty()) {
            return DEFAULT_RESULT_ANY
        }

        // One or two entries whose values are all Strings are joined, e.g. "Pool, Garage". The
        // order follows HashMap iteration, not insertion.
        if (value.size <= 2) {
            val values = value.values.toTypedArray()
            if (values.all { it is String }) {
                // The all-String check above lets the Object array be copied into a String array
                // for TextUtils.join.
                var collection = Arrays.copyOf(values, values.size, Array<String>::class.java)

                return TextUtils.join(", ", collection)
            }
        }
        return value.size.toString() + SELECTED_SUFFIX
    }

    /**
     * Only a non-empty HashMap whose keys are all Strings is kept, as the same map object cast in
     * place. Any other input yields an empty FormHashMap.
     */
    override fun fromRawCriterion(rawCriterion: Any): FormHashMap {
        if (rawCriterion is HashMap<*, *>) {
            if (rawCriterion.isNotEmpty()) {
                if (rawCriterion.keys.all { it is String }) {
                    return FormHashMap(rawCriterion as HashMap<String, Any?>)
                }
            }
        } else if (rawCriterion is LinkedTreeMap<*, *>) {
            if ((rawCriterion as LinkedTreeMap<Any, Any>).containsKey(BaseFormCriterion.RAW_CRITERIA_ID_AS_VALUE)) {
                rawCriterion.containsKey(BaseFormCriterion.RAW_CRITERIA_NAME_AS_DISPLAY_VALUE)
            }
        }
        return FormHashMap()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormHashMap) return false

        return value == other.value &&
                displayValue == other.displayValue
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + displayValue.hashCode()
        return result
    }

    override fun toString(): String {
        return "FormHashMap(value=$value, displayValue=$displayValue)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(value.size)
        for (entry in value) {
            parcel.writeString(entry.key)
            // writeValue tags each value with its type so that readValue can restore it, and it
            // accepts only value types that Parcel supports.
            parcel.writeValue(entry.value)
        }
        parcel.writeString(displayValue)
    }

    companion object CREATOR : Parcelable.Creator<FormHashMap> {
        override fun createFromParcel(parcel: Parcel): FormHashMap {
            val value = hashMapOf<String, Any?>()
            val size = parcel.readInt()
            // Reads exactly size pairs, so a count of zero leaves the map empty.
            for (i in size downTo 1) {
                value[parcel.readString()] =
                    parcel.readValue(Any::class.java.classLoader)
            }

            return FormHashMap(
                value,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FormHashMap?> {
            return arrayOfNulls(size)
        }
    }
}
