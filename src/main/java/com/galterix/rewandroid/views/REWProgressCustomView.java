/*
 * REWProgressCustomView is a LinearLayout that shows either a circular progress spinner or a done
 * icon, each with a text label. Its three view fields are assigned by REWProgressCustomView_ after
 * it inflates the layout, so the state methods need that subclass's build to have run first.
 */
package com.galterix.rewandroid.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;

public class REWProgressCustomView extends LinearLayout {

    /**
     * Package-private so REWProgressCustomView_ can assign them in onViewChanged.
     */
    CircularProgressView circularProgressView;
    ImageView iconview;
    TextView message;

    /**
     * Kept for loading the icon drawables in setIcon.
     */
    Context context;

    public REWProgressCustomView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Shows the spinner, hides the icon and replaces the label.
     */
    public void progressState (String textForLabel) {
        showProgressView();
        hideIconView();
        setText(textForLabel);
    }

    /**
     * Hides the spinner and shows the done icon with the new label.
     */
    public void successState (String textForLabel) {
        hideProgressView();
        setIcon(true);
        showIconView();
        setText(textForLabel);
    }

    private void setText (String textForLabel) {
        message.setText(textForLabel);
    }

    private void hideProgressView () {
        circularProgressView.setVisibility(GONE);
    }

    private void showProgressView () {
        circularProgressView.setVisibility(VISIBLE);
    }

    private void hideIconView () {
        iconview.setVisibility(GONE);
    }

    private void showIconView () {
        iconview.setVisibility(VISIBLE);
    }

    /**
     * A Boolean is unboxed here, so null throws; true picks the done icon and false the clear
     * icon.
     */
    private void setIcon(Boolean doneIcon) {
        if (doneIcon) {
            iconview.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_done_black_24dp));
        } else {
            iconview.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_clear_black_24dp));
        }
    }
}
