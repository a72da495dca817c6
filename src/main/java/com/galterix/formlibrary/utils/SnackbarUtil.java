/*
 * Centers a snackbar's message text horizontally and returns the same snackbar, so the call can be
 * chained.
 */
package com.galterix.formlibrary.utils;

import android.os.Build;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SnackbarUtil {
    // setTextAlignment is only available from API 17 on; gravity is used on all versions
    public static Snackbar centerHorizontal(Snackbar snackbar) {
        // The message view is found by the design library's snackbar_text id, which is why R is
        // imported from that library.
        TextView tv = (TextView) snackbar.getView()
            .findViewById(R.id.snackbar_text);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        return snackbar;
    }
}
