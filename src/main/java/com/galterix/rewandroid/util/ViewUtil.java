/*
 * Returns true only when the context's current configuration orientation is portrait; anything
 * else returns false.
 */
package com.galterix.rewandroid.util;

import android.content.Context;
import android.content.res.Configuration;

public class ViewUtil {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
