/*
 * Extends StreetViewFragment to supply its layout, view binding, argument injection, saved state
 * and thread dispatch. A caller builds it through FragmentBuilder_, which packs style, address and
 * locationLatLng into the arguments Bundle. In onCreate those arguments are copied into fields and
 * isCompassMode is restored. After the view exists, onViewChanged binds the widgets, attaches the
 * click handlers and runs initialSetup then afterViewBinding. Most event and UI overrides re-post
 * the superclass body onto the main thread through UiThreadExecutor. onReconnectEvent instead runs
 * its superclass body on a background thread.
 */
package com.galterix.rewandroid.ui.details;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.maps.model.LatLng;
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
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StreetViewFragment_
    extends StreetViewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds this fragment as a view-changed listener; it is fired once
     * the fragment's view has been created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment, used for every id lookup; it is null before onCreateView and
     * after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that the registration inside init_
        // lands on it rather than on whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected arguments and the restored isCompassMode are
        // already in place when the superclass onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so later registrations elsewhere are not routed into
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a view there is nothing to search, so lookups return null; the null checks in
        // onViewChanged rely on this.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _superView = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass may supply its own view; only when it returns null is
        // fragment_street_view inflated, with attachToRoot false because the container attaches
        // the returned view itself.
        if (_superView == null) {
            contentView_ = inflater.inflate(R.layout.fragment_street_view, container, false);
        } else {
            contentView_ = _superView;
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and every bound widget keeps no reference to the destroyed hierarchy;
        // onViewChanged binds them again when a new view is created.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        imageViewCloseButton = null;
        progressBar = null;
        compassButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before saved state is restored, and both happen before the view
        // exists.
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, passing itself, so widgets are found through
        // internalFindViewById on the freshly created contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments, for example
     * builder().address(a).locationLatLng(p).build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each widget is looked up by id in contentView_; an id missing from the layout leaves
        // that field null.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        imageViewCloseButton = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.menu_item_one));
        progressBar = ((CircularProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.results_progress_bar));
        compassButton = ((FloatingActionButton) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.compass_icon));
        // The click handler is attached only when the close button was found; a tap forwards to
        // onClickCloseIcon.
        if (imageViewCloseButton!= null) {
            imageViewCloseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StreetViewFragment_.this.onClickCloseIcon();
                }

            }
            );
        }
        if (compassButton!= null) {
            compassButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StreetViewFragment_.this.onClickCompassIcon();
                }

            }
            );
        }
        // Both hooks run only after every field above has been assigned, so they can use the bound
        // widgets.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present overwrite a field, so an argument that was never set leaves
        // that field at its initial value; the key names match those written by FragmentBuilder_.
        if (args_!= null) {
            if (args_.containsKey("style")) {
                style = args_.getParcelable("style");
            }
            if (args_.containsKey("address")) {
                address = args_.getString("address");
            }
            if (args_.containsKey("locationLatLng")) {
                locationLatLng = args_.getParcelable("locationLatLng");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only isCompassMode survives recreation; the other fields are rebuilt from the arguments
        // or the view.
        outState.putBoolean("isCompassMode", isCompassMode);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is no saved Bundle, so isCompassMode keeps its initial value.
        if (savedInstanceState == null) {
            return ;
        }
        // getBoolean yields false when the key is absent.
        isCompassMode = savedInstanceState.getBoolean("isCompassMode");
    }

    @Override
    protected void updateStyle() {
        // Hands the superclass body to UiThreadExecutor with zero delay so it runs on the main
        // thread whatever thread called it; the overrides below follow the same pattern and
        // capture their arguments as final for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.updateStyle();
            }

        }, 0L);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.showCompleteTaskDialog(resString);
            }

        }, 0L);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.showProgressTaskDialog(resString);
            }

        }, 0L);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.dismissProgressDialog();
            }

        }, 0L);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.setIcon(imageView, imageResID);
            }

        }, 0L);
    }

    @Override
    public void onNewMessage(final int unread) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onNewMessage(unread);
            }

        }, 0L);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onNewSearch(newSearchCount);
            }

        }, 0L);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }, 0L);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onStateEvent(stateEvent);
            }

        }, 0L);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onSearchEvent(search);
            }

        }, 0L);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onSearchResultEvent(searchResults);
            }

        }, 0L);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onRefineSearchEvent(searchUpdateData);
            }

        }, 0L);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }, 0L);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }, 0L);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onDetailListing(listingDetails);
            }

        }, 0L);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onMortgageResult(mortgageResults);
            }

        }, 0L);
    }

    @Override
    public void onListingNoteEvent(final String listingNote) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onListingNoteEvent(listingNote);
            }

        }, 0L);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onSignInPrompt(isOptional);
            }

        }, 0L);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onErrorEvent(rewError);
            }

        }, 0L);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onEulaAcceptedEvent(result);
            }

        }, 0L);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.onREWContextEvent(isFullUpdate);
            }

        }, 0L);
    }

    /**
     * Package-private override; its street view display is also routed to the main thread.
     */
    @Override
    void showStreetView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StreetViewFragment_.super.showStreetView();
            }

        }, 0L);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // Unlike the other overrides, the reconnect handling runs on a background thread through
        // BackgroundExecutor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StreetViewFragment_.super.onReconnectEvent(reconnectHandler);
                } catch (Throwable e) {
                // Errors thrown by the superclass are passed to the process's default uncaught
                // exception handler instead of being lost on the background thread.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, StreetViewFragment>
    {


        @Override
        public StreetViewFragment build() {
            // The concrete subclass is what gets instantiated, so the binding and thread dispatch
            // above apply even though the declared return type is StreetViewFragment.
            StreetViewFragment_ fragment_ = new StreetViewFragment_();
            // Hands over the Bundle filled by the chained setters; injectFragmentArguments_ reads
            // it back during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one argument key and returns the builder for chaining; setting the
         * same key twice keeps the last value.
         */
        public FragmentBuilder_ style(Style style) {
            args.putParcelable("style", style);
            return this;
        }

        public FragmentBuilder_ address(String address) {
            args.putString("address", address);
            return this;
        }

        public FragmentBuilder_ locationLatLng(LatLng locationLatLng) {
            args.putParcelable("locationLatLng", locationLatLng);
            return this;
        }

    }

}
