/*
 * Finds a color resource by name in the app's package and returns its color, or the grey color
 * resource when that name has none.
 */
package com.galterix.rewandroid.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.galterix.formlibrary.R;

public class ResourceUtil {

    public static int getResourceColor(String colorResourceName, Context context){
        int resourceId = context.getResources().getIdentifier(colorResourceName, "color", context.getApplicationInfo().packageName);
        // getIdentifier gives 0 when no color has that name.
        if(resourceId != 0){
            return ContextCompat.getColor(context, resourceId);
        } else {
            return ContextCompat.getColor(context, R.color.grey);
        }
    }
}
