/*
 * Holds one undo flag as a UI event and flattens it into a Parcel as a single int, 1 for true and
 * 0 for false, which CREATOR turns back into the flag.
 */
package com.galterix.rewandroid.event

import android.os.Parcel
import android.os.Parcelable

data class UndoItemDelete(val undo : Boolean = true): UIEvent(),Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if(undo) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UndoItemDelete> {
        override fun createFromParcel(parcel: Parcel): UndoItemDelete {
            // Any nonzero int reads back as true.
            return UndoItemDelete(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<UndoItemDelete?> {
            return arrayOfNulls(size)
        }
    }
}
