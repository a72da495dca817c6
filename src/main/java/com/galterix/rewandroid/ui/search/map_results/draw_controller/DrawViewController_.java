package com.galterix.rewandroid.ui.search.map_results.draw_controller;

import android.content.Context;

/**
 * The bean of DrawViewController: one instance a call, holding the context it was made with.
 */
public final class DrawViewController_
    extends DrawViewController
{

    private DrawViewController_(Context context) {
        this.context = context;
    }

    public static DrawViewController_ getInstance_(Context context) {
        return new DrawViewController_(context);
    }
}
