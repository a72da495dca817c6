/*
 * Holds a latitude/longitude pair that defaults to the MapConstants defaults, converts to and from
 * the Maps LatLng type, and writes itself to a Parcel as two doubles.
 */
package com.galterix.formlibrary.model.form.field.map

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.galterix.formlibrary.ui.common.map.MapConstants

data class Coordinate(
        val lat: Double = MapConstants.DEFAULT_LATITUDE,
        val lng: Double = MapConstants.DEFAULT_LONGITUDE
) : Parcelable {

    fun toLatLng(): LatLng {
        return LatLng(lat, lng)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Coordinate> = object : Parcelable.Creator<Coordinate> {

            override fun createFromParcel(parcel: Parcel): Coordinate {
                // Arguments are evaluated left to right, so the first double read is lat and the
                // second lng, matching writeToParcel.
                return Coordinate(parcel.readDouble(), parcel.readDouble())
            }

            override fun newArray(size: Int): Array<Coordinate?> {
                return arrayOfNulls(size)
            }

        }

        fun fromLatLng(latLng: LatLng): Coordinate {
            return Coordinate(latLng.latitude, latLng.longitude)
        }

    }

}
