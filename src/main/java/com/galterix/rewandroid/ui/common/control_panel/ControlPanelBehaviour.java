/*
 * Routes the three button taps to a ControlPanelCallback: left to saveButtonOnClick, middle to
 * refineButtonOnClick, right to mapListButtonOnClick. init must run before any tap, since each
 * click method dereferences the stored callback.
 */
package com.galterix.rewandroid.ui.common.control_panel;

import android.content.Context;

import com.galterix.rewandroid.ui.common.search_results_list.RecyclerViewScrollListener;

public class ControlPanelBehaviour {
    protected Context context;

    private RecyclerViewScrollListener recyclerViewScrollListener;
    private ControlPanelCallback controlPanelCallback;

    /**
     * A second call to init replaces both stored references.
     */
    public void init(RecyclerViewScrollListener object, ControlPanelCallback controlPanelCallback) {
        this.recyclerViewScrollListener = object;
        this.controlPanelCallback = controlPanelCallback;
    }

    void leftButtOnClick() {
        controlPanelCallback.saveButtonOnClick();
    }

    void middleButtonOnClick() {
        controlPanelCallback.refineButtonOnClick();
    }

    void rightButtonOnClick() {
        controlPanelCallback.mapListButtonOnClick();
    }

}
