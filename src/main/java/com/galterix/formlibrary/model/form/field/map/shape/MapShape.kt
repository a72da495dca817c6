/*
 * Common parcelable base for map shapes, each carrying a ShapeType that names its concrete kind.
 */
package com.galterix.formlibrary.model.form.field.map.shape

import android.os.Parcelable

abstract class MapShape(@Transient open val shapeType: ShapeType) : Parcelable {
    /** Defines all possible shape types. */
    enum class ShapeType {
        BOUNDS, POLYGON, RADIUS,

        UNSET
    }
}
