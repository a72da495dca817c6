/*
 * A RelativeLayout panel that forwards each public call to one of two helpers. controlPanelView
 * changes labels, icons and animations; controlPanelBehaviour turns button taps into
 * ControlPanelCallback calls. Neither field is set here; ControlPanel_ assigns both when it is
 * built. build must be called before a button is tapped, because the behaviour dereferences the
 * callback it stores.
 */
package com.galterix.rewandroid.ui.common.control_panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galterix.rewandroid.ui.common.search_results_list.RecyclerViewScrollListener;

public class ControlPanel extends RelativeLayout implements RecyclerViewScrollListener {

    protected ControlPanelView controlPanelView;
    protected ControlPanelBehaviour controlPanelBehaviour;

    public ControlPanel(Context context) {
        // Both shorter constructors chain to the three-argument one, passing null attributes or a
        // defStyleAttr of 0.
        this(context, null);
    }

    public ControlPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void build(ControlPanelCallback controlPanelCallback) {
        // The panel passes itself as the RecyclerViewScrollListener, along with the caller's
        // callback.
        controlPanelBehaviour.init(this, controlPanelCallback);
    }

    /**
     * Sets the middle button of the control panel to Refine.
     */
    public void setToRefine() {
        controlPanelView.setToRefine();
    }

    /**
     * Sets the control panel to use Save.
     */
    public void setToSave() {
        controlPanelView.setToSave();
    }

    /**
     * Sets the control panel to use Update.
     */
    public void setToUpdate() {
        controlPanelView.setToUpdate();
    }

    public void setToList(boolean animate) {
        // With animate true the right button fades out, switches, then fades back in; with false
        // it switches at once.
        controlPanelView.setToList(animate);
    }
    public void setToMap(boolean animate) {
        controlPanelView.setToMap(animate);
    }

    public void introAnimation() {
        // This starts the slide-in only when the panel is INVISIBLE, and outroAnimation starts the
        // slide-out only when it is VISIBLE.
        controlPanelView.doIntroAnimation(this);
    }

    public void outroAnimation() {
        controlPanelView.doOutroAnimation(this);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public enum SaveType {
        SAVE,
        UPDATE
    }

    public enum DisplayType {
        LIST,
        MAP
    }
}
