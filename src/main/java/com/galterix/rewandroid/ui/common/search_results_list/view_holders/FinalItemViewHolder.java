/*
 * Holds a prebuilt disclaimer or loading view as is, adding no binding logic.
 */
package com.galterix.rewandroid.ui.common.search_results_list.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class FinalItemViewHolder extends RecyclerView.ViewHolder {
    public FinalItemViewHolder(View itemView) {
        super(itemView);
    }
}
