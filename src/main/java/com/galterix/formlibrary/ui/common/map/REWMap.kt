package com.galterix.formlibrary.ui.common.map

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.galterix.formlibrary.model.form.field.map.Coordinate
import com.galterix.formlibrary.model.form.field.map.MapData
import com.galterix.formlibrary.model.form.field.map.shape.Bounds
import com.galterix.formlibrary.model.form.field.map.shape.MapShape
import com.galterix.formlibrary.ui.common.map.painters.PolygonPainter
import com.galterix.formlibrary.ui.common.map.painters.RadiusPainter

/**
 * Custom, extended Google map used internally to render [MapData]
 */
class REWMap @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    MapView(context, attributeSet),
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMapLoadedCallback,
    OnMapReadyCallback {

    /**
     * Callback interface so the hosting view can react to this map's events.
     */
    interface MapCallback {
        fun onMapReady(googleMap: GoogleMap)
        fun onMapLoaded()
        fun onMapDataUpdate(newData: MapData)
    }

    companion object {
        private const val MAP_BOUNDS_PADDING = 100
    }

    lateinit var mapCallback: MapCallback

    lateinit var polygonPainter: PolygonPainter
    lateinit var radiusPainter: RadiusPainter
    lateinit var map: GoogleMap

    /**
     * Whenever [mapData] is set to a new value,
     * render whatever shape it represents on the map
     */
    var mapData: MapData = MapData()
        set(value) {
            // Skipping equal values stops the camera-idle, mapData, renderShape and animateCamera
            // cycle once the visible bounds stop changing.
            if (value != field) {
                field = value
                // Before onMapReady there is no map to draw on; onMapReady renders the value set
                // by then.
                if (::map.isInitialized) renderShape(value.shape())
            }
        }

    init {
        init()
    }

    protected fun init() {
        radiusPainter = RadiusPainter(context)
        polygonPainter = PolygonPainter(context)

        // onMapReady runs later and calls mapCallback, so mapCallback must be assigned before the
        // map becomes ready.
        getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map.mapType = GoogleMap.MAP_TYPE_NORMAL

        map.uiSettings.isMapToolbarEnabled = false

        //Disable the user interacting with the map for now, enable once the map has loaded (onMapLoaded)
        map.uiSettings.setAllGesturesEnabled(false)
        map.uiSettings.isCompassEnabled = false
        map.uiSettings.isMyLocationButtonEnabled = false

        // The camera fits shapes with newLatLngBounds(..., 0), so this 100 px map padding is the
        // only inset keeping shapes off the view edges.
        map.setPadding(MAP_BOUNDS_PADDING, MAP_BOUNDS_PADDING, MAP_BOUNDS_PADDING, MAP_BOUNDS_PADDING)
        map.setOnMapLoadedCallback(this)
        map.setOnCameraIdleListener(this)

        mapCallback.onMapReady(googleMap)

        val cameraLocation: LatLng = mapData.center?.toLatLng() ?: MapConstants.defaultCenter.toLatLng()
        val zoomLevel: Int =
            if (mapData.center == null) MapConstants.MAP_ZOOM_CONTINENTAL else MapConstants.MAP_ZOOM_CITY

        map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(cameraLocation, zoomLevel.toFloat())
        )

        renderShape(mapData.shape())
    }

    override fun onMapLoaded() {
        // Only zoom and scroll are re-enabled. Tilt and rotate stay off.
        map.uiSettings.isZoomGesturesEnabled = true
        map.uiSettings.isScrollGesturesEnabled = true

        mapCallback.onMapLoaded()
    }

    override fun onCameraIdle() {
        val mapShape = mapData.shape()

        // Only BOUNDS shapes follow the user's panning. Polygon and radius data keep their own
        // geometry.
        if (mapShape?.shapeType == (MapShape.ShapeType.BOUNDS)) {
            // Goes through the setter, so it re-renders only when the visible bounds actually
            // changed.
            mapData = buildNewMapBounds()
            mapCallback.onMapDataUpdate(mapData)
        }
    }

    /**
     * If this is the first time this [REWMap] has been rendered,
     * there won't be any [MapData] on it yet.
     *
     * In that case, it is important to immediately initialize the value with some sensible default.
     */
    fun initMapData(mapData: MapData) {
        // A value that is already present is kept. Only an empty mapData is replaced.
        if (this.mapData.isEmpty) {
            this.mapData = mapData
        }
    }

    /**
     * Single point of connection between the map library and the synchronized rendering of [MapData].
     *
     * All position updating based on render source should flow through here.
     */
    fun renderShape(shape: MapShape?) {
        // Cleared map data has no shape, and nothing is drawn for it.
        shape ?: return

        when (shape.shapeType) {
            MapShape.ShapeType.POLYGON -> {
                val updatedBounds = polygonPainter.paint(shape, map)
                val cu = CameraUpdateFactory.newLatLngBounds(updatedBounds, 0)

                map.animateCamera(cu)
            }
            MapShape.ShapeType.RADIUS -> {
                val updatedBounds = radiusPainter.paint(shape, map)
                val cu = CameraUpdateFactory.newLatLngBounds(updatedBounds, 0)

                map.animateCamera(cu)
            }
            MapShape.ShapeType.BOUNDS -> {
                val newBounds: LatLngBounds

                /**
                 * Zero out padding as we are fitting the map to the bounds of its visible range.
                 * Put back at default padding after the camera update has been issued.
                 */
                map.setPadding(0, 0, 0, 0)

                newBounds = (shape as Bounds).toLatLngBounds()
                val cu = CameraUpdateFactory.newLatLngBounds(newBounds, 0)

                map.animateCamera(cu)

                map.setPadding(MAP_BOUNDS_PADDING, MAP_BOUNDS_PADDING, MAP_BOUNDS_PADDING, MAP_BOUNDS_PADDING)
            }
            MapShape.ShapeType.UNSET -> {
                // Without a shape, the map's current visible range becomes the bounds
                mapData = buildNewMapBounds()
                mapCallback.onMapDataUpdate(mapData)
            }
            else -> {
            }
        }
    }

    /**
     * Removes the polygon and the circle the painters last drew; the kept [mapData] is unchanged.
     */
    fun clearPaintedShapes() {
        polygonPainter.clear()
        radiusPainter.clear()
    }

    /**
     * Generates new [MapData] from the map's current state.
     */
    fun buildNewMapBounds(): MapData {
        // The visible region is read without padding so the bounds cover the whole view. Padding
        // is restored afterwards for later polygon and radius fits.
        map.setPadding(0, 0, 0, 0)
        val mapProjection: Projection = map.projection
        val newBounds: LatLngBounds = mapProjection.visibleRegion.latLngBounds
        map.setPadding(
            MAP_BOUNDS_PADDING,
            MAP_BOUNDS_PADDING,
            MAP_BOUNDS_PADDING,
            MAP_BOUNDS_PADDING
        )

        val sWest = Coordinate.fromLatLng(newBounds.southwest)
        val nEast = Coordinate.fromLatLng(newBounds.northeast)
        val center = Coordinate.fromLatLng(newBounds.center)

        // Only the center and bounds are set. The other MapData fields are null.
        return MapData(center, null, Bounds(sw = sWest, ne = nEast), null)
    }

    /**
     * Lifecycle forwards; the hosting UI must call these
     * from its own matching lifecycle events.
     */
    fun onMapCreate(bundle: Bundle) {
        super.onCreate(bundle)
    }

    fun onMapStart() {
        super.onStart()
    }

    fun onMapResume() {
        super.onResume()
    }

    fun onMapPause() {
        super.onPause()
    }

    fun onMapStop() {
        super.onStop()
    }

    fun onMapDestroy() {
        super.onDestroy()
    }

    fun onMapLowMemory() {
        super.onLowMemory()
    }
}
