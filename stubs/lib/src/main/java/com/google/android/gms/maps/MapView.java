// Stands in for the Google Maps Android API's MapView, because that SDK (AndroidX-based, needing Play services at
// run time) is not usable here.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain view holding a {@link GoogleMap}; its size is the map's viewport. Nothing is drawn. As with the real
 * view, the host forwards its lifecycle: the map is made after {@link #onCreate(Bundle)} and handed to the
 * {@link #getMapAsync} callbacks through the main looper. The camera and map type are kept across
 * {@link #onSaveInstanceState(Bundle)} and {@link #onCreate(Bundle)}.
 */
public class MapView extends FrameLayout {

    private static final String STATE_KEY = "com.google.android.gms.maps.MapView.state";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waitingCallbacks = new ArrayList<>();
    private GoogleMap map;
    private boolean created;
    private Bundle savedState;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!created) {
                return;
            }
            if (map == null) {
                map = new GoogleMap(MapView.this);
                restore(map, savedState);
                savedState = null;
            }
            List<OnMapReadyCallback> callbacks = new ArrayList<>(waitingCallbacks);
            waitingCallbacks.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
        }
    };

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call on the main thread. The callback gets the map through the main looper once {@link #onCreate} has run.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        waitingCallbacks.add(callback);
        if (created) {
            scheduleDelivery();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        if (map == null && savedInstanceState != null) {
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

    /* No renderer runs, so there is nothing to start, stop or free in these. */

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    /**
     * Drops callbacks not yet answered and stops the map's notices and listeners. A later {@link #onCreate}
     * makes a new map.
     */
    public void onDestroy() {
        created = false;
        mainHandler.removeCallbacks(deliver);
        waitingCallbacks.clear();
        if (map != null) {
            map.onDestroy();
            map = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        Bundle state = savedState;
        if (map != null) {
            state = new Bundle();
            CameraPosition camera = map.getCameraPosition();
            state.putDouble("latitude", camera.target.latitude);
            state.putDouble("longitude", camera.target.longitude);
            state.putFloat("zoom", camera.zoom);
            state.putFloat("tilt", camera.tilt);
            state.putFloat("bearing", camera.bearing);
            state.putInt("mapType", map.getMapType());
        }
        if (state != null) {
            outState.putBundle(STATE_KEY, state);
        }
    }

    private static void restore(GoogleMap map, Bundle state) {
        if (state == null) {
            return;
        }
        map.restoreCamera(new CameraPosition(new LatLng(state.getDouble("latitude"), state.getDouble("longitude")),
                state.getFloat("zoom"), state.getFloat("tilt"), state.getFloat("bearing")));
        map.setMapType(state.getInt("mapType", GoogleMap.MAP_TYPE_NORMAL));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (map != null) {
            map.onViewSizeChanged();
        }
    }
}
