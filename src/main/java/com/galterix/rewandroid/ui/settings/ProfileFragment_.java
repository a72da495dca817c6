/*
 * Runs the profile settings screen on top of ProfileFragment. It inflates the layout, binds the
 * view fields and click handlers once the view exists, and copies builder-supplied arguments into
 * the parent's fields before the parent's onCreate runs. OnViewChangedNotifier links the two
 * phases: the listener registered during onCreate is fired from onViewCreated, and that call runs
 * onViewChanged to do the binding. Overridden callbacks either post the parent body to the main
 * thread through UiThreadExecutor or run it on a worker thread through BackgroundExecutor, so
 * callers can invoke them from any thread. FragmentBuilder_, returned by builder(), writes the
 * argument keys that injectFragmentArguments_ reads back.
 */
package com.galterix.rewandroid.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.ImageView;
import com.rey.material.widget.Switch;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as both the view source (HasViews) and the listener (OnViewChangedListener), so
 * onViewChanged receives this same object and looks up views through internalFindViewById.
 */
public final class ProfileFragment_
    extends ProfileFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView. It is the only place internalFindViewById searches, and it is
     * null before the view is created and again after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier that holds the listener registered during onCreate and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate already sees the argument
        // fields injected from the Bundle.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null rather than throwing when there is no view yet. The null checks in
        // onViewChanged rely on this to skip listener wiring. The cast is unchecked, so a widget
        // of the wrong type fails with ClassCastException at the caller's cast, not here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply the view. fragment_profile is inflated only
        // when the parent returns null, and attachToRoot is false because the fragment manager
        // attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound reference is dropped once the view is torn down, so a fragment kept on the
        // back stack does not hold the old hierarchy. Code that reads these fields between
        // onDestroyView and the next onViewChanged sees null.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        profileContainer = null;
        profileWrapper = null;
        signOutButton = null;
        firstNameTxt = null;
        lastNameTxt = null;
        emailTxt = null;
        phoneTxt = null;
        savedSearchSwitch = null;
        emailUpdateSwitch = null;
        pushSavedSearchSwitch = null;
        pushMessageSwitch = null;
        pushFavoritesSwitch = null;
        contactInfoContainer = null;
        contactInfoHeader = null;
        emailAlertsContainer = null;
        emailAlertsHeader = null;
        pushNotificationsContainer = null;
        pushNotificationsHeader = null;
        pushSavedSearchSwitchLabel = null;
        pushMessageSwitchLabel = null;
        pushFavoritesSwitchLabel = null;
        savedSearchSwitchLabel = null;
        emailUpdateSwitchLabel = null;
        progressView = null;
        selectAgentContainer = null;
        selectAgentText = null;
        selectAgentTitleText = null;
        selectAgentIcon = null;
        imageViewUpdateIcon = null;
        pushSearchesContainer = null;
        pushFavoritesContainer = null;
        pushMessagesContainer = null;
        selectAgentOuterContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent has handled the new view, passing this so every
        // lookup searches contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; see FragmentBuilder_.
     */
    public static ProfileFragment_.FragmentBuilder_ builder() {
        return new ProfileFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is missing from the inflated layout. The casts assume
        // the layout declares these widget types.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        profileContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.profile_container));
        profileWrapper = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.profile_wrapper));
        signOutButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.profile_sign_out_button));
        firstNameTxt = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.profile_first_name));
        lastNameTxt = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.profile_last_name));
        emailTxt = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.profile_email));
        phoneTxt = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.profile_phone));
        savedSearchSwitch = ((Switch) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.saved_search_switch));
        emailUpdateSwitch = ((Switch) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.email_update_switch));
        pushSavedSearchSwitch = ((Switch) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.push_saved_search_switch));
        pushMessageSwitch = ((Switch) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.push_message_switch));
        pushFavoritesSwitch = ((Switch) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.push_favorite_switch));
        contactInfoContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.contact_information_container));
        contactInfoHeader = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.contact_information_header));
        emailAlertsContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.email_alerts_container));
        emailAlertsHeader = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.email_alerts_header));
        pushNotificationsContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.push_notifications_container));
        pushNotificationsHeader = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.push_notifications_header));
        pushSavedSearchSwitchLabel = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.push_saved_search_switch_label));
        pushMessageSwitchLabel = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.push_message_switch_label));
        pushFavoritesSwitchLabel = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.push_favorite_switch_label));
        savedSearchSwitchLabel = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.saved_search_switch_label));
        emailUpdateSwitchLabel = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.email_update_switch_label));
        progressView = ((CircularProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.results_progress_bar));
        selectAgentContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.select_agent_container));
        selectAgentText = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.select_agent_text));
        selectAgentTitleText = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.select_agent_title_text));
        selectAgentIcon = ((SimpleDraweeView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.select_agent_icon));
        imageViewUpdateIcon = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.menu_item_one));
        pushSearchesContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.push_saved_search_switch_container));
        pushFavoritesContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.push_favorite_switch_container));
        pushMessagesContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.push_message_switch_container));
        {
            View view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.privacy_policy_link);
            // The privacy link gets a click handler only when it exists in the layout; it is not
            // stored in a field.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileFragment_.this.openPrivacyPolicy(view);
                    }

                }
                );
            }
        }
        // Like the other listeners, the handler is attached only when the lookup succeeded, so a
        // layout without the button loses the sign-out action silently rather than crashing.
        if (signOutButton!= null) {
            signOutButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.logoutOnClick();
                }

            }
            );
        }
        if (imageViewUpdateIcon!= null) {
            imageViewUpdateIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.onClickUpdateIcon();
                }

            }
            );
        }
        // Both fields point to the same container. onDestroyView clears both, so neither keeps the
        // old view alive.
        selectAgentOuterContainer = selectAgentContainer;
        // initialSetup and afterViewBinding run only after every field above has been assigned, so
        // either may use any bound view. Moving them earlier would expose unassigned fields.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // getArguments is null when the fragment was created without setArguments. In that case
        // every field keeps the value the parent gave it.
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each key is checked first, so an absent key leaves the field untouched instead of
            // overwriting it with null. Example: builder().user(u).fromSetting(true).build() fills
            // only user and fromSetting here.
            if (args_.containsKey("style")) {
                style = ((Style) args_.getParcelable("style"));
            }
            if (args_.containsKey("device")) {
                device = ((Device) args_.getParcelable("device"));
            }
            if (args_.containsKey("user")) {
                user = ((User) args_.getParcelable("user"));
            }
            if (args_.containsKey("agent")) {
                agent = ((InfoAgent) args_.getParcelable("agent"));
            }
            if (args_.containsKey("feed")) {
                feed = ((Feed) args_.getParcelable("feed"));
            }
            if (args_.containsKey("fromSetting")) {
                // Read with getSerializable because the builder stores the Boolean with
                // putSerializable. A stored null yields a null Boolean, not false.
                fromSetting = ((Boolean) args_.getSerializable("fromSetting"));
            }
        }
    }

    @Override
    protected void updateStyle() {
        // Same pattern as each UI-thread override through popBackStack: the arguments are captured
        // as finals and the parent body is handed to UiThreadExecutor with zero delay. The call
        // returns to its caller before the parent body has run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.updateStyle();
            }

        }
        , 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        // resString is captured as final, so the value passed at call time is the one the dialog
        // shows, even when the call comes from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.showCompleteTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.showProgressTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.dismissProgressDialog();
            }

        }
        , 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.setIcon(imageView, imageResID);
            }

        }
        , 0);
    }

    @Override
    public void onNewMessage(final int unread) {
        // Counts arriving from any thread reach the parent's handler on the main thread, where it
        // can update badge views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onNewMessage(unread);
            }

        }
        , 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onNewSearch(newSearchCount);
            }

        }
        , 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }
        , 0);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        // Events are delivered in the order they are posted to UiThreadExecutor, one after another
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onStateEvent(stateEvent);
            }

        }
        , 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onSearchEvent(search);
            }

        }
        , 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onSearchResultEvent(searchResults);
            }

        }
        , 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onRefineSearchEvent(searchUpdateData);
            }

        }
        , 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }
        , 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }
        , 0);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onDetailListing(listingDetails);
            }

        }
        , 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onMortgageResult(mortgageResults);
            }

        }
        , 0);
    }

    @Override
    public void onListingNoteEvent(final String listingNote) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onListingNoteEvent(listingNote);
            }

        }
        , 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onSignInPrompt(isOptional);
            }

        }
        , 0);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The parent handler is reached only after the outer task runs and then posts this
                // inner task in turn.
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ProfileFragment_.super.onErrorEvent(rewError);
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
                ProfileFragment_.super.onEulaAcceptedEvent(result);
            }

        }
        , 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.onREWContextEvent(isFullUpdate);
            }

        }
        , 0);
    }

    @Override
    public void exitToSetting() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.exitToSetting();
            }

        }
        , 0);
    }

    @Override
    void displayProfile() {
        // displayProfile can be triggered from background work such as updateProfile. Posting it
        // here keeps the parent's view updates on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.displayProfile();
            }

        }
        , 0);
    }

    @Override
    public void populateAgentContainer(final String agentName, final String agentImageURL) {
        // Both strings are captured as finals and passed unchanged to the parent on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.populateAgentContainer(agentName, agentImageURL);
            }

        }
        , 0);
    }

    @Override
    public void popBackStack() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.popBackStack();
            }

        }
        , 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // Runs the parent body on a BackgroundExecutor thread. The caller returns at once, and the
        // parent body does not run on the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Any Throwable from the parent is passed to the process's default
                    // uncaught-exception handler, so it is not lost inside the executor.
                    ProfileFragment_.super.onReconnectEvent(reconnectHandler);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateProfile() {
        // The profile update runs off the main thread like onReconnectEvent, with the same error
        // forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileFragment_.super.updateProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void logoutUser() {
        // Logout work runs on a BackgroundExecutor thread, so tapping sign-out through
        // logoutOnClick does not block the UI thread here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileFragment_.super.logoutUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the args Bundle inherited from FragmentBuilder, one chained setter per
     * field.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ProfileFragment_.FragmentBuilder_, ProfileFragment >
    {


        @Override
        public ProfileFragment build() {
            // Creates ProfileFragment_ rather than the parent class, so the argument injection and
            // view binding above apply. The parent return type hides this from callers.
            ProfileFragment_ fragment_ = new ProfileFragment_();
            // The Bundle is attached before the fragment is added, and onCreate reads it through
            // injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProfileFragment_.FragmentBuilder_ style(Style style) {
            // The key "style" must match the one checked in injectFragmentArguments_. A mismatch
            // would leave the field unset without any error.
            args.putParcelable("style", style);
            return this;
        }

        public ProfileFragment_.FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

        public ProfileFragment_.FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public ProfileFragment_.FragmentBuilder_ agent(InfoAgent agent) {
            args.putParcelable("agent", agent);
            return this;
        }

        public ProfileFragment_.FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public ProfileFragment_.FragmentBuilder_ fromSetting(Boolean fromSetting) {
            // Stored with putSerializable to match the getSerializable read, which allows a null
            // Boolean to round-trip.
            args.putSerializable("fromSetting", fromSetting);
            return this;
        }

    }

}
