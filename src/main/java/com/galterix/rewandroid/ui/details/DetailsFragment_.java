/*
 * Wires a DetailsFragment to its views, its arguments and its threads. onCreate registers this
 * instance on a private view-change notifier and copies bundle arguments into fields before the
 * base onCreate runs. onCreateView keeps the root view, and onViewCreated fires the notifier,
 * which calls onViewChanged to look up each view, attach click handlers and run the base setup
 * hooks. Most overrides reroute a base method: view-side work is queued on the main thread, while
 * getListing, actionFavorite, executeInquire, checkStreetView and a few others run on a background
 * executor. onDestroyView drops each view field bound in onViewChanged, and FragmentBuilder_
 * writes arguments under the same keys that injectFragmentArguments_ reads.
 */
package com.galterix.rewandroid.ui.details;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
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
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.listing.details.basic.ListingDetailsBasic;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.views.Avatar;
import com.rey.material.widget.ImageView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;

/**
 * Subclass that the builder instantiates in place of DetailsFragment; HasViews lets the notifier
 * look up views through internalFindViewById, and OnViewChangedListener lets it be called back
 * once the view tree exists.
 */
public final class DetailsFragment_
    extends DetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onCreate installs it as the static current notifier just long enough
     * for init_ to register this fragment on it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before the view is created and again after
     * onDestroyView, and internalFindViewById relies on that.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static notifier and returns the old one;
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // swap makes the registration land on this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the base onCreate already sees injected arguments
        // and the result of afterInject.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous static notifier back, so listeners registered later by other
        // components attach to it rather than to this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of failing when no view exists, so a lookup made before
        // onCreateView or after onDestroyView leaves the field null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may build its own view; only when it returns null is the default layout
        // inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself; passing the container still lets the root's layout params be
            // resolved.
            contentView_ = inflater.inflate(R.layout.fragment_detail_v2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first so it can still use the view fields; clearing them
        // afterwards lets the old view tree be collected while the fragment instance lives on, and
        // the next onViewCreated binds fresh ones.
        super.onDestroyView();
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        viewPager = null;
        listView = null;
        brandingContainer = null;
        detailMasking = null;
        imageComplianceContainer = null;
        listingAddress = null;
        listingDetailsBasicContainer = null;
        streetViewButton = null;
        toolbar = null;
        appBarLayout = null;
        collapsingToolbarLayout = null;
        toolBarTitle = null;
        detailsProgressBar = null;
        detailsContainer = null;
        fragmentDetailView = null;
        imageViewFav = null;
        imageViewShare = null;
        imageViewClose = null;
        detailsErrorContainer = null;
        bottomFloatingItemsContainer = null;
        agentFloatingBarContainer = null;
        agentDetailsAvatar = null;
        agentDetailsName = null;
        agentDetailsPhone = null;
        goToAgentDetailsButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier installed by onCreate; injectFragmentArguments_ then fills
        // fields, and afterInject runs only after that, so it can read them.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        afterInject();
    }

    /**
     * Entry point for creating the fragment with arguments, for example
     * DetailsFragment_.builder().listingMLS(mls).fromFavoriteList(true).build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after the base onViewCreated means the base has finished with the view before
        // onViewChanged binds fields and runs the setup hooks.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on the given HasViews, here this fragment,
        // so an id absent from the layout leaves its field null; a cast throws ClassCastException
        // if an id names a view of another type.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        viewPager = ((ViewPager) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.viewPagerV2));
        listView = ((RecyclerView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.details_listing_recycler_view));
        brandingContainer = ((FrameLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.branding_container));
        detailMasking = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.details_mask));
        imageComplianceContainer = ((FrameLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.image_compliance_container));
        listingAddress = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.listing_address));
        listingDetailsBasicContainer = ((LinearLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.listing_basic_container));
        streetViewButton = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.street_view_icon));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.details_toolbar));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.app_bar_layout));
        collapsingToolbarLayout = ((CollapsingToolbarLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.collapsible_toolbar));
        detailsProgressBar = ((CircularProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.details_progress_bar));
        detailsContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.details_container));
        fragmentDetailView = ((CoordinatorLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.fragment_detail));
        imageViewFav = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.fav_icon));
        imageViewShare = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.share_icon));
        imageViewClose = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.close_icon));
        detailsErrorContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.details_error_container));
        bottomFloatingItemsContainer = ((LinearLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.bottom_floating_items_container));
        agentFloatingBarContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_floating_bar_container));
        agentDetailsAvatar = ((Avatar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_details_avatar));
        agentDetailsName = ((AppCompatTextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_details_name));
        agentDetailsPhone = ((AppCompatTextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_details_phone));
        goToAgentDetailsButton = ((AppCompatImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_floating_bar_button));
        // Handlers are attached only to views that were found, so a layout lacking one of these
        // ids simply gets no handler for it instead of a NullPointerException.
        if (imageViewFav!= null) {
            imageViewFav.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailsFragment_.this.onClickFavIcon();
                }

            }
            );
        }
        if (imageViewClose!= null) {
            imageViewClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailsFragment_.this.onClickCloseIcon();
                }

            }
            );
        }
        if (imageViewShare!= null) {
            imageViewShare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailsFragment_.this.onClickShareIcon();
                }

            }
            );
        }
        if (goToAgentDetailsButton!= null) {
            goToAgentDetailsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailsFragment_.this.agentFloatingBarButton();
                }

            }
            );
        }
        if (agentDetailsPhone!= null) {
            agentDetailsPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailsFragment_.this.phoneButtonOnClick();
                }

            }
            );
        }
        // toolBarTitle is set to the same TextView as action_bar_title, after the lookups, so it
        // points at the view bound in this pass.
        toolBarTitle = action_bar_title;
        // initialSetup and afterViewBinding run last, once every field and handler is in place, so
        // they can use the bound views; they run on every view creation, not once per fragment.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // A field changes only when its key is present; an absent key leaves the field as it was,
        // and with no bundle at all every field is left untouched.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("style")) {
                // Keys here must match the strings FragmentBuilder_ writes; a key renamed on one
                // side only leaves the field unset without any error.
                style = ((Style) args.getParcelable("style"));
            }
            if (args.containsKey("device")) {
                device = ((Device) args.getParcelable("device"));
            }
            if (args.containsKey("assignedAgent")) {
                assignedAgent = ((InfoAgent) args.getParcelable("assignedAgent"));
            }
            if (args.containsKey("feed")) {
                feed = ((Feed) args.getParcelable("feed"));
            }
            if (args.containsKey("user")) {
                user = ((User) args.getParcelable("user"));
            }
            if (args.containsKey("listingMLS")) {
                listingMLS = args.getString("listingMLS");
            }
            if (args.containsKey("listingType")) {
                listingType = args.getString("listingType");
            }
            if (args.containsKey("fromFavoriteList")) {
                // The builder stores this flag with putSerializable, so it is read back with
                // getSerializable and cast; a null stored under the key gives a null Boolean.
                fromFavoriteList = ((Boolean) args.getSerializable("fromFavoriteList"));
            }
        }
    }

    @Override
    protected void updateStyle() {
        // Queues the base method on the main thread's handler with zero delay; the call returns at
        // once and the base method runs later on the main thread, even when the caller is already
        // on it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.updateStyle();
            }
        }, 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        // resString is final so the queued Runnable can capture it; the dialog appears only when
        // the posted task runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.showCompleteTaskDialog(resString);
            }
        }, 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        // Goes through the same main-thread queue as dismissProgressDialog, so a show followed by
        // a dismiss from one thread runs on the main thread in that order.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.showProgressTaskDialog(resString);
            }
        }, 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.dismissProgressDialog();
            }
        }, 0);
    }

    @Override
    public void setIcon(final ImageView imageView,final int imageResID) {
        // imageView and imageResID are captured and applied on the main thread, so this can be
        // called from the background tasks below.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.setIcon(imageView, imageResID);
            }
        }, 0);
    }

    @Override
    public void onNewMessage(final int unread) {
        // Whichever thread delivers the count, the base handler sees it on the main thread, in the
        // order the calls were posted.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onNewMessage(unread);
            }
        }, 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onNewSearch(newSearchCount);
            }
        }, 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onNewFavorite(newFavoriteCount);
            }
        }, 0);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onStateEvent(stateEvent);
            }
        }, 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        // The search object is captured as is and passed on unchanged when the queued task runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onSearchEvent(search);
            }
        }, 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onSearchResultEvent(searchResults);
            }
        }, 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onRefineSearchEvent(searchUpdateData);
            }
        }, 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onListingSelectEvent(listingSelectData);
            }
        }, 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onVisibleListingEvent(visibleListings);
            }
        }, 0);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onDetailListing(listingDetails);
            }
        }, 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onMortgageResult(mortgageResults);
            }
        }, 0);
    }

    @Override
    public void onListingNoteEvent(final String listingNote) {
        // The base handler is queued from inside an already queued main-thread task, so it runs
        // one more pass of the main queue later than a handler posted once.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {

                    @Override
                    public void run() {
                        DetailsFragment_.super.onListingNoteEvent(listingNote);
                    }
                }, 0);
            }
        }, 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onSignInPrompt(isOptional);
            }
        }, 0);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        // Errors go through the same two-step posting as onListingNoteEvent before the base
        // handler sees them.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {

                    @Override
                    public void run() {
                        DetailsFragment_.super.onErrorEvent(rewError);
                    }
                }, 0);
            }
        }, 0);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean result) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onEulaAcceptedEvent(result);
            }
        }, 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        // isFullUpdate is captured as a boxed Boolean, so a null passes through to the base
        // handler unchanged.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.onREWContextEvent(isFullUpdate);
            }
        }, 0);
    }

    @Override
    void showLoadingView() {
        // Loading state is shown on the main thread even when requested from the listing load
        // running in the background.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.showLoadingView();
            }
        }, 0);
    }

    @Override
    void actionFavoriteFailure(final boolean resetAsFavorite) {
        // resetAsFavorite is carried into the main-thread task unchanged.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.actionFavoriteFailure(resetAsFavorite);
            }
        }, 0);
    }

    @Override
    protected void initViewPager() {
        // Pager setup is queued on the main thread, so it runs after the current main-thread work
        // finishes, not inside the caller.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.initViewPager();
            }
        }, 0);
    }

    @Override
    void setAgentDetailsBar() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.setAgentDetailsBar();
            }
        }, 0);
    }

    @Override
    void populateDetailsImageCompliance(final View imageCompliance) {
        // The compliance view is captured here and handed to the base method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.populateDetailsImageCompliance(imageCompliance);
            }
        }, 0);
    }

    @Override
    void toggleFavoriteIcon(final ImageView imageView, final Boolean toggle) {
        // Lets actionFavorite's background task change the icon; the change happens later on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.toggleFavoriteIcon(imageView, toggle);
            }
        }, 0);
    }

    @Override
    protected void populateDisclaimer(final JSONObject disclaimerConfig) {
        // The JSONObject is passed by reference; the base method reads it only when the queued
        // task runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.populateDisclaimer(disclaimerConfig);
            }
        }, 0);
    }

    @Override
    protected void populateRemarks(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.populateRemarks(listingDetails);
            }
        }, 0);
    }

    @Override
    protected void populateListingDetails(final ListingDetails listingDetails) {
        // Listing details and the other populate methods are applied to views on the main thread,
        // whatever thread supplied the data.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.populateListingDetails(listingDetails);
            }
        }, 0);
    }

    @Override
    protected void populateBranding(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.populateBranding(listingDetails);
            }
        }, 0);
    }

    @Override
    void populateAddressText(final String address) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.populateAddressText(address);
            }
        }, 0);
    }

    @Override
    void populateBasics(final LinearLayout basics) {
        // basics is captured and handed to the base method on the main thread, so buildBasics can
        // call this from its background task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.populateBasics(basics);
            }
        }, 0);
    }

    @Override
    void setActionBarTitle(final String title) {
        // title is applied on the main thread; several calls from one thread take effect in call
        // order.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.setActionBarTitle(title);
            }
        }, 0);
    }

    @Override
    public void hideProgress(final boolean animation) {
        // animation is carried unchanged into the queued main-thread task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.hideProgress(animation);
            }
        }, 0);
    }

    @Override
    public void showStreetViewButton() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.showStreetViewButton();
            }
        }, 0);
    }

    @Override
    void noListingError() {
        // The no-listing error is shown on the main thread, so getListing's background task can
        // report it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailsFragment_.super.noListingError();
            }
        }, 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // The base handler is reached through two background tasks, the outer one only submitting
        // the inner; each catches any Throwable and hands it to the default uncaught-exception
        // handler rather than letting it vanish in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

                        @Override
                        public void execute() {
                            try {
                                DetailsFragment_.super.onReconnectEvent(reconnectHandler);
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }

                    }
                    );
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getListing() {
        // Loading runs on the background executor so the caller is not blocked; the view-side
        // overrides above queue themselves on the main thread, so the base can call them from this
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    DetailsFragment_.super.getListing();
                } catch (Throwable e) {
                    // A Throwable from the base method goes to the thread's default
                    // uncaught-exception handler, so a failure here is reported instead of being
                    // swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void addDetailsImageCompliance(final Listing listing) {
        // listing is captured as final and handed to the base method on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    DetailsFragment_.super.addDetailsImageCompliance(listing);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void buildBasics(final ArrayList<ListingDetailsBasic> basics) {
        // The list reference is shared with the caller, not copied, so the background task sees
        // any later changes the caller makes to it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    DetailsFragment_.super.buildBasics(basics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void executeInquire(final String comments) {
        // comments is captured and sent by the base method from a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    DetailsFragment_.super.executeInquire(comments);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void actionFavorite(final ImageView imageView) {
        // Only the ImageView reference travels into this task; toggleFavoriteIcon and
        // actionFavoriteFailure queue themselves on the main thread, so they can be called from
        // here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    DetailsFragment_.super.actionFavorite(imageView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void checkStreetView(final String address) {
        // The street view check runs off the main thread; showStreetViewButton queues itself on
        // the main thread, so the check can call it directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    DetailsFragment_.super.checkStreetView(address);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds on the Bundle held by FragmentBuilder as args; each setter writes one key and returns
     * this for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DetailsFragment>
    {


        @Override
        public DetailsFragment build() {
            // Instantiates the subclass rather than DetailsFragment, so the lifecycle wiring above
            // applies; setArguments is called on a fresh instance before it is added anywhere.
            DetailsFragment_ fragment_ = new DetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ style(Style style) {
            // Passing null still stores the key, so injection later sets the field to null instead
            // of leaving it as it was.
            args.putParcelable("style", style);
            return this;
        }

        public FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

        public FragmentBuilder_ assignedAgent(InfoAgent assignedAgent) {
            args.putParcelable("assignedAgent", assignedAgent);
            return this;
        }

        public FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public FragmentBuilder_ listingMLS(String listingMLS) {
            // Stored with putString and read back with getString under the same key.
            args.putString("listingMLS", listingMLS);
            return this;
        }

        public FragmentBuilder_ listingType(String listingType) {
            args.putString("listingType", listingType);
            return this;
        }

        public FragmentBuilder_ fromFavoriteList(Boolean fromFavoriteList) {
            // Uses putSerializable because the value is a boxed Boolean that may be null;
            // injectFragmentArguments_ reads it back with getSerializable.
            args.putSerializable("fromFavoriteList", fromFavoriteList);
            return this;
        }

    }

}
