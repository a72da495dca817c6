package com.galterix.formlibrary.utils;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

public final class DeviceUtil {

    /**
     * The full width of the display in pixels, system decorations included.
     */
    public static int getDeviceWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size.x;
    }

    /**
     * The width in pixels available to the application, system decorations excluded.
     */
    public static int getApplicationWidth(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }
}
