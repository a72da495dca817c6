package com.galterix.formlibrary.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;

public final class AndroidResourceUtil {

    /**
     * The height in pixels available to the application window: the display height without the
     * navigation bar, less the status bar height from the system's own dimension resource.
     */
    public static int getWindowApplicationHeight(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y - getStatusBarHeight(activity.getResources());
    }

    private static int getStatusBarHeight(Resources resources) {
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
