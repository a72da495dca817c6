/*
 * Parcelable idle event whose single flag travels as an int.
 */
package com.galterix.rewandroid.event

import android.os.Parcel
import android.os.Parcelable

data class ListItemIdle(private val idle : Boolean = true) : UIEvent(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (idle) 1 else 0)
    }

    override fun describeContents(): Int {
        // No special contents, such as file descriptors, are flagged.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListItemIdle> {
        override fun createFromParcel(parcel: Parcel): ListItemIdle {
            // Any nonzero int reads back as true, matching the 1 that writeToParcel writes for
            // true.
            return ListItemIdle(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ListItemIdle?> {
            return arrayOfNulls(size)
        }
    }

}
