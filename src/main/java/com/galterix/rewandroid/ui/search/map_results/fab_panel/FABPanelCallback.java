/*
 * Receives the drawing and clearing actions chosen by the panel.
 */
package com.galterix.rewandroid.ui.search.map_results.fab_panel;

public interface FABPanelCallback {
    void onStartPolygonDraw();
    void onStartRadiusDraw();
    void onCancelDraw();
    void onShapeClear();
}
