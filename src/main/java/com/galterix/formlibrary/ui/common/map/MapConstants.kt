package com.galterix.formlibrary.ui.common.map

import com.galterix.formlibrary.model.form.field.map.Coordinate

/**
 * Constants for using a map
 */
object MapConstants {
    /**
     * Camera target used with MAP_ZOOM_CONTINENTAL whenever the map data has no center.
     */
    val DEFAULT_LATITUDE = 39.5
    val DEFAULT_LONGITUDE = -98.35
    val defaultCenter = Coordinate(DEFAULT_LATITUDE, DEFAULT_LONGITUDE)

    /**
     * Zoom level used when the map data has a center point.
     * Without a center, the map is zoomed out to the continental level.
     */
    val MAP_ZOOM_CITY = 13
    val MAP_ZOOM_CONTINENTAL = 3
    private const val MAP_ZOOM_REGIONAL = 8
}
