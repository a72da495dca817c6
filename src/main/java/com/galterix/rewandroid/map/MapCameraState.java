/*
 * Tracks map lifecycle and camera flags in plain fields, plus one flag, whether the opening zoom
 * has run, which is persisted through SystemUtil shared booleans under "zoom_executed_tag" so it
 * survives new instances. A movingReason of -1 marks the opening zoom, alongside the GoogleMap
 * camera move reasons. canMoveCamera combines visibility and load state, and toString renders
 * every flag for debugging.
 */
package com.galterix.rewandroid.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.galterix.rewandroid.util.SystemUtil;

/**
 * Class to hold the main GoogleMaps camera state
 */

public class MapCameraState {

    private boolean mapReady;
    private boolean mapLoaded;
    private boolean isMoving;
    private int movingReason;
    private boolean zoomExecuted;
    private Context context;
    /**
     * Defaults to false, so canMoveCamera stays false until setVisible(true) is called.
     */
    private boolean isVisible;

    public MapCameraState(final Context context) {
        this.context = context;
        this.mapReady = false;
        this.mapLoaded = false;
        this.isMoving = false;
        this.movingReason = -1; // Opening Zoom
        this.zoomExecuted = SystemUtil.getSharedBoolean(context, "zoom_executed_tag", false);
    }

    public void onMapDestroy() {
        this.mapReady = false;
        // Only the ready and loaded flags reset; movement state and the persisted zoom flag keep
        // their values.
        this.mapLoaded = false;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public void setMoving(final boolean moving) {
        this.isMoving = moving;
    }

    public void setMoving(final boolean moving, final int reason) {
        this.isMoving = moving;
        this.movingReason = reason;

        // Reporting a move with reason -1 is what records the opening zoom as done, both in memory
        // and in shared storage.
        if(reason == -1) { // Opening Zoom
            this.setZoomExecuted(true);
        }
    }

    public int getMovingReason() {
        return movingReason;
    }

    public boolean zoomExecuted() {
        return zoomExecuted;
    }

    public void setZoomExecuted(final boolean zoomExecuted) {
        this.zoomExecuted = zoomExecuted;
        SystemUtil.setSharedBoolean(context, "zoom_executed_tag", zoomExecuted);
    }

    public boolean isMapReady() {
        return mapReady;
    }

    public void setMapReady(final boolean mapReady) {
        this.mapReady = mapReady;
    }

    public void setMapLoaded(final boolean mapLoaded) {
        this.mapLoaded = mapLoaded;
    }

    public void setVisible(final boolean visible) {
        isVisible = visible;
    }

    public boolean canMoveCamera() {
        // mapReady is not checked, so visible and loaded with mapReady false still returns true.
        return this.isVisible && this.mapLoaded;
    }

    @Override
    public String toString() {

        String description = "";

        if(this.isMoving) {
            description += "Moving";
            // There is no default case, so an unknown reason adds only "Moving". For example,
            // moving by gesture, zoom executed, visible, ready and not loaded gives "Moving
            // [Gesture]\nZoom Executed\nVisible\nMap Ready\nMap Not Loaded\n".
            switch(this.movingReason) {
                case GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION:
                    description += " [API Animation]";
                    break;
                case GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION:
                    description += " [Developer Animation]";
                    break;
                case GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE:
                    description += " [Gesture]";
                    break;
                case -1: // starting zoom
                    description += " [Opening Zoom]";
                    break;
            }
            description += "\n";
        }

        description += this.zoomExecuted ? "Zoom Executed\n" : "Zoom Not Executed\n";
        description += this.isVisible ? "Visible\n" : "Hidden\n";
        description += this.mapReady ? "Map Ready\n" : "Map Not Ready\n";
        description += this.mapLoaded ? "Map Loaded\n" : "Map Not Loaded\n";

        return description;
    }
}
