/*
 * Pairs a title and a type string with a MapData and parcels them as two strings followed by the
 * map's own data, with no presence flag because map is never null.
 */
package com.galterix.formlibrary.model.form.field.map

import android.os.Parcel
import android.os.Parcelable

data class MapPicker (
    private val title: String = "",
    private val type: String = "",
    val map: MapData = MapData()
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(type)
        map.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MapPicker> {
        override fun createFromParcel(parcel: Parcel): MapPicker {
            // Reads in the write order: title, type, then map.
            return MapPicker(
                parcel.readString()!!,
                parcel.readString()!!,
                MapData.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<MapPicker?> {
            return arrayOfNulls(size)
        }
    }

}
