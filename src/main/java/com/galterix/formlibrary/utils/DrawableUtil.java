/*
 * Tints drawables. Above Lollipop it uses DrawableCompat tinting. On Lollipop and older it applies
 * an SRC_IN color filter to a mutated drawable, so the filter does not spread to other drawables
 * sharing the same state.
 */
package com.galterix.formlibrary.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.galterix.formlibrary.R;

public class DrawableUtil {

    public static void setTintOnToolBar(Drawable drawable, int color){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(drawable, color);
        } else {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * On Lollipop and older the color argument is ignored, and grey_200 is applied instead.
     */
    public static void setTintOnContentBackground(Drawable drawable, int color, Context context){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(drawable, color);
        } else {
            drawable.mutate()
                    .setColorFilter(ContextCompat.getColor(context, R.color.grey_200), PorterDuff.Mode.SRC_IN);
        }
    }
}
