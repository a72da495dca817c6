/*
 * Parcelable event for a list item moving from one position to another.
 */
package com.galterix.rewandroid.event

import android.os.Parcel
import android.os.Parcelable

data class ListItemMove(val from : Int, val to : Int) : UIEvent(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(from)
        // Any new field must be written after these two and read back in the same position.
        parcel.writeInt(to)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListItemMove> {
        override fun createFromParcel(parcel: Parcel): ListItemMove {
            // Kotlin evaluates arguments left to right, so the first int read fills from,
            // mirroring the write order.
            return ListItemMove(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ListItemMove?> {
            return arrayOfNulls(size)
        }
    }

}
