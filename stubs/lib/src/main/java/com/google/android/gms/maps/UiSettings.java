// Stands in for the Google Maps Android API's UiSettings, because that SDK (AndroidX-based, needing Play services
// at run time) is not usable here.
package com.google.android.gms.maps;

/**
 * Which map controls and gestures are on; all start on. Nothing is drawn, so the controls are only recorded;
 * {@link GoogleMap#performCameraGesture} honours the gesture settings.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean mapToolbarEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    /**
     * Zoom and scroll; tilt and rotate gestures are not modelled by the stand-in.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
    }

    @Override
    public String toString() {
        return "UiSettings{zoomControls=" + zoomControlsEnabled + ", compass=" + compassEnabled
                + ", myLocationButton=" + myLocationButtonEnabled + ", mapToolbar=" + mapToolbarEnabled
                + ", zoomGestures=" + zoomGesturesEnabled + ", scrollGestures=" + scrollGesturesEnabled + "}";
    }
}
