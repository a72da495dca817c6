/*
 * Subclass of DebugFragment that binds its layout views, click handlers, fragment arguments and
 * saved state, and moves many inherited methods onto the main thread or a worker thread. During
 * creation, onCreate registers this instance as a view-change listener and reads the arguments and
 * saved state. onCreateView then supplies the content view, and onViewCreated fires onViewChanged,
 * which looks up the views, attaches listeners and calls initialSetup and afterViewBinding.
 * onDestroyView drops the content view and every bound field, so the views are looked up again
 * when the view is rebuilt. builder() creates instances carrying the style and device arguments
 * that onCreate later reads.
 */
package com.galterix.rewandroid.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DebugFragment_
    extends DebugFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onViewCreated uses it to call onViewChanged on the listeners that
     * were registered while it was the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of this fragment, set in onCreateView and cleared in onDestroyView;
     * internalFindViewById searches only inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration in init_ lands on it
        // and not on some other notifier; the previous notifier is put back once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected arguments and the restored THEME_REFRESH
        // flag are already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView; onViewChanged checks each
        // looked-up button for null before attaching a listener.
        return ((contentView_ == null)? null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority; fragment_debug is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_debug, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and all bound views lets the old hierarchy be released; the fields
        // stay null until onViewChanged runs for a new view.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        crashButton = null;
        forgetAgentButton = null;
        clearEULAButton = null;
        themeRefreshButton = null;
        badgeSimulateButton = null;
        clearImageCacheButton = null;
        developCodebaseButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to this
        // fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent sees the view first, then onViewChanged runs on this fragment through the
        // notifier to bind fields and listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starting point for building the fragment with arguments; see FragmentBuilder_.
     */
    public static DebugFragment_.FragmentBuilder_ builder() {
        return new DebugFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current content view; an id missing from the layout
        // leaves its field null.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        crashButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.crash_button));
        forgetAgentButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.forget_agent_id));
        clearEULAButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.clear_eula_agreement));
        themeRefreshButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.theme_refresh));
        badgeSimulateButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.badge_simulation));
        clearImageCacheButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.clear_image_cache));
        developCodebaseButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.develop_codebase));
        {
            // The privacy link is not kept in a field; it only gets a listener, which passes the
            // clicked view on to openPrivacyPolicy.
            View view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.privacy_policy_link);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DebugFragment_.this.openPrivacyPolicy(view);
                    }

                }
                );
            }
        }
        // Each button gets its listener only when it was found, so a layout without that id leaves
        // the action unreachable instead of throwing.
        if (crashButton!= null) {
            crashButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DebugFragment_.this.crashButtonOnClick();
                }

            }
            );
        }
        if (forgetAgentButton!= null) {
            forgetAgentButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DebugFragment_.this.forgetAgentButtonOnClick();
                }

            }
            );
        }
        if (clearEULAButton!= null) {
            clearEULAButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DebugFragment_.this.clearEULAButtonOnClick();
                }

            }
            );
        }
        if (themeRefreshButton!= null) {
            themeRefreshButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DebugFragment_.this.themeRefreshOnClick();
                }

            }
            );
        }
        if (clearImageCacheButton!= null) {
            clearImageCacheButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DebugFragment_.this.clearImageCacheButtonOnClick();
                }

            }
            );
        }
        // The badge button's handler is badgeSimulationOnClick.
        if (badgeSimulateButton!= null) {
            badgeSimulateButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DebugFragment_.this.badgeSimulationOnClick();
                }

            }
            );
        }
        if (developCodebaseButton!= null) {
            developCodebaseButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DebugFragment_.this.developCodebaseOnClick();
                }

            }
            );
        }
        // Both hooks run after every field above has been looked up and every found button has its
        // listener; initialSetup runs before afterViewBinding, and either may still see null
        // fields.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // Arguments come from FragmentBuilder_; a missing bundle or a missing key leaves the field
        // at its current value.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("style")) {
                style = args_.getParcelable("style");
            }
            if (args_.containsKey("device")) {
                device = args_.getParcelable("device");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // THEME_REFRESH is the only value saved here; restoreSavedInstanceState_ reads it back
        // during onCreate.
        outState.putBoolean("THEME_REFRESH", THEME_REFRESH);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A fresh start has no saved bundle, so THEME_REFRESH keeps its current value.
        if (savedInstanceState == null) {
            return ;
        }
        // getBoolean returns false when the key is absent.
        THEME_REFRESH = savedInstanceState.getBoolean("THEME_REFRESH");
    }

    @Override
    protected void updateStyle() {
        // Posts the parent's updateStyle to the main thread's queue with zero delay; this method
        // returns at once, and the parent's code runs on a later turn of the main loop, even when
        // the caller is already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.updateStyle();
            }

        }
        , 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        // The resource id is final so the posted task can capture it; the parent's method receives
        // the same value later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.showCompleteTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.showProgressTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.dismissProgressDialog();
            }

        }
        , 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.setIcon(imageView, imageResID);
            }

        }
        , 0);
    }

    /**
     * From here through onREWContextEvent, each handler uses the same posting pattern, so callers
     * on any thread reach the parent's handler on the main thread, one queue turn later.
     */
    @Override
    public void onNewMessage(final int unread) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onNewMessage(unread);
            }

        }
        , 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onNewSearch(newSearchCount);
            }

        }
        , 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }
        , 0);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onStateEvent(stateEvent);
            }

        }
        , 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onSearchEvent(search);
            }

        }
        , 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onSearchResultEvent(searchResults);
            }

        }
        , 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onRefineSearchEvent(searchUpdateData);
            }

        }
        , 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }
        , 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }
        , 0);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onDetailListing(listingDetails);
            }

        }
        , 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onMortgageResult(mortgageResults);
            }

        }
        , 0);
    }

    @Override
    public void onListingNoteEvent(final String listingNote) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onListingNoteEvent(listingNote);
            }

        }
        , 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onSignInPrompt(isOptional);
            }

        }
        , 0);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        // Posted twice: the outer task runs on the main thread and queues the inner one, so the
        // parent's onErrorEvent runs one queue turn later than the other posted handlers.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        DebugFragment_.super.onErrorEvent(rewError);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onEulaAcceptedEvent(result);
            }

        }
        , 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugFragment_.super.onREWContextEvent(isFullUpdate);
            }

        }
        , 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // Runs the parent's reconnect handling on a BackgroundExecutor worker instead of the
        // calling thread, so the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DebugFragment_.super.onReconnectEvent(reconnectHandler);
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler together
                    // with the worker thread, so it is reported as if it were uncaught rather than
                    // stopping inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateRewContext(final boolean devCodeBase) {
        // Same background pattern as onReconnectEvent: the flag is final so the task can capture
        // it, and failures go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DebugFragment_.super.updateRewContext(devCodeBase);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the inherited args bundle; build() attaches that bundle to a new
     * DebugFragment_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DebugFragment_.FragmentBuilder_, DebugFragment>
    {


        public DebugFragment build() {
            DebugFragment_ fragment_ = new DebugFragment_();
            // Arguments are set here, before the fragment is added; onCreate reads them back
            // through injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public DebugFragment_.FragmentBuilder_ style(Style style) {
            // The key "style" must match the key read in injectFragmentArguments_, or the value is
            // never injected.
            args.putParcelable("style", style);
            return this;
        }

        public DebugFragment_.FragmentBuilder_ device(Device device) {
            // The key "device" must likewise match the key read in injectFragmentArguments_.
            args.putParcelable("device", device);
            return this;
        }

    }

}
