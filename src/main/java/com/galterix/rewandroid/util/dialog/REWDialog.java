/*
 * Wraps a MaterialDialog. Constructors and setters store the title, text, button labels and
 * callbacks, and create turns them into a builder. show displays that builder and keeps the
 * resulting dialog for dismiss and isShowing. Subclasses override create to change or replace the
 * builder before show runs. Only the four strings are parceled, so a restored copy has a null
 * context and style and no callbacks.
 */
package com.galterix.rewandroid.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.DismissErrorEvent;
import com.galterix.rewandroid.rew.style.StyleDialog;

public class REWDialog implements Parcelable {

    /**
     * Recreates instances through the Parcel constructor.
     */
    public static final Creator<REWDialog> CREATOR = new Creator<REWDialog>() {
        @Override
        public REWDialog createFromParcel(Parcel source) {
            return new REWDialog(source);
        }
        @Override
        public REWDialog[] newArray(int size) {
            return new REWDialog[size];
        }
    };
    protected Context context;
    protected StyleDialog styleDialog;
    /**
     * title defaults to empty, while text and both button labels start as null.
     */
    protected String title = "";
    protected String text = null;
    protected String positiveTitle = null;
    protected String negativeTitle = null;

    protected MaterialDialog.ButtonCallback callback;
    protected MaterialDialog.InputCallback inputCallback;

    /**
     * dialogBuilder is set by create and read by show and by subclass create overrides.
     * materialDialog is set by show and stays null before that or after a DialogException.
     */
    protected MaterialDialog.Builder dialogBuilder;
    protected MaterialDialog materialDialog;

    public REWDialog(Context context, StyleDialog styleDialog) {
        this.context = context;
        this.styleDialog = styleDialog;
    }

    public REWDialog(Context context, StyleDialog styleDialog, String title) {
        this.context = context;
        this.styleDialog = styleDialog;
        this.title = title;
    }

    public REWDialog(Context context, StyleDialog styleDialog, String title, MaterialDialog.ButtonCallback callback) {
        this.context = context;
        this.styleDialog = styleDialog;
        this.title = title;
        this.callback = callback;
    }

    public REWDialog(Context context, StyleDialog styleDialog, String title, MaterialDialog.InputCallback inputCallback) {
        this.context = context;
        this.styleDialog = styleDialog;
        this.title = title;
        this.inputCallback = inputCallback;
    }

    public REWDialog(Context context, StyleDialog styleDialog, String title, String text, MaterialDialog.ButtonCallback callback) {
        this.context = context;
        this.styleDialog = styleDialog;
        this.title = title;
        this.text = text;
        this.callback = callback;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them. The context and style can't
     * travel in a parcel, so they are null here.
     */
    protected REWDialog(Parcel in) {
        readFromParcel(in);
        context = null;
        styleDialog = null;
    }

    /**
     * Each call builds a fresh builder from the current fields, so setters called afterwards
     * matter only if create runs again. Style colors are applied only when a style is present.
     */
    public void create() {
        dialogBuilder = new MaterialDialog.Builder(context)
                .title(title)
                .positiveText(positiveTitle)
                .negativeText(negativeTitle)
                .content(text)
                .callback(callback);

        // Cancelling, as opposed to a button press, posts a DismissErrorEvent on the shared event
        // bus.
        dialogBuilder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                EventBus.getInstance().send(new DismissErrorEvent());
            }
        });

        if (styleDialog != null) {
            Integer titleColor = styleDialog.getTitleColor();
            Integer positiveColor = styleDialog.getPositiveTitleColor();
            Integer negativeColor = styleDialog.getNegativeTitleColor();

            dialogBuilder.titleColor(titleColor);
            dialogBuilder.positiveColor(positiveColor);
            dialogBuilder.negativeColor(negativeColor);
        }
    }

    /**
     * Requires create first, because dialogBuilder is null until then. A DialogException leaves
     * materialDialog null, so dismiss and isShowing act as if nothing was shown.
     */
    public void show() {
        try{
            materialDialog = dialogBuilder.show();
        }
        catch(MaterialDialog.DialogException e) {
            materialDialog = null;
        }
    }

    /**
     * Does nothing when the dialog was never shown or is already closed.
     */
    public void dismiss() {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (materialDialog != null)
            return materialDialog.isShowing();
        else
            return false;
    }

    /**
     * Read only by create, so it must be set before create runs.
     */
    public void setPositiveTitle(String positiveTitle) {
        this.positiveTitle = positiveTitle;
    }

    public void setNegativeTitle(String negativeTitle) {
        this.negativeTitle = negativeTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match readFromParcel. The context, style and callbacks are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.positiveTitle);
        dest.writeString(this.negativeTitle);
    }

    private void readFromParcel(Parcel in) {
        this.title = in.readString();
        this.text = in.readString();
        this.positiveTitle = in.readString();
        this.negativeTitle = in.readString();
    }
}
