/*
 * Holds the control panel's child views, icons and animations, and switches the buttons' labels
 * and icons. The constructor loads five icons. ControlPanelView_ then sets context, loads the four
 * animations and fills the view fields when views are reported, so no setter may run before that.
 * The right button switches between list and map either at once or by a fade-out, swap and
 * fade-in. The intro and outro animations slide the whole panel, and each acts only when the
 * panel's visibility differs from its target.
 */
package com.galterix.rewandroid.ui.common.control_panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galterix.fpolsinello.R;

public class ControlPanelView {

    Context context;

    Drawable icMap, icSave, icList, icTune, icUpdate;

    Animation bottomIn;

    Animation bottomOut;

    Animation fadeOutFast;

    Animation fadeInFast;

    ImageView leftButtonImage;
    ImageView middleButtonImage;
    ImageView rightButtonImage;

    LinearLayout leftButtonContainer;
    LinearLayout middleButtonContainer;
    LinearLayout rightButtonContainer;

    LinearLayout controlPanelWrapper;

    TextView leftButton;
    TextView middleButton;
    TextView rightButton;

    View leftDivider;
    View rightDivider;

    /**
     * The context is used only for loading the icons and is not stored. The context field the
     * setters read is assigned by ControlPanelView_.
     */
    public ControlPanelView(Context context) {
        icMap = ContextCompat.getDrawable(context, R.drawable.ic_map_black_24dp);
        icSave = ContextCompat.getDrawable(context, R.drawable.ic_save_black_24dp);
        icList = ContextCompat.getDrawable(context, R.drawable.ic_list_black_24dp);
        icUpdate = ContextCompat.getDrawable(context, R.drawable.ic_autorenew_black_24dp);
        icTune = ContextCompat.getDrawable(context, R.drawable.ic_tune_black_24dp);
    }

    public void setToRefine() {
        // Only the middle button changes; the left and right buttons keep their state.
        middleButton.setText(context.getString(R.string.action_refine_search));
        middleButtonImage.setImageDrawable(icTune);
    }

    public void setToList(boolean animate) {
        if (animate) {
            // The listener is attached in the same call, before the animation can end. fadeOutFast
            // is shared with setToMap, and each call replaces its listener. So for setToList(true)
            // followed quickly by setToMap(true), the map label is applied when the fade ends.
            rightButtonContainer.startAnimation(fadeOutFast);
            fadeOutFast.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The label and icon are swapped only after the fade-out ends, and fadeInFast
                    // then brings the container back. The listener stays attached to fadeOutFast
                    // after it runs.
                    rightButtonContainer.setVisibility(View.INVISIBLE);
                    rightButton.setText(context.getString(R.string.title_list_action));
                    rightButtonImage.setImageDrawable(icList);
                    rightButtonContainer.startAnimation(fadeInFast);
                    rightButtonContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // This path leaves fadeOutFast alone, so an animated switch already running still
            // applies its own label when its fade ends.
            rightButton.setText(context.getString(R.string.title_list_action));
            rightButtonImage.setImageDrawable(icList);
        }
    }

    public void setToMap(boolean animate) {
        if (animate) {
            rightButtonContainer.startAnimation(fadeOutFast);
            fadeOutFast.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This mirrors setToList's listener and sets the map label and icon instead.
                    rightButtonContainer.setVisibility(View.INVISIBLE);
                    rightButton.setText(context.getString(R.string.title_map_action));
                    rightButtonImage.setImageDrawable(icMap);
                    rightButtonContainer.startAnimation(fadeInFast);
                    rightButtonContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            rightButton.setText(context.getString(R.string.title_map_action));
            rightButtonImage.setImageDrawable(icMap);
        }
    }

    public void setToSave() {
        // Only the left button changes; setToUpdate swaps the same two views to the update label
        // and icon.
        leftButton.setText(context.getString(R.string.title_save_action));
        leftButtonImage.setImageDrawable(icSave);
    }

    public void setToUpdate() {
        leftButton.setText(context.getString(R.string.title_update_action));
        leftButtonImage.setImageDrawable(icUpdate);
    }

    public void doIntroAnimation(ControlPanel controlPanel) {
        // A panel that is GONE does not match INVISIBLE and is not animated in.
        if (controlPanel.getVisibility() == View.INVISIBLE) {
            controlPanel.startAnimation(bottomIn);
            controlPanel.setVisibility(View.VISIBLE);
        }
    }

    public void doOutroAnimation(ControlPanel controlPanel) {
        if (controlPanel.getVisibility() == View.VISIBLE) {
            // INVISIBLE is set right after bottomOut starts, so the panel stays hidden once the
            // slide ends, without any listener.
            controlPanel.startAnimation(bottomOut);
            controlPanel.setVisibility(View.INVISIBLE);
        }
    }
}
