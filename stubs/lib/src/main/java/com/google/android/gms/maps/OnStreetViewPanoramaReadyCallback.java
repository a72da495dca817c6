// Stands in for the Google Maps Android API's OnStreetViewPanoramaReadyCallback, because that SDK (AndroidX-based,
// needing Play services at run time) is not usable here.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
