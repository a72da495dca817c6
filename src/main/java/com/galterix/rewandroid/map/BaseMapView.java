/*
 * Abstract MapView base that requests its GoogleMap asynchronously as soon as it is constructed.
 * Once the map is ready, it stores the map, hands it to the registered REWBasicMapCallback, then
 * applies the user's saved map type and turns the map toolbar off. MapView does not follow the
 * Android lifecycle on its own, so the host must call the onMap* forwarding methods, starting with
 * onMapCreate. Static tables give callers display names for map types and marker types.
 */
package com.galterix.rewandroid.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.rew.device.DeviceStorage;

import java.util.LinkedHashMap;

/**
 * Abstract class of the MapView widget
 */

public abstract class BaseMapView extends MapView implements GoogleMap.OnMapLoadedCallback, OnMapReadyCallback {

    /* Display names of the map types */
    private static final LinkedHashMap<Integer, String> MAP_TYPES;

    /* Display names of the map marker types */
    private static final SparseArray<String> MARKER_TYPES;

    static {
        // A LinkedHashMap keeps insertion order, so iterating getMapTypes yields Standard,
        // Satellite, Hybrid in that order, for example when building a picker list.
        LinkedHashMap<Integer, String> mapTypes = new LinkedHashMap<>();
        mapTypes.put(GoogleMap.MAP_TYPE_NORMAL,      "Standard");
        mapTypes.put(GoogleMap.MAP_TYPE_SATELLITE,   "Satellite");
        mapTypes.put(GoogleMap.MAP_TYPE_HYBRID,      "Hybrid");
        MAP_TYPES = mapTypes;

        // Marker types are keyed by plain indices 0 and 1, not by GoogleMap constants.
        SparseArray<String> markerTypes = new SparseArray<>();
        markerTypes.put(0,      "Default Marker");
        markerTypes.put(1,      "Price Marker");
        MARKER_TYPES = markerTypes;
    }

    protected Context                   context;
    protected GoogleMap                 map;

    /**
     * Must be set through setRewBasicMapCallback before the map becomes ready, because onMapReady
     * calls it without a null check.
     */
    protected REWBasicMapCallback       rewBasicMapCallback;

    public interface REWBasicMapCallback {

        void onMapReady(GoogleMap map);

        interface REWInteractiveMapCallback {
            void onMapMove(boolean isMoving);
            void onNewShapeFromMap(SearchShape searchShape);
            void displayToast();
        }
    }

    public BaseMapView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BaseMapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BaseMapView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /* Abstract Class Methods */

    @Override
    public void onMapReady(final GoogleMap map) {
        this.map = map;
        // The callback runs before initMap, so it sees the map before the saved map type and the
        // toolbar setting are applied.
        this.rewBasicMapCallback.onMapReady(map);
        this.initMap();
    }

    protected void init() {
        // Registers this view as the OnMapReadyCallback, and the Maps SDK later calls onMapReady
        // on the main thread with the map; every constructor ends here, so the request starts as
        // soon as the view exists.
        this.getMapAsync(this);
    }

    protected void initMap() {
        // get preferred map type by user
        Integer mapType = new DeviceStorage(context).getMapType();
        // A null stored preference means none was saved, so the normal map type is used instead.
        if(mapType == null) {
            mapType = GoogleMap.MAP_TYPE_NORMAL;
        }
        this.map.setMapType(mapType);
        this.map.getUiSettings().setMapToolbarEnabled(false);
    }

    /* Setters */

    public void setRewBasicMapCallback(final REWBasicMapCallback rewBasicMapCallback) {
        this.rewBasicMapCallback = rewBasicMapCallback;
    }

    @Override
    public void onMapLoaded() {
    }

    /* Android lifecycle forwarding, to be called from the containing fragment */

    public void onMapCreate(final Bundle savedInstanceState) {
        // MapView needs its own onCreate driven from the host's lifecycle, and each forwarder
        // below passes its lifecycle event straight through in the same way.
        super.onCreate(savedInstanceState);
    }

    public void onMapStart() {
        super.onStart();
    }

    public void onMapResume() {
        super.onResume();
    }

    public void onMapPause() {
        super.onPause();
    }

    public void onMapStop() {
        super.onStop();
    }

    public void onMapDestroy() {
        super.onDestroy();
    }

    public void onMapLowMemory() {
         super.onLowMemory();
    }

    public void onMapSaveInstanceState(final Bundle outState) {
         super.onSaveInstanceState(outState);
    }

    /* Public Methods */

    public static LinkedHashMap<Integer, String> getMapTypes() {
        return MAP_TYPES;
    }

    public static SparseArray<String> getMarkerTypes() {
        return MARKER_TYPES;
    }
}
