/*
 * Shows a custom progress view. show(message) puts the view into its progress state. completeTask
 * switches it to the success state and schedules a dismiss one second later. create replaces the
 * base builder entirely, so there is no title, no buttons, no style colors and no cancel event.
 * create must run before show.
 */
package com.galterix.rewandroid.util.dialog;

import android.content.Context;
import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galterix.rewandroid.rew.style.StyleDialog;
import com.galterix.rewandroid.views.REWProgressCustomView;
import com.galterix.rewandroid.views.REWProgressCustomView_;

public class REWProgressDialog extends REWDialog {

    private REWProgressCustomView rewProgressCustomView;
    private Handler dismissHandler;
    private Runnable dismissRunnable;

    public REWProgressDialog(Context context, StyleDialog styleDialog) {
        super(context, styleDialog);
        if (rewProgressCustomView == null) {
            // Built from this.context, which the super constructor has just set.
            rewProgressCustomView = REWProgressCustomView_.build(this.context);
        }
    }

    @Override
    public void create() {
        dialogBuilder = new MaterialDialog.Builder(context)
                .customView(rewProgressCustomView, false);

        // Touches outside the dialog do not close it.
        dialogBuilder.canceledOnTouchOutside(false);

        // Also stores a built dialog, which the inherited show replaces with the one it displays.
        materialDialog = dialogBuilder.build();
    }

    public void show(String message) {
        // A dismiss still pending from an earlier completeTask would close this progress.
        if (dismissHandler != null) {
            dismissHandler.removeCallbacks(dismissRunnable);
        }
        super.show();
        // The message is applied after display, on the same view instance for every show.
        rewProgressCustomView.progressState(message);
    }

    /**
     * Each call replaces the stored handler and runnable, so a later show cancels only the most
     * recent pending dismiss.
     */
    public void completeTask(String message) {
        rewProgressCustomView.successState(message);

        // A Handler bound to the calling thread's looper dismisses one second after the success
        // state appears, unless show runs again first.
        dismissHandler = new Handler();
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };

        dismissHandler.postDelayed(dismissRunnable, 1000);
    }
}
