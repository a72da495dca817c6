/*
 * A concrete subclass of AgentSearchSplashFragment that wires it into the AndroidAnnotations
 * runtime. onCreate registers the fragment with its own view-changed notifier and copies Bundle
 * arguments into fields. onCreateView keeps the root view. onViewCreated fires the notifier, so
 * onViewChanged binds views, attaches click handlers, then calls initialSetup and
 * afterViewBinding. onDestroyView drops the view references. The event and dialog callbacks are
 * re-routed through UiThreadExecutor, and onReconnectEvent goes through BackgroundExecutor.
 * FragmentBuilder_ writes the same argument keys that injectFragmentArguments_ reads.
 */
package com.galterix.rewandroid.ui.agent;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentSearchSplashFragment_
    extends AgentSearchSplashFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The root view, held from onCreateView until onDestroyView. internalFindViewById depends on
     * it.
     */
    private View contentView_;
    /**
     * This fragment's own notifier. init_ registers the fragment with it, and onViewCreated fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that init_'s registration lands on this
        // fragment's notifier, then restored so that other registrations are unaffected. init_
        // runs before super.onCreate, so the injected argument fields are already set when the
        // parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before the view exists or after it is destroyed return null. The null
        // checks in onViewChanged rely on this.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class takes priority. The splash layout is inflated only when the
        // parent returns none.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_agent_search_splash, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound reference, so destroyed views are not held. onViewChanged binds them
        // again the next time a view is created.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        container = null;
        searchButton = null;
        locationButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Attaches to whichever notifier is current. Because onCreate swapped it in beforehand,
        // that is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so binding and afterViewBinding see a fully
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // card_view, action_bar_title and toolbar are fields inherited from the parent classes.
        // They are bound here together with this class's own views.
        card_view = ((CardView) hasViews.internalFindViewById(R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.activity_toolbar));
        container = ((LinearLayout) hasViews.internalFindViewById(R.id.agent_search_splash_container));
        searchButton = ((Button) hasViews.internalFindViewById(R.id.name_phone_button));
        locationButton = ((Button) hasViews.internalFindViewById(R.id.location_button));
        // The privacy policy link is not stored in a field. It only receives a click handler that
        // calls openPrivacyPolicy.
        View view_privacy_policy_link = hasViews.internalFindViewById(R.id.privacy_policy_link);
        if (view_privacy_policy_link!= null) {
            view_privacy_policy_link.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AgentSearchSplashFragment_.this.openPrivacyPolicy(view);
                }
            });
        }
        if (searchButton!= null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AgentSearchSplashFragment_.this.searchButtonOnClick();
                }
            });
        }
        if (locationButton!= null) {
            locationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AgentSearchSplashFragment_.this.setLocationButtonOnClick();
                }
            });
        }
        // Views are bound and listeners attached before these two calls, so the null checks on the
        // container and buttons in afterViewBinding see the bound views.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // Each field is set only when its key is present, so a missing key leaves the field as it
        // was. For a newly built fragment, that means null.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("style")) {
                style = ((Style) args_.getParcelable("style"));
            }
            if (args_.containsKey("comingFromSplash")) {
                // The Boolean is read with getSerializable, matching the putSerializable call in
                // the builder. The other values are Parcelables.
                comingFromSplash = ((Boolean) args_.getSerializable("comingFromSplash"));
            }
            if (args_.containsKey("user")) {
                user = ((User) args_.getParcelable("user"));
            }
            if (args_.containsKey("agent")) {
                agent = ((InfoAgent) args_.getParcelable("agent"));
            }
            if (args_.containsKey("device")) {
                device = ((Device) args_.getParcelable("device"));
            }
        }
    }

    @Override
    protected void updateStyle() {
        // Hands the parent call to the UI thread through UiThreadExecutor with no delay. Each
        // override down to onREWContextEvent uses the same pattern, capturing its final parameters
        // in the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.updateStyle();
            }
        }
        , 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.showCompleteTaskDialog(resString);
            }
        }
        , 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.showProgressTaskDialog(resString);
            }
        }
        , 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.dismissProgressDialog();
            }
        }
        , 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.setIcon(imageView, imageResID);
            }
        }
        , 0);
    }

    @Override
    public void onNewMessage(final int unread) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onNewMessage(unread);
            }
        }
        , 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onNewSearch(newSearchCount);
            }
        }
        , 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onNewFavorite(newFavoriteCount);
            }
        }
        , 0);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onStateEvent(stateEvent);
            }
        }
        , 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch dynamicSearch) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onSearchEvent(dynamicSearch);
            }
        }
        , 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onSearchResultEvent(searchResults);
            }
        }
        , 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData updateData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onRefineSearchEvent(updateData);
            }
        }
        , 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onListingSelectEvent(listingSelectData);
            }
        }
        , 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onVisibleListingEvent(visibleListings);
            }
        }
        , 0);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onDetailListing(listingDetails);
            }
        }
        , 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onMortgageResult(mortgageResults);
            }
        }
        , 0);
    }

    @Override
    public void onListingNoteEvent(final String listingId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onListingNoteEvent(listingId);
            }
        }
        , 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onSignInPrompt(isOptional);
            }
        }
        , 0);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The error handler call passes through two nested UiThreadExecutor tasks before
                // it reaches the parent method.
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        AgentSearchSplashFragment_.super.onErrorEvent(rewError);
                    }
                }
                , 0);
            }
        }
        , 0);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean eulaAccepted) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onEulaAcceptedEvent(eulaAccepted);
            }
        }
        , 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AgentSearchSplashFragment_.super.onREWContextEvent(isFullUpdate);
            }
        }
        , 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler errorHandler) {
        // Runs the parent's reconnect handling as a BackgroundExecutor task instead of on the
        // calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AgentSearchSplashFragment_.super.onReconnectEvent(errorHandler);
                } catch (Throwable e) {
                    // Any Throwable from the task is passed to the default uncaught exception
                    // handler together with the worker thread, so it is reported like an uncaught
                    // crash on that thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Fills the `args` Bundle inherited from FragmentBuilder. Each setter's key must match the key
     * read in injectFragmentArguments_, or the value will not reach the fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AgentSearchSplashFragment>
    {


        @Override
        public AgentSearchSplashFragment build() {
            // Builds this subclass rather than the parent, so the lifecycle wiring above applies.
            // The Bundle is attached as the arguments and read back in onCreate.
            AgentSearchSplashFragment_ fragment_ = new AgentSearchSplashFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ style(Style style) {
            args.putParcelable("style", style);
            return this;
        }

        /**
         * Stored with putSerializable because the value is a Boolean, not a Parcelable. The
         * name/phone search builder receives the same flag in the same way.
         */
        public FragmentBuilder_ comingFromSplash(Boolean comingFromSplash) {
            args.putSerializable("comingFromSplash", comingFromSplash);
            return this;
        }

        public FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public FragmentBuilder_ agent(InfoAgent agent) {
            args.putParcelable("agent", agent);
            return this;
        }

        public FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

    }

}
