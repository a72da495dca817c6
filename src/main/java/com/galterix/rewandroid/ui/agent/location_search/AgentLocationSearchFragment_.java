/*
 * Subclass of AgentLocationSearchFragment that binds its views, click handlers and arguments, and
 * reroutes many inherited methods onto the UI thread or a background executor. onCreate installs
 * this fragment's own OnViewChangedNotifier while init_ registers the listener and copies the
 * arguments. onCreateView supplies the root view, and onViewCreated fires the notifier, which
 * calls onViewChanged to look up each view, attach clicks and then run initialSetup and
 * afterViewBinding. onDestroyView nulls the root and every bound view field. The nested builder
 * stores style and comingFromSplash in a Bundle that injectFragmentArguments_ reads back under the
 * same keys.
 */
package com.galterix.rewandroid.ui.agent.location_search;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.galterix.rewandroid.rew.agent.AgentResults;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleAgentPicker;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.views.DelayAutoCompleteTextView;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit2.Retrofit;

public final class AgentLocationSearchFragment_ extends AgentLocationSearchFragment implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; the listener registered in init_ is attached to it, so
     * notifyViewChanged in onViewCreated reaches this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById returns null during those times.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the static registerOnViewChangedListener call in
        // init_ attaches to it; the previous notifier is put back after super.onCreate, so later
        // registrations go to whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate runs, so style and comingFromSplash already
        // hold their passed values during the superclass's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only under contentView_; the cast to T is unchecked, so a wrong type surfaces as a
     * ClassCastException where the caller assigns the result.
     */
    public<T extends View> T internalFindViewById(int id) {
        return (contentView_ == null? null :(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins; only when it returns null is the fixed layout
        // inflated, with attachToRoot false because the fragment manager adds the returned view to
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_agent_location_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be released while the fragment
        // lives on without a view; the next onViewChanged assigns all of them again.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        permissiondeny = null;
        autoCompleteTextView = null;
        autocompleteProgressBar = null;
        agentSearchButton = null;
        errorContainer = null;
        locationErrorContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    /**
     * Example: builder().style(s).comingFromSplash(true).build() returns a fragment whose
     * arguments bundle holds both keys.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is absent from the inflated layout or contentView_ is
        // null; the click listeners below are only attached to views that were found.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        permissiondeny = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.permissiondeny));
        autoCompleteTextView = ((DelayAutoCompleteTextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.location_search));
        autocompleteProgressBar = ((CircularProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.autocomplete_loading_indicator));
        agentSearchButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.location_search_button));
        errorContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_location_search_error_container));
        locationErrorContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_location_error_container));
        View view_privacy_policy_link = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.privacy_policy_link);
        if (view_privacy_policy_link != null) {
            view_privacy_policy_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AgentLocationSearchFragment_.this.openPrivacyPolicy(view);
                }
            });
        }
        if (agentSearchButton!= null) {
            agentSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AgentLocationSearchFragment_.this.agentSearchButtonOnClick();
                }
            });
        }
        // initialSetup and then afterViewBinding run only after every field above is assigned and
        // the listeners are set, so both can use those bindings.
        initialSetup();
        afterViewBinding();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews, so onViewChanged searches the contentView_ that
        // onCreateView just returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * A missing key leaves its field at its current value; with no arguments bundle at all,
     * neither field is touched.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("style")) {
                style = ((Style) args.getParcelable("style"));
            }
            if (args.containsKey("comingFromSplash")) {
                comingFromSplash = args.getBoolean("comingFromSplash");
            }
        }
    }

    /**
     * Builder that collects the fragment arguments and creates an {@link AgentLocationSearchFragment_}.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AgentLocationSearchFragment>
    {


        /**
         * Creates the subclass rather than the base class, so the built fragment gets the argument
         * injection and view binding defined here.
         */
        @Override
        public AgentLocationSearchFragment build() {
            AgentLocationSearchFragment_ fragment_ = new AgentLocationSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Written under the key "style", the same key injectFragmentArguments_ reads.
         */
        public FragmentBuilder_ style(Style style) {
            args.putParcelable("style", style);
            return this;
        }

        public FragmentBuilder_ comingFromSplash(boolean comingFromSplash) {
            args.putBoolean("comingFromSplash", comingFromSplash);
            return this;
        }

    }

    /**
     * From here through requestLocationAccess, each override posts the superclass call to the UI
     * thread with an empty id and zero delay, so a caller on any thread gets the work done on the
     * main thread, possibly after the caller has returned.
     */
    @Override
    protected void updateStyle() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.updateStyle();
            }
        }, 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.showCompleteTaskDialog(resString);
            }
        }, 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.showProgressTaskDialog(resString);
            }
        }, 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.dismissProgressDialog();
            }
        }, 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.setIcon(imageView, imageResID);
            }
        }, 0);
    }

    @Override
    public void onNewMessage(final int totalUnread) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onNewMessage(totalUnread);
            }
        }, 0);
    }

    @Override
    public void onNewSearch(final int totalUnread) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onNewSearch(totalUnread);
            }
        }, 0);
    }

    @Override
    public void onNewFavorite(final int totalUnread) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onNewFavorite(totalUnread);
            }
        }, 0);
    }

    @Override
    public void onStateEvent(final StateEvent _event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onStateEvent(_event);
            }
        }, 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onSearchEvent(search);
            }
        }, 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onSearchResultEvent(result);
            }
        }, 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onRefineSearchEvent(searchUpdateData);
            }
        }, 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData selection) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onListingSelectEvent(selection);
            }
        }, 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListing) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onVisibleListingEvent(visibleListing);
            }
        }, 0);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onDetailListing(listingDetails);
            }
        }, 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResult) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onMortgageResult(mortgageResult);
            }
        }, 0);
    }

    @Override
    public void onListingNoteEvent(final String noteEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onListingNoteEvent(noteEvent);
            }
        }, 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onSignInPrompt(isOptional);
            }
        }, 0);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        // Posts twice: the outer task runs on the UI thread and only then posts the inner one, so
        // the superclass error handler runs one message-loop turn later than the other event
        // handlers here.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        AgentLocationSearchFragment_.super.onErrorEvent(rewError);
                    }
                }, 0);
            }
        }, 0);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean eulaAccepted) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onEulaAcceptedEvent(eulaAccepted);
            }
        }, 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.onREWContextEvent(isFullUpdate);
            }
        }, 0);
    }

    @Override
    public void setAgentLocationSearchStyles(final StyleAgentPicker agentStyle, final StyleTable tableStyle) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.setAgentLocationSearchStyles(agentStyle, tableStyle);
            }
        }, 0);
    }

    /**
     * Package-private overrides are rerouted the same way, so the superclass can call them from
     * its background methods and still touch views on the main thread.
     */
    @Override
    void showErrorContainer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.showErrorContainer();
            }
        }, 0);
    }

    @Override
    void startAgentList(final AgentResults agents) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.startAgentList(agents);
            }
        }, 0);
    }

    @Override
    void addMapMarker(final LatLng location) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.addMapMarker(location);
            }
        }, 0);
    }

    @Override
    public void requestLocationAccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchFragment_.super.requestLocationAccess();
            }
        }, 0);
    }

    /**
     * From here to the end, each override hands the superclass call to BackgroundExecutor with an
     * empty id, zero delay and empty serial, so it returns at once and the work runs off the UI
     * thread.
     */
    @Override
    public void onReconnectEvent(final REWError.ErrorHandler errorHandler) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AgentLocationSearchFragment_.super.onReconnectEvent(errorHandler);
                } catch (Throwable e) {
                    // Anything thrown inside the task is passed to the default uncaught exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The address lookup through the Retrofit instance runs on a background thread, so it does not
     * block the UI while the request is made.
     */
    @Override
    void lookupAddress(final Retrofit restAdapter, final LatLng latlng) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AgentLocationSearchFragment_.super.lookupAddress(restAdapter, latlng);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The selected item is handled off the UI thread; view updates that follow go through the
     * UI-thread overrides above, such as startAgentList, addMapMarker or showErrorContainer.
     */
    @Override
    void autoCompleteItemOnClick(final String item) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AgentLocationSearchFragment_.super.autoCompleteItemOnClick(item);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
