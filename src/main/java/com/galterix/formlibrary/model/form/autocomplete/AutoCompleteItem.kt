/*
 * Holds one title and value suggestion read from JSON, and passes it through Parcels as two
 * strings in a fixed order.
 */
package com.galterix.formlibrary.model.form.autocomplete

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AutoCompleteItem(@SerializedName("title") private val _title: String? = "",
                              @SerializedName("value") private val _value: String? = ""): Parcelable {
    /**
     * Reads the title first and the value second, matching the write order; swapping either side
     * would exchange the two fields.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()) {
    }

    /**
     * The backing fields can hold null, from JSON or from a parcel written with null, so the
     * getters turn null into an empty string.
     */
    val title get() = _title ?: ""
    val value get() = _value ?: ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the raw nullable fields rather than the getters, so a null survives the round
        // trip instead of becoming empty.
        parcel.writeString(_title)
        parcel.writeString(_value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AutoCompleteItem> {
        override fun createFromParcel(parcel: Parcel): AutoCompleteItem {
            return AutoCompleteItem(parcel)
        }

        override fun newArray(size: Int): Array<AutoCompleteItem?> {
            return arrayOfNulls(size)
        }
    }
}
