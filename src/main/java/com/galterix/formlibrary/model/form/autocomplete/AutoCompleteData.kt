/*
 * Wraps an AutoCompleteResult that Gson fills from the JSON field named data, so the result can be
 * passed between Android components as a Parcelable.
 */
package com.galterix.formlibrary.model.form.autocomplete

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AutoCompleteData(@SerializedName("data") val result: AutoCompleteResult = AutoCompleteResult()): Parcelable {
    /**
     * Reads exactly what writeToParcel writes, with no header of its own, so the parcel holds only
     * the result's layout.
     */
    private constructor(parcel: Parcel) : this(AutoCompleteResult.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        result.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AutoCompleteData> {
        override fun createFromParcel(parcel: Parcel): AutoCompleteData {
            return AutoCompleteData(parcel)
        }

        override fun newArray(size: Int): Array<AutoCompleteData?> {
            return arrayOfNulls(size)
        }
    }
}
