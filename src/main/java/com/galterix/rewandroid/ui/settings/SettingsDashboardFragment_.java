/*
 * Extends SettingsDashboardFragment with the lifecycle wiring for the settings screen. In onCreate
 * it copies the style, device, agent, feed and user arguments into fields. It inflates
 * fragment_settings when the superclass supplies no view, binds widget fields and click handlers
 * once the view exists, and clears them again in onDestroyView. Binding goes through a notifier
 * that onCreate registers this fragment with and onViewCreated fires; that calls onViewChanged,
 * which ends with initialSetup and afterViewBinding. Most overridden event and styling methods
 * re-run the superclass method on the main thread through UiThreadExecutor; onReconnectEvent and
 * addSettingsBranding run it on a background thread instead.
 */
package com.galterix.rewandroid.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.Button;
import com.rey.material.widget.ImageView;
import com.rey.material.widget.Switch;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsDashboardFragment_
    extends SettingsDashboardFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener that init_ registers during onCreate; notifyViewChanged in onViewCreated
     * hands the finished view to it, which here means this fragment's own onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it, so lookups
     * yield null before inflation and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the static
        // registerOnViewChangedListener call in init_ attaches to it; the notifier that was
        // current before is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument values are already in their fields
        // when the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // A null root makes every lookup, and so every binding in onViewChanged, come back null
        // instead of throwing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to build the view, and the layout is inflated only
        // if it returns null; attachToRoot is false because the fragment manager adds the returned
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old view hierarchy be released while the fragment
        // instance lives on; they are bound again on the next onViewCreated.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        settingsContainer = null;
        profileButton = null;
        agentButton = null;
        mapsButton = null;
        debugButton = null;
        preferenceHeader = null;
        accountHeader = null;
        developerOptionsHeader = null;
        brandingContainer = null;
        rememberLastSearchSwitch = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has finished its own onViewCreated, so the bindings and
        // initialSetup see the view in its final state.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments, chained as
     * builder().style(s).user(u).build().
     */
    public static SettingsDashboardFragment_.FragmentBuilder_ builder() {
        return new SettingsDashboardFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the widget type its field expects; an id absent from the layout
        // leaves that field null, and the listener setup below skips null widgets.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        settingsContainer = ((ScrollView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.settings_container));
        profileButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.profile_button));
        agentButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_button));
        mapsButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.maps_button));
        debugButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.debug_button));
        preferenceHeader = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.header_preferences));
        accountHeader = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.header_account));
        developerOptionsHeader = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.header_developer_options));
        brandingContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.branding_container));
        rememberLastSearchSwitch = ((Switch) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.remember_last_search_switch));
        {
            // The privacy policy link is not kept in a field; it is looked up only to attach a
            // handler that passes the clicked view to openPrivacyPolicy.
            View view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.privacy_policy_link);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SettingsDashboardFragment_.this.openPrivacyPolicy(view);
                    }

                }
                );
            }
        }
        if (profileButton!= null) {
            profileButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsDashboardFragment_.this.profileButtonOnClick();
                }

            }
            );
        }
        if (agentButton!= null) {
            agentButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsDashboardFragment_.this.agentButtonOnClick();
                }

            }
            );
        }
        if (mapsButton!= null) {
            mapsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsDashboardFragment_.this.mapButtonOnClick();
                }

            }
            );
        }
        if (rememberLastSearchSwitch!= null) {
            // A click listener, not a checked-change listener, so rememberLastSearchSwitchOnClick
            // runs when the switch is clicked rather than whenever its checked state changes.
            rememberLastSearchSwitch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsDashboardFragment_.this.rememberLastSearchSwitchOnClick();
                }

            }
            );
        }
        if (debugButton!= null) {
            debugButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsDashboardFragment_.this.debugButtonOnClick();
                }

            }
            );
        }
        // Called only after every field and listener above is bound, so both methods can rely on
        // them; initialSetup always runs before afterViewBinding.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // A missing bundle skips all injection, and each key is read only when present, so an
        // absent key leaves that field at its current value; the keys match those written by
        // FragmentBuilder_.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("style")) {
                style = args_.getParcelable("style");
            }
            if (args_.containsKey("device")) {
                device = args_.getParcelable("device");
            }
            if (args_.containsKey("agent")) {
                agent = args_.getParcelable("agent");
            }
            if (args_.containsKey("feed")) {
                feed = args_.getParcelable("feed");
            }
            if (args_.containsKey("user")) {
                user = args_.getParcelable("user");
            }
        }
    }

    protected void updateStyle() {
        // Queues the superclass call for the main thread with zero delay, so a caller on any
        // thread can trigger the view update; the same pattern repeats for each UI wrapper below.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.updateStyle();
            }

        }, 0);
    }

    /**
     * The resource id is captured as a final parameter because the Runnable reads it later, when
     * it runs on the main thread.
     */
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.showCompleteTaskDialog(resString);
            }

        }, 0);
    }

    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.showProgressTaskDialog(resString);
            }

        }, 0);
    }

    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.dismissProgressDialog();
            }

        }, 0);
    }

    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.setIcon(imageView, imageResID);
            }

        }, 0);
    }

    /**
     * The event handlers from here on only forward their payload to the superclass version queued
     * on the main thread, so the UI work they do happens there.
     */
    public void onNewMessage(final int unreadMessageCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onNewMessage(unreadMessageCount);
            }

        }, 0);
    }

    public void onNewSearch(final int notViewedCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onNewSearch(notViewedCount);
            }

        }, 0);
    }

    public void onNewFavorite(final int notViewedFavorites) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onNewFavorite(notViewedFavorites);
            }

        }, 0);
    }

    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onStateEvent(stateEvent);
            }

        }, 0);
    }

    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onSearchEvent(search);
            }

        }, 0);
    }

    public void onSearchResultEvent(final SearchResults searchUpdateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onSearchResultEvent(searchUpdateEvent);
            }

        }, 0);
    }

    public void onRefineSearchEvent(final SearchUpdateData refineSearchEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onRefineSearchEvent(refineSearchEvent);
            }

        }, 0);
    }

    public void onListingSelectEvent(final ListingSelectData listingSelectEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onListingSelectEvent(listingSelectEvent);
            }

        }, 0);
    }

    public void onVisibleListingEvent(final VisibleListings visibleListingsEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onVisibleListingEvent(visibleListingsEvent);
            }

        }, 0);
    }

    public void onDetailListing(final ListingDetails detailedListing) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onDetailListing(detailedListing);
            }

        }, 0);
    }

    public void onMortgageResult(final MortgageResults mortgageResult) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onMortgageResult(mortgageResult);
            }

        }, 0);
    }

    public void onListingNoteEvent(final String listingIdEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onListingNoteEvent(listingIdEvent);
            }

        }, 0);
    }

    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onSignInPrompt(isOptional);
            }

        }, 0);
    }

    public void onErrorEvent(final REWError error) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // The superclass call is queued a second time from inside the first task, so it
                // runs on a later main-thread pass than the single-hop wrappers.
                UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        SettingsDashboardFragment_.super.onErrorEvent(error);
                    }

                }, 0);
            }

        }
        , 0);
    }

    public void onEulaAcceptedEvent(final Boolean eulaEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.onEulaAcceptedEvent(eulaEvent);
            }

        }, 0);
    }

    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // Same two-step queuing as onErrorEvent, carrying the isFullUpdate flag through
                // both Runnables.
                UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        SettingsDashboardFragment_.super.onREWContextEvent(isFullUpdate);
                    }

                }, 0);
            }

        }
        , 0);
    }

    /**
     * Package-private like populateSettingsBranding, yet still routed to the main thread so
     * callers need not be on it.
     */
    void showDebugButton() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.showDebugButton();
            }

        }, 0);
    }

    void populateSettingsBranding(final ViewGroup branding) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsDashboardFragment_.super.populateSettingsBranding(branding);
            }

        }, 0);
    }

    public void onReconnectEvent(final REWError.ErrorHandler errorHandler) {
        // Runs the superclass reconnect logic on a BackgroundExecutor thread; any Throwable is
        // passed to the default uncaught exception handler so it reaches the process's crash
        // handling instead of ending inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    SettingsDashboardFragment_.super.onReconnectEvent(errorHandler);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The parameters shadow the injected fields of the same names, so the superclass receives the
     * values passed here, which may differ from the fragment arguments.
     */
    void addSettingsBranding(final Feed feed, final Style style, final InfoAgent assignedAgent) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    SettingsDashboardFragment_.super.addSettingsBranding(feed, style, assignedAgent);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects values in the inherited args Bundle; build creates the fragment and attaches that
     * bundle as its arguments, so injectFragmentArguments_ finds them in onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsDashboardFragment_.FragmentBuilder_, SettingsDashboardFragment>
    {


        @Override
        public SettingsDashboardFragment build() {
            // Creates this subclass, not the base type, so the view binding and thread dispatch
            // above apply to the returned fragment.
            SettingsDashboardFragment_ fragment = new SettingsDashboardFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Each setter stores a Parcelable under a fixed key, overwriting any earlier value for
         * that key, and returns the builder for chaining.
         */
        public SettingsDashboardFragment_.FragmentBuilder_ style(Style style) {
            args.putParcelable("style", style);
            return this;
        }

        public SettingsDashboardFragment_.FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

        public SettingsDashboardFragment_.FragmentBuilder_ agent(InfoAgent agent) {
            args.putParcelable("agent", agent);
            return this;
        }

        public SettingsDashboardFragment_.FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public SettingsDashboardFragment_.FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

    }

}
