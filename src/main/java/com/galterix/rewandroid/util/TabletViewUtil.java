/*
 * Treats a device as a tablet only when its screen size bucket is large or extra large; small,
 * normal and undefined count as not a tablet.
 */
package com.galterix.rewandroid.util;

import android.content.Context;
import android.content.res.Configuration;

public class TabletViewUtil {

    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits out of the packed screenLayout flags.
        int layoutSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (layoutSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:     // explicit fallthrough
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:    // explicit fallthrough
                return true;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
            default:
                return false;
        }
    }

}
