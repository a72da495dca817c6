/*
 * Chooses one divider drawable at construction and paints it in onDrawOver, which runs after the
 * children are drawn, so the band sits on top of item content. The one-argument constructor reads
 * the theme's listDivider; the color constructor loads line_divider and tints it. The context is
 * kept for subclasses that need it while drawing.
 */
package com.galterix.rewandroid.views.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galterix.fpolsinello.R;

/**
 * Draws a divider below every child of a RecyclerView.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only one attribute is requested, so the drawable is read back at index 0.
     */
    protected static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    protected Context context;
    protected Drawable mDivider;

    public DividerItemDecoration(Context context) {
        this.context = context;
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public DividerItemDecoration(Context context, int color) {
        this.context = context;
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        // SRC_ATOP keeps the drawable's shape and alpha but paints it in color.
        mDivider.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // No item offsets are reserved, so the divider overlaps whatever lies below the
            // child's bottom margin; e.g. bottom 200, margin 8 and intrinsic height 2 give a band
            // from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
