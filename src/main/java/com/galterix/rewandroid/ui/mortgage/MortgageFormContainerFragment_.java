/*
 * Subclass of MortgageFormContainerFragment that ties the fragment lifecycle to view lookup and
 * thread dispatch. During onCreate it reads "style" and "listingPrice" from the argument bundle
 * and registers itself for view-change notification. After onViewCreated it looks up the card,
 * title, toolbar and container views, then calls initialSetup and afterViewBinding. The UI and
 * event callbacks are re-run on the main thread through UiThreadExecutor, except onReconnectEvent,
 * which runs on a BackgroundExecutor thread. FragmentBuilder_ writes the same argument keys that
 * the injection reads, so instances with arguments should come from builder().
 */
package com.galterix.rewandroid.ui.mortgage;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.map.ListingSelectData;
import com.galterix.rewandroid.model.MortgageResults;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MortgageFormContainerFragment_
        extends MortgageFormContainerFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Collects the listener registered in init_ during onCreate; onViewCreated fires it so that
     * onViewChanged runs once a view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. internalFindViewById searches under it, so every lookup returns
     * null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current global one so that the registration in init_
        // attaches to it. The previous notifier is restored afterwards, leaving the global state
        // as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so style and listingPrice are already set
        // when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes priority. Otherwise the container layout is
        // inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mortgage_form_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs first, so its onDestroyView can still reach the bound fields before
        // they are cleared.
        super.onDestroyView();
        contentView_ = null;
        // Dropping the bound views keeps the fragment from holding the destroyed view tree;
        // onViewChanged assigns them again when a new view is created.
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        fragContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier swapped in by onCreate, which is this fragment's own, so
        // onViewChanged is called with this fragment as the HasViews source.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the four bound view fields are not yet assigned for a
        // new view while the superclass's onViewCreated runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the inflated layout, and the field is
        // then null when the setup methods run.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        fragContainer = ((FrameLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.mortgage_form_container));
        // initialSetup runs before afterViewBinding, and both run only after all four fields have
        // been assigned.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or with a key missing, the field keeps the value it already had.
        if (args_!= null) {
            if (args_.containsKey("style")) {
                // The cast assumes the parcelable under "style" is a Style; FragmentBuilder_.style
                // is what stores it under that key.
                style = ((Style) args_.getParcelable("style"));
            }
            if (args_.containsKey("listingPrice")) {
                listingPrice = args_.getString("listingPrice");
            }
        }
    }

    @Override
    protected void updateStyle() {
        // Reposts the superclass call through UiThreadExecutor so that it executes on the main
        // thread whichever thread calls this method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.updateStyle();
            }

        }
        , 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int successMsgResId) {
        // The resource id is captured as a final parameter so the runnable can pass it through
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.showCompleteTaskDialog(successMsgResId);
            }

        }
        , 0);
    }

    @Override
    protected void showProgressTaskDialog(final int msgResId) {
        // Same main-thread dispatch as updateStyle, applied to the progress dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.showProgressTaskDialog(msgResId);
            }

        }
        , 0);
    }

    @Override
    protected void dismissProgressDialog() {
        // Dismissal goes through the same executor as showing, so both dialog calls reach the
        // superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.dismissProgressDialog();
            }

        }
        , 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        // The ImageView and resource id are captured and passed to the superclass inside the task
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.setIcon(imageView, imageResID);
            }

        }
        , 0);
    }

    /**
     * Count callbacks may come from any thread; the superclass handler always sees them on the
     * main thread.
     */
    @Override
    public void onNewMessage(final int newMessageCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onNewMessage(newMessageCount);
            }

        }
        , 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onNewSearch(newSearchCount);
            }

        }
        , 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }
        , 0);
    }

    /**
     * The StateEvent reference is passed as is; no copy is made before the task runs.
     */
    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onStateEvent(stateEvent);
            }

        }
        , 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch searchDynamicData) {
        // Search, result, refine, selection and visible-listing events below all use the same
        // main-thread repost.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onSearchEvent(searchDynamicData);
            }

        }
        , 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults results) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onSearchResultEvent(results);
            }

        }
        , 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData refineSearchData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onRefineSearchEvent(refineSearchData);
            }

        }
        , 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }
        , 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings results) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onVisibleListingEvent(results);
            }

        }
        , 0);
    }

    @Override
    public void onDetailListing(final ListingDetails detailListingData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onDetailListing(detailListingData);
            }

        }
        , 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults results) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onMortgageResult(results);
            }

        }
        , 0);
    }

    @Override
    public void onListingNoteEvent(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onListingNoteEvent(msg);
            }

        }
        , 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onSignInPrompt(isOptional);
            }

        }
        , 0);
    }

    @Override
    public void onErrorEvent(final REWError error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onErrorEvent(error);
            }

        }
        , 0);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean eulaAccepted) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onEulaAcceptedEvent(eulaAccepted);
            }

        }
        , 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageFormContainerFragment_.super.onREWContextEvent(isFullUpdate);
            }

        }
        , 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler errorEvent) {
        // Unlike the other callbacks, reconnect handling runs off the main thread, so the
        // superclass method must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MortgageFormContainerFragment_.super.onReconnectEvent(errorEvent);
                } catch (Throwable exception) {
                    // Any throwable is handed to the default uncaught-exception handler, so a
                    // failure is reported as it would be on an ordinary thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Builds instances of the subclass with an argument bundle that uses the keys
     * injectFragmentArguments_ reads.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<MortgageFormContainerFragment_.FragmentBuilder_, MortgageFormContainerFragment> {


        @Override
        public MortgageFormContainerFragment build() {
            // Instantiates the subclass, not the base fragment, so that argument injection and
            // view lookup take effect.
            MortgageFormContainerFragment_ fragment_ = new MortgageFormContainerFragment_();
            // Arguments must be set before the fragment is added; the builder does this at
            // creation time.
            fragment_.setArguments(args);
            return fragment_;
        }

        public MortgageFormContainerFragment_.FragmentBuilder_ style(Style style) {
            // The key must match the one read in injectFragmentArguments_, or style stays unset.
            args.putParcelable("style", style);
            return this;
        }

        public MortgageFormContainerFragment_.FragmentBuilder_ listingPrice(String listingPrice) {
            args.putString("listingPrice", listingPrice);
            return this;
        }

    }

}
