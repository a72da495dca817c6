/*
 * Stores a map rectangle as two corner coordinates, tagged BOUNDS, and converts it to a Google
 * Maps LatLngBounds.
 */
package com.galterix.formlibrary.model.form.field.map.shape

import com.google.android.gms.maps.model.LatLngBounds
import com.galterix.formlibrary.model.form.field.map.Coordinate
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Bounds(
    override val shapeType: MapShape.ShapeType = MapShape.ShapeType.BOUNDS,
    private val sw: Coordinate, private val ne: Coordinate
) : MapShape(shapeType) {
    /**
     * The builder sizes the box to cover both included points rather than trusting the corner
     * names.
     */
    fun toLatLngBounds(): LatLngBounds{
        val llb = LatLngBounds.Builder()
        llb.include(ne.toLatLng())
        llb.include(sw.toLatLng())
        return llb.build()
    }
}
