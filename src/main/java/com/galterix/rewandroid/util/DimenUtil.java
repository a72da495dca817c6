package com.galterix.rewandroid.util;

import android.content.res.Resources;

/**
 * The app's callers of the form library's DimenUtil, under the app's package.
 */
public class DimenUtil {

    public static int convertDpToPx(int dp) {
        return com.galterix.formlibrary.utils.DimenUtil.convertDpToPx(dp);
    }

    public static int getDpDimension(Resources resources, int dimenRes) {
        return com.galterix.formlibrary.utils.DimenUtil.getDpDimension(resources, dimenRes);
    }
}
