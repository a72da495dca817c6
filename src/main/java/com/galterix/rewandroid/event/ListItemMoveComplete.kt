/*
 * Parcelable event marking that a list item move is complete; its flag defaults to true.
 */
package com.galterix.rewandroid.event

import android.os.Parcel
import android.os.Parcelable

data class ListItemMoveComplete(private val complete : Boolean = true) : UIEvent(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stored as 1 for true and 0 for false.
        parcel.writeInt(if (complete) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListItemMoveComplete> {
        override fun createFromParcel(parcel: Parcel): ListItemMoveComplete {
            // Any nonzero int reads back as true, so a written 1 restores the default.
            return ListItemMoveComplete(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ListItemMoveComplete?> {
            return arrayOfNulls(size)
        }
    }

}
