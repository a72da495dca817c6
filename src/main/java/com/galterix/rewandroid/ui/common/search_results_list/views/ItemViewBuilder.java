package com.galterix.rewandroid.ui.common.search_results_list.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.model.search.search_results.Pagination;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.util.TabletViewUtil;
import com.galterix.rewandroid.views.viewbuilder.ViewBuilderManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ItemViewBuilder is used to generate the built views used by the SearchResultsList
 */
public class ItemViewBuilder {

    /**
     * Generates a View based off the compliance.results JSON variables
     * @param context - The Parent View's context (should be activity bound context)
     * @param feed - The Feed with the compliance.cell template
     * @param style - The Style with the color substituions
     * @return A View styled as specified by the JSON source
     */
    public static View listingView(Context context, Feed feed, Style style) {
        try {
            JSONObject config;
            // Tablets use the large cell template, and other devices use the regular one.
            if(TabletViewUtil.isTablet(context)) {
                config = feed.getResultsCompliance().getResultsCellLarge();
            } else {
                config = feed.getResultsCompliance().getResultsCell();
            }

            ViewBuilderManager builder = new ViewBuilderManager(style, config);

            // Marks the built view as a listing cell shown inside a list.
            builder.setResultCell(true);
            builder.setListViewCell(true);

            return builder.buildViewWithConfig(context);
        } catch (JSONException e) {
            // A malformed template still yields an empty RelativeLayout, so the adapter always
            // gets a view.
            Crashlytics.logException(e);
            return new RelativeLayout(context);
        }
    }

    /**
     * Generates the FinalItemView holding the disclaimer, with the "Loading More Results" display hidden.
     * @param context - The Parent View's context (should be activity bound context)
     * @param feed - The Feed with the compliance.disclaimer template
     * @param style - The Style with the color substituions
     * @param noHidden - Whether to apply the control panel bottom margin to the view
     * @return A View styled as specified by the JSON source and has a reference stored to the disclaimer View, and fields to hide/show "Loading More Results" display
     */
    public static View disclaimerView(Context context, Feed feed, Style style, boolean noHidden) {
        try {
            // build() inflates the layout and fills the child fields before any setter runs.
            FinalItemView finalItemView = FinalItemView_.build(context);
            finalItemView.setStyleDialog(style.getDialog());

            // Hide the progress dialog and loading text
            finalItemView.hideLoadingDisplay();

            // Merge the disclaimerview views into the final list item
            ViewGroup disclaimerView = new ViewBuilderManager(style, feed.getResultsCompliance().getDisclaimerConfig()).buildViewWithConfig(context);

            // The cast requires the disclaimer's root to carry RelativeLayout.LayoutParams.
            // SearchResultsList passes noHidden as true, so it gets the control panel bottom
            // margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) disclaimerView.getLayoutParams();
            if (noHidden) {
                layoutParams.setMargins(0, 0, 0, (int)context.getResources().getDimension(R.dimen.control_panel_margin_bottom));
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            // The same params object is applied to the outer view, so the margin applies to the
            // whole row.
            finalItemView.setLayoutParams(layoutParams);

            finalItemView.setDisclaimerView(disclaimerView);

            return finalItemView;
        } catch (JSONException | NullPointerException e) {
            // A JSON error or null params falls back to an empty layout, and the disclaimer is
            // dropped.
            RelativeLayout errorView = new RelativeLayout(context);
            return errorView;
        }

    }

    /**
     * Generates the FinalItemView with the pagination status and the "Loading More Results" display shown
     * @param context - The Parent View's context (should be activity bound context)
     * @param feed - The Feed with the compliance.disclaimer template
     * @param style - The Style with the color substituions
     * @param pagination - A pagination object, so RecylerHolder knows which page we're now on
     * @return A View styled as specified by the FinalItemView XML and the compliance.disclaimer JSON template source
     */
    public static View loadingMoreView(Context context, Feed feed, Style style, Pagination pagination) {
        try {
            FinalItemView finalItemView = FinalItemView_.build(context);
            finalItemView.setStyleDialog(style.getDialog());

            // Merge the disclaimerView views into the final list item
            if (feed.getResultsCompliance().hasDisclaimer()) {
                ViewGroup disclaimerView = new ViewBuilderManager(style, feed.getResultsCompliance().getDisclaimerConfig()).buildViewWithConfig(context);

                finalItemView.setDisclaimerView(disclaimerView);
            }
            finalItemView.setPagination(pagination);
            finalItemView.showLoadingDisplay();

            return finalItemView;
        } catch (JSONException e) {
            // Only JSON errors are caught here and turned into an empty layout.
            RelativeLayout errorView = new RelativeLayout(context);
            return errorView;
        }
    }
}
