/*
 * Concrete map view that keeps the base behavior, removes the zoom controls once the map is ready,
 * and offers helpers that drop a house marker at a listing or move the camera to a listing's
 * coordinates. Helpers that check map for null do nothing before onMapReady. getCameraPosition and
 * setOnMapClickListener need the map to be ready first.
 */
package com.galterix.rewandroid.map;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.listing.Listing;

/**
 * Basic implementation of the MapView widget
 */

public class REWBasicMap extends BaseMapView {

    public REWBasicMap(Context context) {
        super(context);
    }

    public REWBasicMap(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public REWBasicMap(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /* Abstract Class Methods */

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initMap() {
        super.initMap();
    }

    /* Public Methods */

    public void addMarker(final Listing listing) {
        // Listings without a coordinate get no marker, and neither does a call made before the map
        // exists.
        if(this.map != null && listing != null && listing.hasCoordinate()) {
            this.map.addMarker(new MarkerOptions()
                    .position(new LatLng(listing.getLatitude(), listing.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_house))
            );
        }
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        super.onMapReady(map);
        // This runs after the base class has invoked the callback and initMap, so the
        // REWBasicMapCallback sees the zoom controls still in their default state.
        map.getUiSettings().setZoomControlsEnabled(false);
    }

    public void moveCameraTo(final Listing listing,
                             final int zoom) {
        if (this.map != null && listing != null && listing.hasCoordinate()) {
            LatLng latLng = new LatLng(listing.getLatitude(), listing.getLongitude());
            // The int zoom widens to the float that newLatLngZoom expects, and moveCamera jumps
            // there without animation.
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    public CameraPosition getCameraPosition() {
        if (this.map.getCameraPosition() == null) {
            return null;
        }

        return this.map.getCameraPosition();
    }

    public void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
        this.map.setOnMapClickListener(listener);
    }
}
