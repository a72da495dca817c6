// Stands in for the Google Maps Android API's StreetViewPanoramaLocation, because that SDK (AndroidX-based,
// needing Play services at run time) is not usable here.
package com.google.android.gms.maps.model;

/**
 * Where a panorama is, with the links to its neighbours.
 */
public final class StreetViewPanoramaLocation {

    public final StreetViewPanoramaLink[] links;
    public final LatLng position;

    public StreetViewPanoramaLocation(StreetViewPanoramaLink[] links, LatLng position) {
        this.links = links;
        this.position = position;
    }
}
