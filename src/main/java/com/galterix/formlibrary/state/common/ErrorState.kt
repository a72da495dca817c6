/*
 * Represents a failure (flag, details, code, message and an optional class) and flattens it into
 * an Android Parcel so it can be passed between components. CREATOR rebuilds it by reading the
 * fields back in exactly the order writeToParcel writes them.
 */
package com.galterix.formlibrary.state.common

import android.os.Parcel
import android.os.Parcelable

data class ErrorState(
    val error: Boolean = false,
    val details: String = "",
    val code: Int = 0,
    val message: String = DEFAULT_ERROR_MESSAGE,
    val requestDataClass: Class<*>? = null
) : Parcelable {

    override fun describeContents() =
        0

    override fun writeToParcel(parcel: Parcel, result: Int) {
        // The boolean is stored as an int, 1 for true and 0 for false, and is read back as true
        // for any non-zero value.
        parcel.writeInt(if (error) 1 else 0)
        parcel.writeString(details)
        parcel.writeInt(code)
        parcel.writeString(message)
        parcel.writeSerializable(requestDataClass)
    }

    companion object {
        private const val DEFAULT_ERROR_MESSAGE = "Content Failed to Load"
        @JvmField
        val CREATOR = object : Parcelable.Creator<ErrorState> {
            override fun createFromParcel(parcel: Parcel) =
                ErrorState(
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readSerializable() as Class<*>?
                )

            override fun newArray(size: Int): Array<ErrorState?> =
                arrayOfNulls(size)
        }
    }
}
