/*
 * Receives the three control-panel button taps (left, middle and right) as ControlPanelBehaviour
 * routes them.
 */
package com.galterix.rewandroid.ui.common.control_panel;

public interface ControlPanelCallback {
    void saveButtonOnClick();
    void refineButtonOnClick();
    void mapListButtonOnClick();
}
