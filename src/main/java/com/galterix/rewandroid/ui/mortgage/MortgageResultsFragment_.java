/*
 * Fragment subclass that injects its arguments, binds its views and moves its overridden callbacks
 * onto the UI thread or a background thread through the AndroidAnnotations runtime. Callers create
 * it through builder(), which stores a style and Parceler-wrapped mortgage results in the argument
 * bundle, and onCreate reads them back before the superclass runs. onCreateView keeps the root
 * view and onViewCreated fires the view-changed notifier. That makes onViewChanged look up each
 * widget field and then call initialSetup and afterViewBinding. onDestroyView drops each bound
 * widget reference until the next view is created.
 */
package com.galterix.rewandroid.ui.mortgage;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import org.parceler.Parcels;

public final class MortgageResultsFragment_
  extends MortgageResultsFragment
  implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. onCreate makes it the current one so the listener registration in
     * init_ lands here, and onViewCreated fires it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView. internalFindViewById searches inside it, so lookups return
     * null while it is unset.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's and restored after
        // super.onCreate. Registrations made during init_ therefore go only to this fragment, and
        // whatever notifier was current before is put back unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the superclass's onCreate already sees
        // style and mortgageResults.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Typical use is builder().style(s).mortgageResults(r).build(), which returns a fragment
     * carrying both values as arguments.
     */
    public static MortgageResultsFragment_.FragmentBuilder_ builder() {
        return new MortgageResultsFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass supplies no view, the layout is inflated without attaching it to
        // container, since the fragment manager attaches the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mortgage_results, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and widget fields keeps the fragment from holding a destroyed view
        // hierarchy. onViewChanged binds them again when a new view is created.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        webviewContainer = null;
        mortgageRecycler = null;
        noResultsView = null;
        noResultsHeader = null;
        noResultsBody = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whatever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so widgets are bound only once the superclass has
        // finished, and initialSetup and afterViewBinding run with the fields in place.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Because of the unchecked cast, a view of the wrong type surfaces as a ClassCastException
        // at the caller's assignment, not here.
        return ((T)(contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the current root, and a missing id leaves that field null.
        // All bindings come before initialSetup and afterViewBinding, which may rely on them.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        webviewContainer = ((WebView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.infoView));
        mortgageRecycler = ((RecyclerView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.mortgage_recycler));
        noResultsView = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.noResultsView);
        noResultsHeader = ((TextView) hasViews.internalFindViewById(R.id.noResultsViewHeader));
        noResultsBody = ((TextView) hasViews.internalFindViewById(R.id.noResultsViewText));
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // A missing bundle or key leaves the field at its current value. The keys match those
        // written by FragmentBuilder_.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("style")) {
                style = ((Style) args_.getParcelable("style"));
            }
            if (args_.containsKey("mortgageResults")) {
                // The builder stores the results wrapped by Parceler, so the value is unwrapped
                // here instead of being cast directly.
                mortgageResults = ((MortgageResults) Parcels.unwrap(args_.getParcelable("mortgageResults")));
            }
        }
    }

    @Override
    protected void updateStyle() {
        // This override and each following one of the same shape hand the superclass call to
        // UiThreadExecutor with no delay, so callers on any thread can use them. The call may
        // return before the work has run, and the parameters are final so the Runnable can capture
        // them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.updateStyle();
            }

        }
        , 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.showCompleteTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.showProgressTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.dismissProgressDialog();
            }

        }
        , 0);
    }

    @Override
    public void setIcon(final com.rey.material.widget.ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.setIcon(imageView, imageResID);
            }

        }
        , 0);
    }

    @Override
    public void onNewMessage(final int unreadMessages) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onNewMessage(unreadMessages);
            }

        }
        , 0);
    }

    @Override
    public void onNewSearch(final int savedSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onNewSearch(savedSearchCount);
            }

        }
        , 0);
    }

    @Override
    public void onNewFavorite(final int favoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onNewFavorite(favoriteCount);
            }

        }
        , 0);
    }

    @Override
    public void onStateEvent(final StateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onStateEvent(event);
            }

        }
        , 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onSearchEvent(search);
            }

        }
        , 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults results) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onSearchResultEvent(results);
            }

        }
        , 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onRefineSearchEvent(data);
            }

        }
        , 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }
        , 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }
        , 0);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onDetailListing(listingDetails);
            }

        }
        , 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        // The parameter shadows the mortgageResults field, and the Runnable passes the parameter,
        // not the field.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onMortgageResult(mortgageResults);
            }

        }
        , 0);
    }

    @Override
    public void onListingNoteEvent(final String listingNoteId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onListingNoteEvent(listingNoteId);
            }

        }
        , 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onSignInPrompt(isOptional);
            }

        }
        , 0);
    }

    @Override
    public void onErrorEvent(final REWError error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onErrorEvent(error);
            }

        }
        , 0);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onEulaAcceptedEvent(result);
            }

        }
        , 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MortgageResultsFragment_.super.onREWContextEvent(isFullUpdate);
            }

        }
        , 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // Unlike the other callbacks, the reconnect handler runs on BackgroundExecutor, off the UI
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MortgageResultsFragment_.super.onReconnectEvent(reconnectHandler);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler, so a
                    // failure is reported as uncaught instead of ending quietly inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder whose args bundle comes from FragmentBuilder. Each setter returns the builder so
     * calls chain.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MortgageResultsFragment_.FragmentBuilder_, MortgageResultsFragment>
    {


        @Override
        public MortgageResultsFragment build() {
            // The instance is always the underscore subclass, so argument injection and view
            // binding happen even though the declared return type is the base fragment.
            MortgageResultsFragment_ fragment_ = new MortgageResultsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MortgageResultsFragment_.FragmentBuilder_ style(Style style) {
            args.putParcelable("style", style);
            return this;
        }

        public MortgageResultsFragment_.FragmentBuilder_ mortgageResults(MortgageResults mortgageResults) {
            // Wrapped with Parcels.wrap because the results travel through Parceler.
            // injectFragmentArguments_ unwraps them under the same key.
            args.putParcelable("mortgageResults", Parcels.wrap(mortgageResults));
            return this;
        }

    }

}
