/*
 * Builds a disclaimer row for a RecyclerView: it wraps a newly built disclaimer view, gives it the
 * style, then builds the disclaimer fields from the JSON config with ViewBuilderManager and adds
 * them to the row's container.
 */
package com.galterix.rewandroid.ui.saved_searches.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.views.viewbuilder.ViewBuilderManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class DisclaimerViewHolder extends RecyclerView.ViewHolder {

    private DisclaimerView disclaimerView;

    public DisclaimerViewHolder(Context context, Style style, JSONObject disclaimerConfig) {
        super(DisclaimerView_.build(context));

        disclaimerView = (DisclaimerView) itemView;
        // Must come before addToDisclaimerContainer, which styles the built fields with this
        // style.
        disclaimerView.setStyle(style);

        ViewBuilderManager viewBuilderManager = new ViewBuilderManager(style, disclaimerConfig);

        try {
            viewBuilderManager.setListViewCell(true);
            View disclaimerFields = viewBuilderManager.buildViewWithConfig(context);

            // The built view must be a ViewGroup, or this cast throws.
            disclaimerView.addToDisclaimerContainer((ViewGroup) disclaimerFields);

        } catch (JSONException e) {}
    }
}
