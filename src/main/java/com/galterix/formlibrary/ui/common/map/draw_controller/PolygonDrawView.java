/*
 * Transparent overlay for drawing a freehand closed shape over a GoogleMap and returning it as a
 * list of LatLng vertices. Touch events feed two parallel records: a smoothed Path for on-screen
 * display, and drawingCoords, the raw touch points, which getPoints simplifies and projects
 * through the map. On release the path is closed back to its start, painted into an offscreen
 * bitmap and cleared, and a listener is told if the view is visible. setMap must be called before
 * release for the stroke to be kept, and before getPoints.
 */
package com.galterix.formlibrary.ui.common.map.draw_controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.goebl.simplify.PointExtractor;
import com.goebl.simplify.Simplify;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galterix.formlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class PolygonDrawView extends View {
    private GoogleMap map;

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mPaint;
    private Paint mBitmapPaint;

    /**
     * mX, mY is the last point accepted into the path and sX, sY the stroke's start, in view
     * pixels.
     */
    private float mX, mY;
    private float sX, sY;

    private PointF startPoint;
    /**
     * Raw touch points of the current stroke, independent of the 4-pixel filter applied to the
     * path.
     */
    private ArrayList<PointF> drawingCoords;

    private boolean isVisible = false;

    private TouchUpCallback touchUpCallback = null;

    public interface TouchUpCallback {
        void onPolyTouchUp();
    }

    public void setTouchupCallback(TouchUpCallback cb) {
        touchUpCallback = cb;
    }

    public PolygonDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPath = new Path();
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(ContextCompat.getColor(context, R.color.polygon_draw));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(8);
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        drawingCoords = new ArrayList<>();
    }

    public void setMap(GoogleMap g) {
        this.map = g;
    }

    public List<LatLng> getPoints() {
        return simplifyPoints(drawingCoords);
    }

    public void clearMap() {
        if (mCanvas != null) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        drawingCoords.clear();
    }

    public void reset() {
        clearMap();

        mPath.reset();
    }

    /**
     * True with three or more raw points; counted before simplification, so the simplified list
     * may hold fewer.
     */
    public boolean hasPoints() {
        if (drawingCoords.size() > 2)
            return true;

        return false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        isVisible = (visibility == View.VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        canvas.drawPath(mPath, mPaint);
    }

    private void touchStart(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);

        clearMap();

        sX = x;
        mX = x;
        sY = y;
        mY = y;
    }

    private void touchMove(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moves under 4 pixels on both axes are skipped for the path. Otherwise the previous point
        // becomes the control point and the midpoint the end: from (10,20) to (16,20) the curve
        // ends at (13,20).
        if (dx >= 4 || dy >= 4) {
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            mX = x;
            mY = y;
        }
    }

    private void touchUp() {
        if (map == null) {
            reset();
            return;
        }

        // The first segment reaches the last accepted point, the second closes the outline at the
        // start.
        mPath.lineTo(mX, mY);
        mPath.lineTo(sX, sY);

        mCanvas.drawPath(mPath,  mPaint);

        // After painting into the bitmap the live path is emptied, so onDraw shows only the bitmap
        // copy.
        mPath.reset();

        if (touchUpCallback != null && isVisible)
            touchUpCallback.onPolyTouchUp();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        PointF currentPoint = new PointF(x, y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPoint = currentPoint;
                drawingCoords.add(currentPoint);
                // touchStart calls clearMap, which empties drawingCoords, so the stroke's list
                // ends up as the MOVE points followed by startPoint appended on UP.
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                drawingCoords.add(currentPoint);
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Appending the start point closes the ring of raw points before simplification.
                drawingCoords.add(startPoint);
                touchUp();
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Copies the points into float pairs, simplifies them with tolerance 15 in highest-quality
     * mode, then rounds each remaining vertex to whole pixels and projects it to LatLng; map must
     * already be set.
     */
    private ArrayList<LatLng> simplifyPoints(List<PointF> points) {
        ArrayList<LatLng> simplifyPoints = new ArrayList<>();

        PointExtractor<float[]> p = new PointExtractor<float[]>() {
            @Override
            public double getX(float[] point) {
                return point[0];
            }

            @Override
            public double getY(float[] point) {
                return point[1];
            }
        };

        // Empty array given as the constructor's sample array; its contents are not read here.
        float[][] placesArray = new float[0][0];
        Simplify<float[]> simplify = new Simplify<>(placesArray, p);

        float[][] toSimplify = new float[points.size()][2];
        for (int i=0; i<points.size(); i++) {
            PointF currentFloat = points.get(i);

            toSimplify[i][0] = currentFloat.x;
            toSimplify[i][1] = currentFloat.y;
        }

        float[][] simplified = simplify.simplify(toSimplify, 15, true);

        for (int i=0; i<simplified.length; i++) {
            int xF = Math.round(simplified[i][0]);
            int yF = Math.round(simplified[i][1]);

            Point currentPoint = new Point(xF, yF);
            simplifyPoints.add(map.getProjection().fromScreenLocation(currentPoint));
        }

        return simplifyPoints;
    }
}
