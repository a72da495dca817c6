/*
 * Parcelable event naming the index of a swiped list item.
 */
package com.galterix.rewandroid.event

import android.os.Parcel
import android.os.Parcelable

data class ListItemSwiped(val index : Int) : UIEvent(), Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The index is the only value written, and createFromParcel reads it back with one
        // readInt.
        parcel.writeInt(index)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListItemSwiped> {
        override fun createFromParcel(parcel: Parcel): ListItemSwiped {
            return ListItemSwiped(parcel.readInt())
        }

        /**
         * Sized for Parcelable arrays, with every slot null.
         */
        override fun newArray(size: Int): Array<ListItemSwiped?> {
            return arrayOfNulls(size)
        }
    }

}
