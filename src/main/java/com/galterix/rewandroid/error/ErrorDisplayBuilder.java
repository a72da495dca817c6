/*
 * Turns an REWError into either a styled alert dialog or a Snackbar, chosen by the error's display
 * type, and attaches the dismiss behaviour the error asks for. Each button callback first clears
 * the retained "ErrorEvent" on the shared EventBus. After that, NO_ACTION dialogs post a
 * DismissErrorEvent, RETRY runs the error's retry action, and POP_BACKSTACK sends the host
 * activity back. Dialog and text colours come from the style held by the REWContext singleton.
 */
package com.galterix.rewandroid.error;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galterix.formlibrary.R;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.DismissErrorEvent;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.StyleDialog;
import com.galterix.rewandroid.rew.style.StyleNavbar;
import com.galterix.rewandroid.util.dialog.REWDialog;

/**
 * Encapsulates logic needed in order to actually display errors. Provides access to showing the error via an alert
 * dialog, or a snackbar.
 */
public class ErrorDisplayBuilder {

    /**
     * Supplies the context for the dialog and colours, and is the target of onBackPressed for
     * POP_BACKSTACK.
     */
    private Activity activity;
    /**
     * Passed to Snackbar.make, which searches upward from this view for a parent to attach the bar
     * to.
     */
    private ViewGroup fragmentContainer;
    private REWError rewError;

    /**
     * Constructor to set fields
     *
     * @param activity          host activity
     * @param fragmentContainer used by snackbar to determine which fragment holds the view
     * @param rewError          the error
     */
    public ErrorDisplayBuilder(Activity activity, ViewGroup fragmentContainer, REWError rewError) {
        this.activity = activity;
        this.fragmentContainer = fragmentContainer;
        this.rewError = rewError;
    }

    /**
     * Builds the error display based on {@link REWError} settings
     */
    public Object build() {
        // Stays null when the display type is neither ALERT_DIALOG nor SNACKBAR, so callers must
        // handle a null result.
        Object displayObject = null;
        switch (rewError.getDisplayType()) {
            case ALERT_DIALOG:
                displayObject = getErrorDialog();
                break;
            case SNACKBAR:
                displayObject = getSnackBar();
                break;
        }
        return displayObject;
    }

    /**
     * Alert dialog setup and action for {@link REWError}
     *
     * @return {@link REWDialog}
     */
    public REWDialog getErrorDialog() {

        // Stays null when the dismiss action matches none of the cases below, and the dialog then
        // gets no callback.
        MaterialDialog.ButtonCallback callback = null;

        switch (rewError.getDismissAction()) {
            case NO_ACTION:
                callback = new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onAny(MaterialDialog dialog) {
                        // The retained copy of the error is cleared before listeners are told,
                        // through DismissErrorEvent, that it was dismissed.
                        EventBus.getInstance().clearRetainedEvent("ErrorEvent");
                        EventBus.getInstance().send(new DismissErrorEvent());
                    }
                };
                break;
            case RETRY:
                callback = new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onAny(MaterialDialog dialog) {
                        EventBus.getInstance().clearRetainedEvent("ErrorEvent");
                        rewError.getRetryAction().retry();
                    }
                };
                break;
            case POP_BACKSTACK:
                callback = new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onAny(MaterialDialog dialog) {
                        EventBus.getInstance().clearRetainedEvent("ErrorEvent");
                        //Pop to previous activity
                        activity.onBackPressed();
                    }
                };
                break;
        }

        // Dialog colours come from the context style, and the error's dismiss text becomes the
        // positive button's title.
        StyleDialog styleDialog = REWContext.getInstance().getStyle().getDialog();
        REWDialog alertDialog = new REWDialog(activity, styleDialog, rewError.getTitle(), rewError.getMessage(), callback);
        alertDialog.setPositiveTitle(rewError.getDismissButtonText());
        alertDialog.create();

        return alertDialog;
    }

    /**
     * Builds snackbar error view based on {@link REWError}
     *
     * @return {@link Snackbar} with text colored by the navbar title color, if set
     */
    public Snackbar getSnackBar() {
        View.OnClickListener listener = null;

        // Default timeout. Critical NO_ACTION and RETRY errors, and every POP_BACKSTACK error,
        // switch to LENGTH_INDEFINITE. For example, a non-critical RETRY error gets LENGTH_LONG,
        // while a critical one gets LENGTH_INDEFINITE.
        int duration = Snackbar.LENGTH_LONG;

        switch (rewError.getDismissAction()) {
            case NO_ACTION:
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getInstance().clearRetainedEvent("ErrorEvent");
                    }
                };

                if (rewError.isCriticalError()) {
                    duration = Snackbar.LENGTH_INDEFINITE;
                }
                break;
            case RETRY:
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getInstance().clearRetainedEvent("ErrorEvent");
                        rewError.getRetryAction().retry();
                    }
                };

                if (rewError.isCriticalError()) {
                    duration = Snackbar.LENGTH_INDEFINITE;
                }
                break;
            case POP_BACKSTACK:
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getInstance().clearRetainedEvent("ErrorEvent");
                        //Pop to previous activity
                        activity.onBackPressed();
                    }
                };
                // Set whatever isCriticalError returns, so a back-navigation bar never times out.
                duration = Snackbar.LENGTH_INDEFINITE;
                break;
        }

        Snackbar snackbar = Snackbar.make(fragmentContainer, rewError.getMessage(), duration);
        snackbar.setAction(rewError.getDismissButtonText(), listener);
        //Clear retained event upon timeout
        if (duration != Snackbar.LENGTH_INDEFINITE) {
            // Only timed bars get this callback. A timeout clears the retained event, an action
            // click clears it through the listener, and other dismiss events such as a swipe leave
            // it retained.
            snackbar.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                        EventBus.getInstance().clearRetainedEvent("ErrorEvent");
                    }
                }
            });
        }

        //Retrieve correct style color if applicable
        Integer color = ContextCompat.getColor(activity, R.color.white);
        // The colour starts as white and is replaced by the navbar title colour only when the
        // style, navbar and title colour are all present.
        if (REWContext.getInstance().getStyle() != null && REWContext.getInstance().getStyle().getNavbar() != null) {
            StyleNavbar styleNavbar = REWContext.getInstance().getStyle().getNavbar();
            if (styleNavbar.getTitleColor() != null) {
                color = styleNavbar.getTitleColor();
            }
        }

        //Set style text color
        TextView messageTextView = (TextView) snackbar.getView().findViewById(com.galterix.rewandroid.R.id.snackbar_text);
        // The same colour is applied to the message, found by id inside the snackbar's own view,
        // and to the action text.
        messageTextView.setTextColor(color);
        snackbar.setActionTextColor(color);

        return snackbar;
    }
}
