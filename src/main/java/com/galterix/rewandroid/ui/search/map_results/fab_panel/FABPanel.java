/*
 * Hosts the map's floating-button panel and links a FABPanelState machine to a FABPanelView
 * renderer. Button clicks go to the state's onButtonPress, and the state calls back onNewState.
 * That hands the shared state to the view and asks it to render. When the view reports
 * onRenderComplete, the transition stored in the state becomes at most one FABPanelCallback call.
 * afterViewInjection must run after fabPanelView has been assigned.
 */
package com.galterix.rewandroid.ui.search.map_results.fab_panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.rew.style.Style;

public class FABPanel extends RelativeLayout implements FABPanelState.FABPanelStateCallback, FABPanelView.FABPanelViewCallback {
    /**
     * Package-visible so a subclass can assign it before afterViewInjection runs.
     */
    FABPanelView fabPanelView;

    private FABPanelCallback fabPanelCallback;
    private FABPanelState fabPanelState;
    private Style style;

    /**
     * Applies the stored style, registers for render completion and installs a fresh default
     * state, which replaces any state set earlier and starts the first render.
     */
    public void afterViewInjection() {
        fabPanelView.setStyle(this.style);
        fabPanelView.setFabPanelViewCallback(this);
        setState(new FABPanelState());
    }

    public FABPanel(Context context) {
        super(context);
    }

    public FABPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers this panel on the new state, so only the installed state's changes reach the view.
     */
    public void setState(FABPanelState state) {
        fabPanelState = state;
        fabPanelState.setStateCallback(this);
        onNewState();
    }

    /**
     * The state resets its transition to NONE, so the render this triggers produces no callback.
     */
    public void setSearchShape(SearchShape searchShape) {
        fabPanelState.setSearchShape(searchShape);
    }

    public FABPanelState getFABState() {
        return fabPanelState;
    }

    /**
     * Kept so afterViewInjection can apply it if the view is not yet present.
     */
    public void setStyle(Style style) {
        this.style = style;
        if (fabPanelView != null) {
            fabPanelView.setStyle(style);
        }
    }

    public void setFabPanelCallback(FABPanelCallback fabPanelCallback) {
        this.fabPanelCallback = fabPanelCallback;
    }

    @Override
    public void onNewState() {
        if (fabPanelView != null) {
            fabPanelView.setState(fabPanelState);
            fabPanelView.renderView();
        }
    }

    @Override
    public void onRenderComplete() {
        if (fabPanelCallback != null) {
            switch (fabPanelState.getTransition()) {
                case DRAW_POLYGON:
                    fabPanelCallback.onStartPolygonDraw();
                    break;
                case DRAW_RADIUS:
                    fabPanelCallback.onStartRadiusDraw();
                    break;
                case CANCEL_DRAW:
                    fabPanelCallback.onCancelDraw();
                    break;
                case CLEAR_SHAPE:
                    fabPanelCallback.onShapeClear();
                    break;
            }
        }
    }

    public void onPrimaryFABClick() { fabPanelState.onButtonPress(FABPanelState.ButtonType.PRIMARY_BUTTON); }

    public void onSecondaryFABClick() {
        fabPanelState.onButtonPress(FABPanelState.ButtonType.SECONDARY_BUTTON);
    }

    public void onTertiaryFABClick() {
        fabPanelState.onButtonPress(FABPanelState.ButtonType.TERTIARY_BUTTON);
    }
}
