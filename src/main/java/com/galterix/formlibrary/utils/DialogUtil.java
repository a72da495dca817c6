/*
 * Sizes dialogs and picks their background drawables from the device width. Each method first
 * converts the device width from pixels to dp. The size and corner methods compare that width to a
 * threshold: 700 when usesOwnStyle is true, otherwise the caller's widthAsDp. Above the threshold
 * the dialog floats with a size from dimension resources and rounded corners. At or below it, the
 * dialog fills the application area with square corners.
 */
package com.galterix.formlibrary.utils;

import android.app.Activity;

import com.galterix.formlibrary.R;

public final class DialogUtil {

    /**
     * Example: on a 600 dp wide screen with usesOwnStyle false, widthAsDp 500 yields
     * R.dimen.dialog_width in pixels. With widthAsDp 640 it yields the full application width.
     */
    public static int getNewWidth(Activity activity, boolean usesOwnStyle, int widthAsDp) {
        int windowWidth = DimenUtil.convertPxToDp(DeviceUtil.getDeviceWidth(activity));
        if (windowWidth > (usesOwnStyle ? 700 : widthAsDp)) {
            return (int) (activity.getResources().getDimension(R.dimen.dialog_width));
        }
        return DeviceUtil.getApplicationWidth(activity);
    }

    /**
     * For a floating dialog, dialog_height is capped at the application window height, so the
     * result never exceeds the window. Narrow screens get the full window height.
     */
    public static int getNewHeight(Activity activity, boolean usesOwnStyle, int widthAsDp) {
        int windowWidth = DimenUtil.convertPxToDp(DeviceUtil.getDeviceWidth(activity));
        if (windowWidth > (usesOwnStyle ? 700 : widthAsDp)) {
            return ((int) (activity.getResources().getDimension(R.dimen.dialog_height)) < AndroidResourceUtil.getWindowApplicationHeight(activity))
                ? (int) (activity.getResources().getDimension(R.dimen.dialog_height))
                : AndroidResourceUtil.getWindowApplicationHeight(activity);
        }
        return AndroidResourceUtil.getWindowApplicationHeight(activity);
    }

    /**
     * With usesOwnStyle on a wide screen, all corners are rounded if dialog_height fits the
     * window. Otherwise only the top is rounded, since the dialog then spans the full window
     * height.
     */
    public static int getCorrectCorners(Activity activity, boolean usesOwnStyle, int widthAsDp) {
        int windowWidth = DimenUtil.convertPxToDp(DeviceUtil.getDeviceWidth(activity));
        if (usesOwnStyle) {
            if (windowWidth > 700) {
                if (activity.getResources().getDimension(R.dimen.dialog_height) < AndroidResourceUtil.getWindowApplicationHeight(activity)) {
                    return R.drawable.background_dialog_round;
                }
                return R.drawable.background_dialog_round_only_top;
            }
            return R.drawable.background_dialog_edgy;
        } else if (windowWidth > widthAsDp) {
            return R.drawable.background_dialog_round;
        } else {
            return R.drawable.background_dialog_edgy;
        }
    }

    /**
     * Bottom counterpart of getCorrectCorners: the bottom corners are rounded only when the dialog
     * floats with room below it, and square otherwise.
     */
    public static int getCorrectCornersBottom(Activity activity, boolean usesOwnStyle, int widthAsDp) {
        int windowWidth = DimenUtil.convertPxToDp(DeviceUtil.getDeviceWidth(activity));
        if (usesOwnStyle) {
            if (windowWidth > 700) {
                if (activity.getResources().getDimension(R.dimen.dialog_height) < AndroidResourceUtil.getWindowApplicationHeight(activity)) {
                    return R.drawable.background_dialog_round_only_bottom;
                }
                return R.drawable.background_dialog_edgy;
            }
            return R.drawable.background_dialog_edgy;
        } else if (windowWidth > widthAsDp) {
            return R.drawable.background_dialog_round_only_bottom;
        } else {
            return R.drawable.background_dialog_edgy;
        }
    }

    /**
     * Own-styled dialogs are never eligible for positioning, whatever the screen width.
     */
    public static boolean isPositioningEligible(Activity activity, boolean usesOwnStyle, int widthAsDp) {
        int windowWidth = DimenUtil.convertPxToDp(DeviceUtil.getDeviceWidth(activity));
        if (usesOwnStyle) {
            return false;
        } else return windowWidth > widthAsDp;
    }
}
