/*
 * Overrides only what happens when the touch is released; everything else comes from SwipeLayout.
 */
package com.galterix.rewandroid.views.swipelayout;

import android.content.Context;
import android.util.AttributeSet;

// Swipe layout that always closes when the touch is released.
public class CustomSwipeLayout extends SwipeLayout {
    public CustomSwipeLayout(Context context) {
        super(context);
    }

    public CustomSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both velocities and isCloseBeforeDrag are ignored and the superclass is not called, so even
     * a fast fling ends closed.
     */
    @Override
    protected void processHandRelease(float xVel, float yVel, boolean isCloseBeforeDrag) {
        this.close(true);
    }
}
