/*
 * RecyclerView whose shorter constructors chain into the three-argument one, so the vertical
 * scrollbar is turned off however the view is created.
 */
package com.galterix.formlibrary.ui.common.views.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RewRecyclerView extends RecyclerView {

    public RewRecyclerView(Context context) {
        this(context, null);
    }

    public RewRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setVerticalScrollBarEnabled(false);
    }
}
