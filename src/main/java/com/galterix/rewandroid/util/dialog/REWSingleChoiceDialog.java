/*
 * Shows a list from which one item is picked, with a preselected index. create builds its own
 * builder without calling super.create, so cancelling posts no DismissErrorEvent, and the text
 * field is never used.
 */
package com.galterix.rewandroid.util.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galterix.rewandroid.rew.style.StyleDialog;

public class REWSingleChoiceDialog extends REWDialog {

    /**
     * Defaults to preselecting the first item. setIndex matters only before create.
     */
    private int index = 0;
    private CharSequence[] items;
    private MaterialDialog.ListCallbackSingleChoice callbackSingleChoice;

    public REWSingleChoiceDialog(Context context, StyleDialog styleDialog, String title, CharSequence[] items, MaterialDialog.ListCallbackSingleChoice callbackSingleChoice) {
        super(context, styleDialog, title);
        this.items = items;
        this.callbackSingleChoice = callbackSingleChoice;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void create() {
        // The fixed "Select" label is set after positiveTitle and replaces it, and the negative
        // label is always "Cancel".
        dialogBuilder = new MaterialDialog.Builder(context)
                .title(title)
                .positiveText(positiveTitle)
                .items(items)
                .itemsCallbackSingleChoice(index, callbackSingleChoice)
                .callback(callback)
                .positiveText("Select")
                .negativeText("Cancel");

        if (styleDialog != null) {
            Integer titleColor = styleDialog.getTitleColor();
            Integer positiveColor = styleDialog.getPositiveTitleColor();
            Integer negativeColor = styleDialog.getNegativeTitleColor();

            dialogBuilder.titleColor(titleColor);
            dialogBuilder.positiveColor(positiveColor);
            dialogBuilder.negativeColor(negativeColor);
            // Radio buttons take the positive button color.
            dialogBuilder.widgetColor(positiveColor);
        }
    }
}
