/*
 * Adjusts AppBarLayout flings coming from a nested scrolling child. onNestedPreScroll records
 * whether the last scroll step had positive dy, and onNestedFling uses that flag to set the
 * fling's sign and, for a RecyclerView, whether the fling counts as consumed.
 */
package com.galterix.rewandroid.ui.details;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * {@link AppBarLayout.Behavior} that aligns the fling velocity with the last scroll direction and
 * lets the fling be consumed only once the list has scrolled past its first items.
 */

public final class FlingBehaviour extends AppBarLayout.Behavior {

    /**
     * True when the latest pre-scroll had dy greater than 0; a dy of 0 sets it to false.
     */
    private boolean isPositive;

    @SuppressWarnings("unused")
    public FlingBehaviour() {
        super();
    }

    @SuppressWarnings("unused")
    public FlingBehaviour(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target,
                                 float velocityX, float velocityY, boolean consumed) {

        // The result takes the sign of the last scroll: -|velocityY| after dy <= 0 and
        // +|velocityY| after dy > 0. For example, isPositive true with velocityY -800 gives 800.
        float velocityChange = velocityY > 0 && !isPositive || velocityY < 0 && isPositive ? velocityY * -1 : velocityY;
        if (target instanceof RecyclerView && velocityChange < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final int itemPosition = recyclerView
                    .getChildAdapterPosition(recyclerView.getChildAt(0));
            // Replaces the incoming flag: with the first visible child at adapter position 5 the
            // fling counts as consumed, and at position 2 it does not.
            consumed = itemPosition > 3;
        }

        return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityChange, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        isPositive = dy > 0;
    }
}
