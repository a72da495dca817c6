package com.galterix.rewandroid.ui.search.map_results.draw_controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galterix.formlibrary.ui.common.map.draw_controller.CircleDrawView;
import com.galterix.formlibrary.ui.common.map.draw_controller.PolygonDrawView;
import com.galterix.rewandroid.model.search.dynamic_search.shape.PolygonShape;
import com.galterix.rewandroid.model.search.dynamic_search.shape.RadiusShape;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.util.Util;

/**
 * Shows at most one of the map screen's two draw views at a time, and turns each finished touch
 * gesture into one search shape for the callback. The draw views are the form library's, found in
 * the activity once the map is ready.
 */
public class DrawViewController implements CircleDrawView.TouchUpCallback, PolygonDrawView.TouchUpCallback {

    public interface DrawViewCallback {
        void onNewShapeDrawn(SearchShape shape);
    }

    protected Context context;
    private PolygonDrawView polygonDrawView;
    private CircleDrawView circleDrawView;
    private DrawViewCallback drawViewCallback;
    private Style style;

    public void setGoogleMap(GoogleMap googleMap) {
        polygonDrawView = ((Activity) context).findViewById(com.galterix.formlibrary.R.id.polygonDrawView);
        circleDrawView = ((Activity) context).findViewById(com.galterix.formlibrary.R.id.circleDrawView);
        polygonDrawView.setMap(googleMap);
        polygonDrawView.setTouchupCallback(this);
        circleDrawView.setMap(googleMap);
        circleDrawView.setTouchupCallback(this);
    }

    public void setDrawViewCallback(DrawViewCallback drawViewCallback) {
        this.drawViewCallback = drawViewCallback;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * Hides both draw views and drops what they hold. Does nothing before the map is ready.
     */
    public void reset() {
        if (polygonDrawView == null || circleDrawView == null) {
            return;
        }
        polygonDrawView.reset();
        polygonDrawView.setVisibility(View.GONE);
        circleDrawView.clearMap();
        circleDrawView.setVisibility(View.GONE);
    }

    public void startPolygonDraw() {
        reset();
        polygonDrawView.setVisibility(View.VISIBLE);
    }

    public void startRadiusDraw() {
        reset();
        circleDrawView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPolyTouchUp() {
        if (polygonDrawView.hasPoints() && drawViewCallback != null) {
            drawViewCallback.onNewShapeDrawn(new PolygonShape(polygonDrawView.getPoints()));
        }
        reset();
    }

    /**
     * The circle view's radius is in meters, while a radius search is in miles.
     */
    @Override
    public void onCircleTouchUp() {
        if (circleDrawView.hasCenter() && circleDrawView.hasRadius() && drawViewCallback != null) {
            LatLng center = circleDrawView.getCenter();
            drawViewCallback.onNewShapeDrawn(new RadiusShape(center, Util.ConvertMetersToMiles(circleDrawView.getRadius())));
        }
        reset();
    }
}
