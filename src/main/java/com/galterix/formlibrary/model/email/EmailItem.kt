/*
 * Holds one e-mail contact that Gson decodes and Android passes between components as a
 * Parcelable; the parcel constructor must read id, type, emailAddress and name in the order
 * writeToParcel writes them.
 */
package com.galterix.formlibrary.model.email

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class EmailItem(
    @SerializedName("id") private val id: Int = 0,
    @SerializedName("type") private val type: String = "",
    @SerializedName("emailAddress") val emailAddress: String = "",
    @SerializedName("name") val name: String = ""
) : Parcelable {
    /**
     * Set once at construction and needs a nonzero id plus a non-blank address and name, while
     * type is not checked.
     */
    val isValid: Boolean = id != 0 && emailAddress.isNotBlank() && name.isNotBlank()

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(type)
        parcel.writeString(emailAddress)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EmailItem> {
            override fun createFromParcel(parcel: Parcel) = EmailItem(parcel)

            override fun newArray(size: Int) = arrayOfNulls<EmailItem?>(size)
        }
    }
}
