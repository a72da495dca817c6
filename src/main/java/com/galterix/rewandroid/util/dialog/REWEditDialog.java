/*
 * Adds a text input to the base dialog. create extends the base builder with the input field, an
 * optional length range and a widget color. show then reconfigures the displayed EditText
 * according to singleLine. setLimit must be called before create, while setSingleLine only needs
 * to come before show.
 */
package com.galterix.rewandroid.util.dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galterix.rewandroid.rew.style.StyleDialog;

public class REWEditDialog extends REWDialog {

    /**
     * defaultText pre-fills the field, the hint is empty, and a null editTextLimit means no length
     * range.
     */
    private String defaultText;
    private String hint = "";
    private boolean singleLine = true;
    private Integer editTextLimit;

    /**
     * Passing an InputCallback makes the base store it in inputCallback, leaving the button
     * callback null.
     */
    public REWEditDialog(Context context, StyleDialog styleDialog, String title, String defaultText, MaterialDialog.InputCallback callback) {
        super(context, styleDialog, title, callback);
        this.defaultText = defaultText;
    }

    @Override
    public void create() {
        super.create();
        // Must follow super.create, because it modifies the builder that call makes. The input
        // type set here is overwritten in show.
        dialogBuilder.inputType(InputType.TYPE_CLASS_TEXT)
                .input(hint, defaultText, inputCallback);
        // A null or non-positive limit skips the range. A limit of 50 requires between 1 and 50
        // characters.
        if (editTextLimit != null && editTextLimit > 0)
            dialogBuilder.inputRange(1, editTextLimit);

        if (styleDialog != null) {
            Integer positiveColor = styleDialog.getPositiveTitleColor();
            dialogBuilder.widgetColor(positiveColor);
        }
    }

    @Override
    public void show() {
        super.show();

        // materialDialog is null when the base show caught a DialogException.
        if (materialDialog != null) {
            EditText editText = materialDialog.getInputEditText();
            if (!singleLine) {
                // Allows up to 10 wrapped lines instead of horizontal scrolling. Both branches
                // capitalize sentences.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                editText.setMaxLines(10);
                editText.setHorizontallyScrolling(false);
            }
            else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            }
        }
    }

    public void setSingleLine(boolean value) {
        singleLine = value;
    }

    public void setLimit(Integer value) {
        editTextLimit = value;
    }
}
