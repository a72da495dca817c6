// Stands in for the Google Maps Android API's GoogleMap, because that SDK (AndroidX-based, needing Play services at
// run time) is not usable here.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: it keeps its type, camera, padding, shapes, UI settings and listeners, and works out
 * positions with Web Mercator over the size of the view that holds it. Use it on the main thread.
 * <p>
 * Camera changes take effect at once ({@link #getCameraPosition()} shows them straight away, as there is no
 * animation to run); the move-started and idle listeners are told afterwards through the main looper, one idle for
 * a run of changes. A change that fits bounds into the view waits until the view has a size. The loaded callback
 * runs once the view has a size.
 * <p>
 * Nothing touches the screen, so clicks and gestures come from the stand-in hooks {@link #performMarkerClick},
 * {@link #performMapClick} and {@link #performCameraGesture}.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerClickListener {
        /**
         * @return true if the click was handled, which skips the default (centring the camera on the marker)
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        android.view.View getInfoWindow(Marker marker);

        android.view.View getInfoContents(Marker marker);
    }

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();

    // Read from the clustering library's background threads too.
    private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private boolean myLocationEnabled;

    private CameraUpdate waitingForSize;
    private int waitingReason;

    private OnMapLoadedCallback mapLoadedCallback;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    private final Runnable idleNotice = new Runnable() {
        @Override
        public void run() {
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        }
    };

    private final Runnable loadedNotice = new Runnable() {
        @Override
        public void run() {
            OnMapLoadedCallback callback = mapLoadedCallback;
            mapLoadedCallback = null;
            if (callback != null) {
                callback.onMapLoaded();
            }
        }
    };

    /**
     * @param view the view the map fills; its size is the map's viewport
     */
    GoogleMap(View view) {
        this.view = view;
    }

    /* Map state */

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Insets of the view, in pixels, that the camera target centres within and the visible region leaves out.
     * The camera target stays where it is.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * Only recorded, as no location dot is drawn.
     *
     * @throws SecurityException when enabling without a location permission
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("my-location layer needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    private boolean hasPermission(String permission) {
        return view.getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /* Camera */

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * As {@link #moveCamera}: the camera is at the end of the animation at once.
     */
    public void animateCamera(CameraUpdate update) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * A snapshot of the current camera, view size and padding.
     */
    public Projection getProjection() {
        return new Projection(camera, viewWidth(), viewHeight(), paddingLeft, paddingTop, paddingRight,
                paddingBottom);
    }

    private void changeCamera(CameraUpdate update, int reason) {
        if (update.needsViewSize && !hasSize()) {
            // The latest such change is applied when the view gets its size.
            waitingForSize = update;
            waitingReason = reason;
            return;
        }
        waitingForSize = null;
        CameraPosition next = update.change.apply(camera, this);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);

        final int moveReason = reason;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraMoveStartedListener != null) {
                    cameraMoveStartedListener.onCameraMoveStarted(moveReason);
                }
            }
        });
        // One idle after the last of a run of changes.
        mainHandler.removeCallbacks(idleNotice);
        mainHandler.post(idleNotice);
    }

    /* Shapes */

    /**
     * @throws IllegalArgumentException if the options have no position
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    /**
     * @throws IllegalArgumentException if the options have no centre or a negative radius
     */
    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    /**
     * Removes every marker, polygon and circle.
     */
    public void clear() {
        markers.clear();
        polygons.clear();
        circles.clear();
    }

    /* Listeners */

    /**
     * Runs once, through the main looper, when the view has a size (at once if it already has one).
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback != null && hasSize()) {
            mainHandler.removeCallbacks(loadedNotice);
            mainHandler.post(loadedNotice);
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /* Stand-in hooks: nothing here is touched, so code or tests click and drag through these. */

    /**
     * Stand-in hook: a tap on {@code marker}. The marker-click listener gets it; unless it returns true, the
     * camera centres on the marker (reason {@link OnCameraMoveStartedListener#REASON_API_ANIMATION}).
     *
     * @return whether the marker was on this map
     */
    public boolean performMarkerClick(final Marker marker) {
        if (!markers.contains(marker)) {
            return false;
        }
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            changeCamera(new CameraUpdate(false, new CameraUpdate.Change() {
                @Override
                public CameraPosition apply(CameraPosition current, GoogleMap map) {
                    return new CameraPosition(marker.getPosition(), current.zoom, current.tilt, current.bearing);
                }
            }), OnCameraMoveStartedListener.REASON_API_ANIMATION);
        }
        return true;
    }

    /**
     * Stand-in hook: a tap on the map (not on a marker) at {@code latLng}; the map-click listener gets it.
     */
    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    /**
     * Stand-in hook: the user pans or zooms the camera to where {@code update} puts it, reported with reason
     * {@link OnCameraMoveStartedListener#REASON_GESTURE}.
     *
     * @return false, and nothing moves, when both scroll and zoom gestures are off
     */
    public boolean performCameraGesture(CameraUpdate update) {
        if (!uiSettings.isScrollGesturesEnabled() && !uiSettings.isZoomGesturesEnabled()) {
            return false;
        }
        changeCamera(update, OnCameraMoveStartedListener.REASON_GESTURE);
        return true;
    }

    /* For the holding view */

    /**
     * Puts back a saved camera without telling the listeners.
     */
    void restoreCamera(CameraPosition saved) {
        camera = saved;
    }

    void onViewSizeChanged() {
        if (!hasSize()) {
            return;
        }
        if (waitingForSize != null) {
            changeCamera(waitingForSize, waitingReason);
        }
        if (mapLoadedCallback != null) {
            mainHandler.removeCallbacks(loadedNotice);
            mainHandler.post(loadedNotice);
        }
    }

    /**
     * The view is gone: no more notices, and the listeners are dropped.
     */
    void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        waitingForSize = null;
        mapLoadedCallback = null;
        cameraIdleListener = null;
        cameraMoveStartedListener = null;
        markerClickListener = null;
        mapClickListener = null;
    }

    private boolean hasSize() {
        return viewWidth() > 0 && viewHeight() > 0;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    int paddingLeft() {
        return paddingLeft;
    }

    int paddingTop() {
        return paddingTop;
    }

    int paddingRight() {
        return paddingRight;
    }

    int paddingBottom() {
        return paddingBottom;
    }

    @Override
    public String toString() {
        return "GoogleMap{type=" + mapType + ", camera=" + camera + ", " + markers.size() + " markers, "
                + polygons.size() + " polygons, " + circles.size() + " circles, myLocation=" + myLocationEnabled
                + ", " + uiSettings + "}";
    }
}
