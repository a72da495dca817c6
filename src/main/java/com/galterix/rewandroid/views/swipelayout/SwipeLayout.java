package com.galterix.rewandroid.views.swipelayout;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row whose last child (the surface) can be dragged sideways to reveal its first child (the
 * bottom view) underneath. The bottom view's layout_gravity picks the side: start/left is revealed
 * by dragging the surface right, anything else by dragging it left. The surface opens by the
 * bottom view's width.
 */
public class SwipeLayout extends FrameLayout {

    private ViewDragHelper dragHelper;
    private boolean closeBeforeDrag = true;
    // The surface's horizontal offset, kept so that a new layout pass does not snap it shut.
    private int surfaceOffset = 0;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView() && getBottomView() != null;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            closeBeforeDrag = surfaceOffset == 0;
            // Keeps a scrolling parent, such as a list, from taking over the sideways drag.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getOpenDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int closedLeft = getPaddingLeft();
            if (isRevealedFromLeft()) {
                return Math.max(closedLeft, Math.min(left, closedLeft + getOpenDistance()));
            }
            return Math.min(closedLeft, Math.max(left, closedLeft - getOpenDistance()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            surfaceOffset = left - getPaddingLeft();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            processHandRelease(xvel, yvel, closeBeforeDrag);
            invalidate();
        }
    };

    /**
     * Decides where the surface settles when the finger lifts. A fling towards open or closed
     * wins; otherwise the surface opens if dragged past a quarter of the way from closed, or stays
     * open unless dragged back past a quarter from open.
     */
    protected void processHandRelease(float xVel, float yVel, boolean isCloseBeforeDrag) {
        float openVelocity = isRevealedFromLeft() ? xVel : -xVel;
        float minVelocity = dragHelper.getMinVelocity();
        if (openVelocity > minVelocity) {
            open(true);
        } else if (openVelocity < -minVelocity) {
            close(true);
        } else {
            float openFraction = getOpenDistance() == 0 ? 0 : Math.abs(surfaceOffset) / (float) getOpenDistance();
            float threshold = isCloseBeforeDrag ? 0.25f : 0.75f;
            if (openFraction > threshold) {
                open(true);
            } else {
                close(true);
            }
        }
    }

    public void open(boolean smooth) {
        slideSurfaceTo(isRevealedFromLeft() ? getOpenDistance() : -getOpenDistance(), smooth);
    }

    public void close(boolean smooth) {
        slideSurfaceTo(0, smooth);
    }

    private void slideSurfaceTo(int offset, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int targetLeft = getPaddingLeft() + offset;
        if (smooth) {
            if (dragHelper.smoothSlideViewTo(surface, targetLeft, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            dragHelper.abort();
            ViewCompat.offsetLeftAndRight(surface, targetLeft - surface.getLeft());
            surfaceOffset = offset;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null && surfaceOffset != 0) {
            ViewCompat.offsetLeftAndRight(surface, surfaceOffset);
        }
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int getOpenDistance() {
        View bottomView = getBottomView();
        return bottomView == null ? 0 : bottomView.getWidth();
    }

    private boolean isRevealedFromLeft() {
        View bottomView = getBottomView();
        if (bottomView == null) {
            return false;
        }
        int gravity = ((LayoutParams) bottomView.getLayoutParams()).gravity;
        int absoluteGravity = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this));
        return gravity != -1 && (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }
}
