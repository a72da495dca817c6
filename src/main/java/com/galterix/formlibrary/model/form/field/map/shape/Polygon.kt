/*
 * Keeps a polygon as an ordered list of Coordinates and converts to and from Google Maps LatLng
 * lists, one point at a time, keeping order.
 */
package com.galterix.formlibrary.model.form.field.map.shape

import com.google.android.gms.maps.model.LatLng
import com.galterix.formlibrary.model.form.field.map.Coordinate
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Polygon(
    override val shapeType: MapShape.ShapeType = MapShape.ShapeType.POLYGON,
    private val coordinates: ArrayList<Coordinate> = arrayListOf()
) : MapShape(shapeType){
    companion object {
        /**
         * An empty input list yields a polygon with no points.
         */
        fun fromLatLngList(latLngs: List<LatLng>): Polygon {
            val coordinates = arrayListOf<Coordinate>()
            latLngs.forEach {
                coordinates.add(Coordinate.fromLatLng(it))
            }
            return Polygon(coordinates = coordinates)
        }
    }

    /**
     * Builds a new list on each call, so changing it leaves the stored coordinates untouched.
     */
    fun toLatLngList(): ArrayList<LatLng> {
        val llList = arrayListOf<LatLng>()
        this.coordinates.forEach {
            llList.add(it.toLatLng())
        }
        return llList
    }
}
