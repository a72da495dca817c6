package com.galterix.rewandroid.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;

/**
 * Derives secondary, background and pressed colors from a base color.
 */
public class ColorUtil {

    /**
     * Given a color will return a new color to be used with a secondary text color ensuring sufficient contrast with specified background color
     *
     * @param color the color for which to create a secondary color from
     * @param backgroundColor secondary colors are to be used on top of a background color; this color is used to verify sufficient contrast
     * @return color the final color value with the adjusted alpha
     */
    public static int toSecondaryTextColor(int color, int backgroundColor) {

        // Algorithm for determining whether we should use a light or dark transparency
        double darkness = 1-(0.299*Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        // Darkness weights R, G and B by perceived brightness: white gives 0 and black gives 1.
        int alpha;
        if(darkness < 0.5){
            // 179/255 is about 0.70.
            alpha = 179; // 70% opacity for light colors
        } else {
            // 138/255 is about 0.54.
            alpha = 138; // 54% opacity for dark colors
        }

        // ensure secondary color has sufficient contrast with background color
        int calculatedMinAlpha = ColorUtils.calculateMinimumAlpha(color, backgroundColor, 5.0f);

        // calculateMinimumAlpha returns -1 when no alpha reaches the 5.0 contrast ratio, so the
        // preset alpha is kept then. ColorUtils requires an opaque backgroundColor.
        if (alpha < calculatedMinAlpha) {
            alpha = calculatedMinAlpha;
        }

        color = ColorUtils.setAlphaComponent(color, alpha); // Changes color alpha to created value above

        return color;
    }

    public static int getBackgroundColor(View view) {
        // White is returned for a null view and for any background that is not a plain
        // ColorDrawable.
        int color = Color.WHITE;
        if (view != null) {
            Drawable bg = view.getBackground();
            if (bg instanceof ColorDrawable) {
                color = ((ColorDrawable)bg).getColor();
            }
        }
        return color;
    }

    public static int toRippleColor(int color) {
        // Lowers the HSV value by 0.2, clamped at 0. For example, V 0.9 becomes 0.7. HSVToColor
        // returns an opaque color, so any input alpha is lost.
        float[] hsv = new float[3];
        Color.colorToHSV(color,hsv);

        hsv[2] -= 0.2f; // make pressed color darker version
        if (hsv[2] < 0) {
            hsv[2] = 0;
        }

        return Color.HSVToColor(hsv);
    }

}
