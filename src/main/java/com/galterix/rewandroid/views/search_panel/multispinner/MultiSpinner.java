/*
 * Turns the spinner into a multi-choice picker. setItems builds one false flag per item, the
 * dialog from performClick flips flags as boxes are ticked, and onCancel joins the ticked labels
 * into the single shown line and passes the flag list to the listener. The OK button cancels the
 * dialog, so it reaches onCancel like a back or outside cancel, and ticks made in the dialog are
 * kept either way.
 */
package com.galterix.rewandroid.views.search_panel.multispinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.util.StringUtil;
import com.galterix.rewandroid.views.search_panel.spinner.REWSpinner;

import java.util.ArrayList;

public class MultiSpinner extends REWSpinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface MultiSpinnerListener {
        void onItemsSelected(MultiSpinner spinner, ArrayList<Boolean> selected);
    }

    protected ArrayList<Boolean> selected = new ArrayList<>();
    /**
     * Separate from REWSpinner's listener field; only this one is notified from onCancel here.
     */
    protected MultiSpinnerListener listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, int mode) {
        super(context, mode);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(MultiSpinnerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItems(ArrayList<String> items) {
        super.setItems(items);
        // Rebuilt so selected has the same size as items, which onRenderState and performClick
        // index in step.
        selected.clear();

        for (int i = 0; i < this.items.size(); ++i) {
            selected.add(i, false);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the item index; the flag changes at once, not when OK is pressed.
        selected.set(which, isChecked);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onRenderState();
        // The live selected field is passed, not a copy.
        listener.onItemsSelected(this, selected);
    }

    @Override
    public void onRenderState() {
        ArrayList<String> options = new ArrayList<>();

        for (int i = 0; i < items.size(); ++i) {
            if (selected.get(i)) {
                options.add(items.get(i));
            }
        }

        String text = StringUtil.implode(", ", options);
        // The local name shadows the field. E.g. ticks on items 0 and 2 of [A, B, C] pass [A, C]
        // to implode; if implode returns null, defaultText is shown.
        String selected = (text != null) ? text : defaultText;

        adapter.clear();
        adapter.add(selected);
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.REWDialogTheme);

        // AlertDialog takes primitive booleans, so the flags are copied out; later changes come
        // back through onClick.
        boolean[] selected = new boolean[this.selected.size()];

        for (int i = 0; i < this.selected.size(); ++i) {
            selected[i] = this.selected.get(i);
        }

        builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this);
        builder.setPositiveButton(R.string.title_dialog_okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setOnCancelListener(this);
        bindStyles(builder.show());

        return true;
    }
}
