/*
 * Draws the same colored divider band below each child, but its left edge is a fixed inset rather
 * than the list's left padding; the right edge still honours the right padding.
 */
package com.galterix.rewandroid.views.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galterix.rewandroid.util.Util;

public class InsetDividerItemDecoration extends DividerItemDecoration {

    /**
     * Converted on every draw by Util.dpToPixel with the stored context; nothing in this class
     * changes it.
     */
    private int inset = 72; // This number drives when the divider starts

    public InsetDividerItemDecoration(Context context, int color) {
        super(context, color);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The parent's left padding is ignored, so only the inset sets where the band starts.
        final int left = Util.dpToPixel(inset, context);
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
