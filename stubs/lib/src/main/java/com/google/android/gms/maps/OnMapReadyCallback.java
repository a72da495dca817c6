// Stands in for the Google Maps Android API's OnMapReadyCallback, because that SDK (AndroidX-based, needing Play
// services at run time) is not usable here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
