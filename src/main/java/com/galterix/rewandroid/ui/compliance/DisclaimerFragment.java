/*
 * Builds a disclaimer view from the feed's modal compliance config and attaches it to the
 * fragment's container. A build starts after view binding and again on each applyStyle call. It
 * runs in the background, turning the config JSON into a view group with the current style and
 * binding the agent's data into it. The result then moves to the main thread, where spacers go in
 * between pairs of children, the children are chained into a vertical stack, and the stack
 * replaces whatever the container held.
 */
package com.galterix.rewandroid.ui.compliance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.compliance.ResultsCompliance;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.views.viewbuilder.ViewBuilderManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_disclaimer)
public class DisclaimerFragment extends ObserverFragment {

    @FragmentArg
    public InfoAgent agent;

    @FragmentArg
    public Feed feed;

    @ViewById
    RelativeLayout disclaimerContainer;

    @AfterViews
    protected void afterView() {
        super.afterViewBinding();

        buildDisclaimerView();

        hub.trackView(R.string.screen_name_disclaimer);
    }

    /**
     * With no compliance results or no modal config it returns without touching the container, so
     * any earlier disclaimer stays; JSON and reflection failures are only logged.
     */
    @Background
    void buildDisclaimerView() {
        try {
            ResultsCompliance resultsCompliance = feed.getResultsCompliance();
            if (resultsCompliance == null) {
                return;
            }

            JSONObject modalConfig = resultsCompliance.getModalDisclaimerConfig();
            if (modalConfig == null) {
                return;
            }

            // style is the inherited field filled from the 'style' fragment argument.
            ViewBuilderManager manager = new ViewBuilderManager(style, modalConfig);
            ViewGroup view = manager.buildViewWithConfig(getContext());

            ViewBuilderManager.executeDataBinding(view, agent, null);
            // Views in the container may only be touched on the main thread, so the finished tree
            // is handed over there.
            populateDisclaimerContainer(view);
        } catch (JSONException | NoSuchFieldException | IllegalAccessException e) {
            Crashlytics.logException(e);
        }
    }

    @UiThread
    void populateDisclaimerContainer(ViewGroup disclaimer) {

        // Clearing keeps a rebuild from applyStyle from adding a second disclaimer under the
        // first.
        if (disclaimerContainer.getChildCount() > 0) {
            disclaimerContainer.removeAllViews();
        }

        // loop through each element of the view group to set up rules and add every two elements with a spacer in-between
        for (int index = 0; index < disclaimer.getChildCount() - 1; index++) {
            // The child count grows with each insert, so with eight children A to H spacers land
            // at 2, 5 and 8, giving A B S C D S E F S G H. The count-minus-one bound adds a spacer
            // only when two children follow its slot, so three children get none.
            if (index > 0 && index % 3 == 2) {
                // adding spacer view to the disclaimer layout
                View spacerView = LayoutInflater.from(disclaimer.getContext()).inflate(R.layout.view_spacer, disclaimer, false);
                // Inflating with disclaimer as parent makes it supply these params, so the cast
                // assumes disclaimer is a RelativeLayout; the margins are in pixels.
                android.widget.RelativeLayout.LayoutParams spacerParams = (android.widget.RelativeLayout.LayoutParams) spacerView.getLayoutParams();
                spacerParams.setMargins(0, 10, 0, 10);
                spacerView.setBackgroundColor(getContext().getResources().getColor(R.color.grey_divider));
                disclaimer.addView(spacerView, index, spacerParams);
            }
        }

        // adding rules for each of the above views
        for (int index = 0; index<disclaimer.getChildCount(); index++){
            // Ids run from 1 in child order so each child can sit BELOW the one before it; the
            // first child gets no rule and stays at the top.
            disclaimer.getChildAt(index).setId(index+1);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) disclaimer.getChildAt(index).getLayoutParams();

            if (index>0) {
                layoutParams.addRule(RelativeLayout.BELOW, disclaimer.getChildAt(index - 1).getId());
            }

            disclaimer.getChildAt(index).setLayoutParams(layoutParams);
        }

        disclaimerContainer.addView(disclaimer);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_fragment_disclaimer);
    }

    //region - applyStyle

    @Override
    public void applyStyle() {
        // Rebuilds from scratch because the style is applied while building, not to views that
        // already exist.
        buildDisclaimerView();
    }

    //endregion

    //region - fragmentTag

    @Override
    public String getFragmentTag() {
        return "Disclaimer Fragment";
    }

    //endregion

    //region - maximumContainer

    @Override
    public int getMaximumContainer() {
        return -1;
    }

    //endregion
}
