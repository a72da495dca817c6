// Stands in for the Google Maps Android API's StreetViewPanoramaCamera, because that SDK (AndroidX-based, needing
// Play services at run time) is not usable here.
package com.google.android.gms.maps.model;

/**
 * An immutable street view camera. Bearing is in degrees clockwise from north, kept in [0, 360); tilt is in
 * degrees from the horizon, kept in [-90, 90]; zoom is not negative.
 */
public final class StreetViewPanoramaCamera {

    public final float zoom;
    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaCamera(float zoom, float tilt, float bearing) {
        this.zoom = Math.max(0f, zoom);
        this.tilt = Math.max(-90f, Math.min(90f, tilt));
        float b = bearing % 360f;
        this.bearing = (b < 0f) ? b + 360f : b;
    }

    @Override
    public String toString() {
        return "StreetViewPanoramaCamera{zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }

    public static final class Builder {
        private float zoom;
        private float tilt;
        private float bearing;

        public Builder() {
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public StreetViewPanoramaCamera build() {
            return new StreetViewPanoramaCamera(zoom, tilt, bearing);
        }
    }
}
