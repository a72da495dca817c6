package com.galterix.formlibrary.utils;

import android.content.res.Resources;

public final class DimenUtil {

    /**
     * Uses the system display density, so no Context is needed. Rounds to the nearest pixel.
     */
    public static int convertDpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int convertPxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The pixel size of a dimension resource declared in dp.
     */
    public static int getDpDimension(Resources resources, int dimenRes) {
        return resources.getDimensionPixelSize(dimenRes);
    }
}
