/*
 * Chooses the toolbar background so it matches the dialog corners: top-rounded when the dialog
 * floats, square otherwise.
 */
package com.galterix.formlibrary.utils;

import android.app.Activity;

import com.galterix.formlibrary.R;

public final class ToolbarUtil {

    /**
     * Uses the same width test as DialogUtil: above 700 dp for own-styled dialogs, otherwise above
     * widthAsDp.
     */
    public static int getCorrectCorner(Activity activity, boolean usesOwnStyle, int widthAsDp) {
        int windowWidth = DimenUtil.convertPxToDp(DeviceUtil.getDeviceWidth(activity));
        if (usesOwnStyle) {
            if (windowWidth > 700) {
                return R.drawable.background_dialog_round_only_top;
            }
            return R.drawable.background_dialog_edgy;
        } else if (windowWidth > widthAsDp) {
            return (R.drawable.background_dialog_round_only_top);
        } else {
            return (R.drawable.background_dialog_edgy);
        }
    }
}
