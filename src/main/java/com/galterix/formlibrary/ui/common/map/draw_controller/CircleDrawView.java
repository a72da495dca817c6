/*
 * Transparent overlay that lets the user drag out a circle on a GoogleMap and turns it into a
 * geographic center and radius. A press fixes the center in screen pixels, moves update the edge,
 * and onDraw shows the live circle over an offscreen bitmap. On release the circle is painted into
 * that bitmap and both points are projected to LatLng through the map; getCenter and getRadius
 * then read those values. A listener is told when a circle is finished while the view is visible,
 * and setMap must be called before a release can produce coordinates.
 */
package com.galterix.formlibrary.ui.common.map.draw_controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galterix.formlibrary.R;

public class CircleDrawView extends View {
    private GoogleMap map;

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    private Paint mBitmapPaint;

    /**
     * mX, mY is the current edge and sX, sY the center, both in view pixels.
     */
    private float mX, mY;
    private float sX, sY;

    private LatLng startLatLng;
    private LatLng endLatLng;

    /**
     * Starts false and follows onVisibilityChanged; the touch-up callback fires only while it is
     * true.
     */
    private boolean isVisible = false;

    private TouchUpCallback touchUpCallback = null;

    public interface TouchUpCallback {
        void onCircleTouchUp();
    }

    public void setTouchupCallback(TouchUpCallback cb) {
        touchUpCallback = cb;
    }

    public CircleDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.radius_draw));

        mPaint.setStrokeWidth(10);
        mPaint.setStyle(Paint.Style.STROKE);
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    public void setMap(GoogleMap g) {
        this.map = g;
    }

    /**
     * Needs hasRadius to be true, since both LatLng values are read. The great-circle distance is
     * raised to at least 152.4 metres: points 0.001 degrees of latitude apart give about 111 m, so
     * 152.4 is returned.
     */
    public double getRadius() {
        double dist = getDistanceFromLatLng(startLatLng, endLatLng);

        if (dist <= 152.4)
            return 152.4;

        return dist;
    }

    public LatLng getCenter() {
        return startLatLng;
    }

    /**
     * Clears the drawn pixels and screen coordinates but not startLatLng or endLatLng, so
     * hasCenter and hasRadius still report the last finished circle.
     */
    public void reset() {
        clearMap();

        mX = 0;
        mY = 0;
        sX = 0;
        sY = 0;
    }

    public void clearMap() {
        if (mCanvas != null) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    public boolean hasRadius() {
        if (startLatLng == null || endLatLng == null)
            return false;

        return true;
    }

    public boolean hasCenter() {
        if (startLatLng == null)
            return false;

        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        isVisible = (visibility == View.VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The offscreen bitmap is recreated at every size change, discarding whatever circle was
        // painted before.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        // Live preview: the radius is the pixel distance from center to edge, e.g. center
        // (100,100) and edge (130,140) give 50.
        canvas.drawCircle(sX, sY, calcDistance(sX, sY, mX, mY), mPaint);
    }

    private float calcDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow(y2 - y1, 2));
    }

    private void touchStart(float x, float y) {
        clearMap();

        sX = x;
        mX = x;
        sY = y;
        mY = y;
    }

    private void touchMove(float x, float y) {
        mX = x;
        mY = y;
    }

    /**
     * Without a map nothing can be projected, so the gesture is dropped and the listener is not
     * called.
     */
    private void touchUp() {
        if (map == null) {
            reset();
            return;
        }

        mCanvas.drawCircle(sX, sY, calcDistance(sX, sY, mX, mY), mPaint);

        Point centerPx = new Point(Math.round(sX), Math.round(sY));
        Point edgePx = new Point(Math.round(mX), Math.round(mY));

        startLatLng = map.getProjection().fromScreenLocation(centerPx);
        endLatLng = map.getProjection().fromScreenLocation(edgePx);

        // Zeroing puts the live circle at the origin with radius 0, so after invalidate only the
        // bitmap copy is visible.
        mX = 0;
        mY = 0;
        sX = 0;
        sY = 0;

        if (touchUpCallback != null && isVisible)
            touchUpCallback.onCircleTouchUp();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }
        // Consuming every event keeps MOVE and UP arriving for this gesture; other actions such as
        // cancel change nothing.
        return true;
    }

    /**
     * Haversine formula on a sphere of radius 6371 km, returned in metres.
     */
    private double getDistanceFromLatLng(LatLng one, LatLng two) {
        double latOne = one.latitude;
        double latTwo = two.latitude;

        double lonOne = one.longitude;
        double lonTwo = two.longitude;

        int R = 6371; // Radius of the earth in km
        double dLat = deg2rad(latTwo - latOne);
        double dLon = deg2rad(lonTwo - lonOne);
        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.cos(deg2rad(latOne)) * Math.cos(deg2rad(latTwo)) *
                                Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c; // Distance in km

        return (d * 1000);
    }

    private double deg2rad(double deg) {
        return deg * (Math.PI/180);
    }
}
