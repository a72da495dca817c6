/*
 * Replaces the platform spinner's dropdown with a themed single-choice AlertDialog, while the
 * spinner itself shows at most one line held in its adapter. performClick opens the dialog,
 * onClick records the tapped index, and the OK button cancels the dialog so onCancel renders the
 * chosen label and tells the listener. setItems must be called before the spinner is tapped or
 * rendered, since both read items. A Style, when set, colors the spinner text through the adapter
 * and the dialog title and buttons through bindStyles.
 */
package com.galterix.rewandroid.views.search_panel.spinner;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.TextView;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleDialog;

import java.util.ArrayList;

public class REWSpinner extends Spinner implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    public interface REWSpinnerListener {
        void onItemsSelected(REWSpinner sender, int index);
    }

    protected String defaultText = "";

    protected Context context;
    protected REWSpinnerAdapter adapter;
    protected ArrayList<String> items;
    protected REWSpinnerListener listener;

    /**
     * Starts at 0, so the first item is pre-checked the first time the dialog opens; it is kept
     * between openings.
     */
    private int selectedIndex = 0;
    private Style style = null;

    public REWSpinner(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public REWSpinner(Context context, int mode) {
        super(context, mode);
        this.context = context;
        init();
    }

    public REWSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public REWSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public REWSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    protected void init() {
        adapter = new REWSpinnerAdapter(context, R.layout.spinner_item);
        // With notifyOnChange, each clear and add in the render methods refreshes the shown line
        // at once.
        adapter.setNotifyOnChange(true);
        setAdapter(adapter);
    }

    public void setListener(REWSpinnerListener listener) {
        this.listener = listener;
    }

    // Passes the search style on to the adapter
    public void setStyle(Style style) {
        this.style = style;

        // The style is stored even when it has no search part, because bindStyles reads its dialog
        // part.
        if (adapter != null && (style != null && style.getSearch() != null)) {
            adapter.setStyleSearch(style.getSearch());
        }
    }

    public void setDefaultText(String text) {
        defaultText = text;

        // Replaces whatever label is shown, including a chosen item.
        adapter.clear();
        adapter.add(defaultText);
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Tapping only records the index; the dialog stays open until OK or a cancel.
        selectedIndex = which;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onRenderState();
        // Runs for OK too, so the index reported is the last one tapped, or the earlier one if
        // nothing was tapped.
        listener.onItemsSelected(this, selectedIndex);
    }

    public void onRenderState() {
        String selected = items.get(selectedIndex);
        // defaultText is used only when the list holds a null entry at that index.
        String item = (selected != null) ? selected : defaultText;

        adapter.clear();
        adapter.add(item);
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.REWDialogTheme);

        builder.setSingleChoiceItems(items.toArray(new CharSequence[items.size()]), selectedIndex, this);
        builder.setPositiveButton(R.string.title_dialog_okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setOnCancelListener(this);
        // Styled after show(), when the dialog's title and button views exist.
        bindStyles(builder.show());

        return true;
    }

    /**
     * Each color is applied only when both the color and its view are present; button1 is the
     * positive (OK) button and button2 the negative one, which these dialogs do not set.
     */
    public void bindStyles(Dialog dialog) {
        StyleDialog styleDialog = null;
        if (style != null && style.getDialog() != null) {
            styleDialog = style.getDialog();
        }

        if (styleDialog != null) {
            Integer titleColor = styleDialog.getTitleColor();
            if (titleColor != null) {
                TextView titleView = (TextView) dialog.findViewById(com.galterix.rewandroid.R.id.alertTitle);
                if (titleView != null) {
                    titleView.setTextColor(titleColor);
                }
            }

            Integer negativeTitleColor = styleDialog.getNegativeTitleColor();
            if (negativeTitleColor != null) {
                TextView button2 = (TextView) dialog.findViewById(android.R.id.button2);
                if (button2 != null) {
                    button2.setTextColor(negativeTitleColor);
                }
            }

            Integer positiveTitleColor = styleDialog.getPositiveTitleColor();
            if (positiveTitleColor != null) {
                TextView button1 = (TextView) dialog.findViewById(android.R.id.button1);
                if (button1 != null) {
                    button1.setTextColor(positiveTitleColor);
                }
            }
        }
    }
}
