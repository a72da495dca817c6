// Stands in for the Google Maps Android API's StreetViewPanorama, because that SDK (AndroidX-based, needing Play
// services at run time) is not usable here.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

/**
 * A street view panorama without imagery: it keeps its position, camera and gesture settings. There is no
 * imagery service to ask, so a new position is reported (through the main looper) as a panorama at that place
 * with no links to neighbours; a null position is reported as no panorama (null).
 */
public class StreetViewPanorama {

    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LatLng position;
    private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0f, 0f, 0f);
    private boolean panningGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private OnStreetViewPanoramaChangeListener changeListener;

    StreetViewPanorama() {
    }

    public void setPosition(final LatLng position) {
        this.position = position;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (changeListener != null) {
                    changeListener.onStreetViewPanoramaChange(position == null ? null
                            : new StreetViewPanoramaLocation(new StreetViewPanoramaLink[0], position));
                }
            }
        });
    }

    public void setPanningGesturesEnabled(boolean enabled) {
        panningGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        changeListener = listener;
    }

    /**
     * With nothing drawn, the camera is at {@code camera} at once.
     */
    public void animateTo(StreetViewPanoramaCamera camera, long duration) {
        this.camera = camera;
    }

    LatLng position() {
        return position;
    }

    StreetViewPanoramaCamera camera() {
        return camera;
    }

    void restore(LatLng position, StreetViewPanoramaCamera camera) {
        this.position = position;
        this.camera = camera;
    }

    /**
     * No more change notices.
     */
    void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        changeListener = null;
    }

    @Override
    public String toString() {
        return "StreetViewPanorama{position=" + position + ", camera=" + camera + ", panning="
                + panningGesturesEnabled + ", zoom=" + zoomGesturesEnabled + "}";
    }
}
