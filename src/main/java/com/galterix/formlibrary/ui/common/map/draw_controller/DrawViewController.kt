/*
 * Keeps two drawing overlays in step so that, through these methods, at most one is visible at a
 * time, and turns a finished gesture into a map shape. A start call resets both views and then
 * shows one. When the user lifts their finger, that view calls back here. The controller builds a
 * Polygon or Radius, passes it to the optional callback, and resets again so both overlays are
 * hidden.
 */
package com.galterix.formlibrary.ui.common.map.draw_controller

import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.galterix.formlibrary.model.form.field.map.Coordinate
import com.galterix.formlibrary.model.form.field.map.shape.MapShape
import com.galterix.formlibrary.model.form.field.map.shape.Polygon
import com.galterix.formlibrary.model.form.field.map.shape.Radius
import com.galterix.formlibrary.utils.MapShapeUtil

class DrawViewController(
        private var polygonDrawView: PolygonDrawView,
        private var circleDrawView: CircleDrawView,
        private val drawViewCallback: DrawViewCallback?
) : CircleDrawView.TouchUpCallback, PolygonDrawView.TouchUpCallback {

    /**
     * Registers as the touch-up listener on both views, so each finished gesture reaches
     * onPolyTouchUp or onCircleTouchUp.
     */
    init {
        circleDrawView.setTouchupCallback(this)
        polygonDrawView.setTouchupCallback(this)
    }

    fun reset() {
        polygonDrawView.reset()
        polygonDrawView.visibility = View.GONE
        circleDrawView.clearMap()
        circleDrawView.visibility = View.GONE
    }

    fun startPolygonDraw() {
        // Resetting first clears and hides any half-drawn circle before the polygon overlay
        // appears.
        reset()
        polygonDrawView.visibility = View.VISIBLE
    }

    override fun onPolyTouchUp() {
        // A shape is only built when points exist and a listener is present.
        if (polygonDrawView.hasPoints() && drawViewCallback != null) {
            val polygon: Polygon = Polygon.fromLatLngList(polygonDrawView.points)
            drawViewCallback.onNewShapeDrawn( polygon)
        }
        // The reset runs even when nothing was emitted, so an empty stroke still closes the
        // overlay.
        reset()
    }

    fun startRadiusDraw() {
        reset()
        circleDrawView.visibility = View.VISIBLE
    }

    override fun onCircleTouchUp() {
        // Both a center and a radius are required; otherwise nothing is emitted.
        if (circleDrawView.hasCenter() && circleDrawView.hasRadius()) {
            val geoPoint: LatLng = circleDrawView.center
            // The distance is the view's radius after MapShapeUtil.ConvertMetersToMiles.
            val radius: Radius = Radius(
                    distance = MapShapeUtil.ConvertMetersToMiles(circleDrawView.radius),
                    center = Coordinate.fromLatLng(geoPoint)
            )
            drawViewCallback?.onNewShapeDrawn(radius)
        }
        reset()
    }

    /**
     * A single callback receives either a Polygon or a Radius as a MapShape.
     */
    interface DrawViewCallback {
        fun onNewShapeDrawn(shape: MapShape)
    }
}
