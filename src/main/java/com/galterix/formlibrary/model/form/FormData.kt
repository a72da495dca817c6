/*
 * Wraps the form payload found under the JSON key "data"; its parcel form is just the wrapped
 * FormResponse's own layout with no header, so reading and writing delegate entirely to
 * FormResponse.
 */
package com.galterix.formlibrary.model.form

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FormData(
    @SerializedName("data") val data: FormResponse = FormResponse()
) : Parcelable {

    constructor(parcel: Parcel) : this(
        FormResponse.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FormData> {
        override fun createFromParcel(parcel: Parcel): FormData {
            return FormData(parcel)
        }

        override fun newArray(size: Int): Array<FormData?> {
            return arrayOfNulls(size)
        }
    }
}
