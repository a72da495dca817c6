package com.galterix.rewandroid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view for the full screen slideshow that zooms with two fingers (up to 4x) around
 * the pinch point, and pans while zoomed. At 1x it behaves as a plain image, so the pager can
 * still be swiped.
 */
public class PinchToZoomDraweeView extends SimpleDraweeView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector scaleDetector;
    private float scale = MIN_SCALE;
    private float lastFocusX;
    private float lastFocusY;

    public PinchToZoomDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PinchToZoomDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinchToZoomDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(MIN_SCALE, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                float factor = newScale / scale;
                // Scaling is about the view's centre, so the translation is moved to keep the
                // point under the fingers in place.
                float centerX = getLeft() + getWidth() / 2f + getTranslationX();
                float centerY = getTop() + getHeight() / 2f + getTranslationY();
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                setTranslationX(getTranslationX() + (focusX + (centerX - focusX) * factor) - centerX);
                setTranslationY(getTranslationY() + (focusY + (centerY - focusY) * factor) - centerY);
                scale = newScale;
                setScaleX(scale);
                setScaleY(scale);
                clampTranslation();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are read in the parent's coordinates, which the view's own scaling and
        // translation do not change.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        parentEvent.offsetLocation(getLeft(), getTop());
        scaleDetector.onTouchEvent(parentEvent);

        int action = parentEvent.getActionMasked();
        int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? parentEvent.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < parentEvent.getPointerCount(); i++) {
            if (i == skipIndex) continue;
            sumX += parentEvent.getX(i);
            sumY += parentEvent.getY(i);
            count++;
        }
        float focusX = count > 0 ? sumX / count : lastFocusX;
        float focusY = count > 0 ? sumY / count : lastFocusY;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > MIN_SCALE) {
                    setTranslationX(getTranslationX() + focusX - lastFocusX);
                    setTranslationY(getTranslationY() + focusY - lastFocusY);
                    clampTranslation();
                }
                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
        }
        parentEvent.recycle();

        // While zoomed, or while two fingers are down, the pager must not take the gesture as a
        // page swipe.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.getPointerCount() > 1);
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Keeps the zoomed image covering its own bounds: it can be moved by at most the amount it has
     * grown on each side. At 1x this puts it back in place.
     */
    private void clampTranslation() {
        float maxX = (getWidth() * scale - getWidth()) / 2f;
        float maxY = (getHeight() * scale - getHeight()) / 2f;
        setTranslationX(Math.max(-maxX, Math.min(getTranslationX(), maxX)));
        setTranslationY(Math.max(-maxY, Math.min(getTranslationY(), maxY)));
    }
}
