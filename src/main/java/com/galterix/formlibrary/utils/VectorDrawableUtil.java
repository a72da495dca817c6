/*
 * Loads a drawable resource. On Lollipop and newer it goes through ContextCompat, since vectors
 * are supported natively there. On older versions it uses VectorDrawableCompat with a null theme,
 * so theme attributes are not resolved.
 */
package com.galterix.formlibrary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;

// Compatibility layer for pre lollipop devices
public class VectorDrawableUtil {

    public static Drawable getVectorDrawable(int resId, Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ContextCompat.getDrawable(context, resId);
        }
        else {
            return VectorDrawableCompat.create(context.getResources(), resId, null);
        }
    }

}
