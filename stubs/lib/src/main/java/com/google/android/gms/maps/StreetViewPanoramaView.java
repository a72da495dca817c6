// Stands in for the Google Maps Android API's StreetViewPanoramaView, because that SDK (AndroidX-based, needing
// Play services at run time) is not usable here.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain view holding a {@link StreetViewPanorama}; no imagery is drawn. The host forwards its lifecycle: the
 * panorama is made after {@link #onCreate(Bundle)} and handed to the {@link #getStreetViewPanoramaAsync}
 * callbacks through the main looper. Position and camera are kept across {@link #onSaveInstanceState(Bundle)} and
 * {@link #onCreate(Bundle)}.
 */
public class StreetViewPanoramaView extends FrameLayout {

    private static final String STATE_KEY = "com.google.android.gms.maps.StreetViewPanoramaView.state";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnStreetViewPanoramaReadyCallback> waitingCallbacks = new ArrayList<>();
    private StreetViewPanorama panorama;
    private boolean created;
    private Bundle savedState;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!created) {
                return;
            }
            if (panorama == null) {
                panorama = new StreetViewPanorama();
                restore(panorama, savedState);
                savedState = null;
            }
            List<OnStreetViewPanoramaReadyCallback> callbacks = new ArrayList<>(waitingCallbacks);
            waitingCallbacks.clear();
            for (OnStreetViewPanoramaReadyCallback callback : callbacks) {
                callback.onStreetViewPanoramaReady(panorama);
            }
        }
    };

    public StreetViewPanoramaView(Context context) {
        super(context);
    }

    public StreetViewPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreetViewPanoramaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call on the main thread. The callback gets the panorama through the main looper once {@link #onCreate} has
     * run.
     */
    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        waitingCallbacks.add(callback);
        if (created) {
            scheduleDelivery();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        if (panorama == null && savedInstanceState != null) {
            savedState = savedInstanceState.getBundle(STATE_KEY);
        }
        if (!waitingCallbacks.isEmpty()) {
            scheduleDelivery();
        }
    }

    private void scheduleDelivery() {
        mainHandler.removeCallbacks(deliver);
        mainHandler.post(deliver);
    }

    /* No renderer runs, so there is nothing to resume or pause. */

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Drops callbacks not yet answered and stops the panorama's notices. A later {@link #onCreate} makes a new
     * panorama.
     */
    public void onDestroy() {
        created = false;
        mainHandler.removeCallbacks(deliver);
        waitingCallbacks.clear();
        if (panorama != null) {
            panorama.onDestroy();
            panorama = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        Bundle state = savedState;
        if (panorama != null) {
            state = new Bundle();
            LatLng position = panorama.position();
            if (position != null) {
                state.putParcelable("position", position);
            }
            StreetViewPanoramaCamera camera = panorama.camera();
            state.putFloat("zoom", camera.zoom);
            state.putFloat("tilt", camera.tilt);
            state.putFloat("bearing", camera.bearing);
        }
        if (state != null) {
            outState.putBundle(STATE_KEY, state);
        }
    }

    private void restore(StreetViewPanorama panorama, Bundle state) {
        if (state == null) {
            return;
        }
        state.setClassLoader(LatLng.class.getClassLoader());
        LatLng position = state.getParcelable("position");
        panorama.restore(position, new StreetViewPanoramaCamera(state.getFloat("zoom"), state.getFloat("tilt"),
                state.getFloat("bearing")));
    }
}
