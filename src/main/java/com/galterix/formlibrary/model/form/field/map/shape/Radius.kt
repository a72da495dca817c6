/*
 * Describes a circular map area as a center coordinate plus a distance, tagged with the RADIUS
 * shape type.
 */
package com.galterix.formlibrary.model.form.field.map.shape

import com.galterix.formlibrary.model.form.field.map.Coordinate
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Radius(
    override val shapeType: MapShape.ShapeType = MapShape.ShapeType.RADIUS,
    val center: Coordinate, val distance: Double
): MapShape(shapeType)
