/*
 * Groups two callback contracts: map holders report a ready REWBasicMap and pegman clicks, button
 * holders report clicked views.
 */
package com.galterix.rewandroid.ui.details;

import android.view.View;

import com.galterix.rewandroid.map.REWBasicMap;

public interface ViewHolderCallBacks {

    interface MapViewHolder {
        void onMapReady(REWBasicMap map);
        void onPegmanClicked(View view);
    }

    interface ButtonViewHolder {
        void onButtonClicked(View view);
    }
}
