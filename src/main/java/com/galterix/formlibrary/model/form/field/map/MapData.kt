/*
 * Holds an optional map center and up to three optional shapes, exposing only the first one set
 * through shape() and isEmpty. Parcel round-trips write and read the four members in the order
 * center, polygon, bounds, radius, each behind a 1 or 0 presence int, and the shapes are rebuilt
 * through creators obtained from parcelableCreator.
 */
package com.galterix.formlibrary.model.form.field.map

import android.os.Parcel
import android.os.Parcelable
import com.galterix.formlibrary.model.form.field.map.shape.Bounds
import com.galterix.formlibrary.model.form.field.map.shape.MapShape
import com.galterix.formlibrary.model.form.field.map.shape.Polygon
import com.galterix.formlibrary.model.form.field.map.shape.Radius
import com.galterix.formlibrary.utils.parcelableCreator

data class MapData (
    val center: Coordinate? = null,
    private val polygon: Polygon? = null,
    private val bounds: Bounds? = null,
    private val radius: Radius? = null
): Parcelable {

    /**
     * Looks only at the shapes: data with a center but no polygon, bounds or radius still counts
     * as empty.
     */
    val isEmpty
        get() = shape() == null

    // The first shape that is set, checked in the order polygon, bounds, radius
    fun shape(): MapShape? = polygon ?: bounds ?: radius

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable member writes 1 followed by its own data, or just 0, so the reader can
        // tell an absent value from a present one.
        center?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        polygon?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        bounds?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        radius?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MapData> {
        override fun createFromParcel(parcel: Parcel): MapData {
            return MapData(
                if (parcel.readInt() != 0) Coordinate.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcelableCreator<Polygon>().createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcelableCreator<Bounds>().createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcelableCreator<Radius>().createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<MapData?> {
            return arrayOfNulls(size)
        }
    }

}
