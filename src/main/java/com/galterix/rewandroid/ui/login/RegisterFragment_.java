/*
 * Supplies the registration screen's view binding, argument injection, state saving, click wiring
 * and thread hand-off on top of RegisterFragment. onCreate makes this instance's notifier current,
 * registers itself, copies arguments into fields and restores the selected agent before the
 * superclass runs. onCreateView keeps or inflates the root view, and onViewCreated then fires
 * onViewChanged, which binds every view field, attaches click handlers and finally calls
 * initialSetup and afterView. Most remaining overrides hand the superclass call to the main
 * thread, while onReconnectEvent and register run it on a background executor. FragmentBuilder_
 * writes the argument keys that injectFragmentArguments_ reads back.
 */
package com.galterix.rewandroid.ui.login;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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
import com.galterix.rewandroid.rew.agent.AgentResult;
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

public final class RegisterFragment_
    extends RegisterFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: listeners registered while it is current in onCreate are stored here,
     * and onViewCreated fires it so onViewChanged runs once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; null before the view is created and after onDestroyView, which
     * is when internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener works on whichever notifier is current, so this one is
        // swapped in first and the previous one is put back afterwards. The swap-back keeps later
        // registrations off this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected arguments and the restored selectedAgent are
        // already in their fields when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView find no root and yield null
        // rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast to the caller's expected type; a view of another class fails with
        // ClassCastException where the result is assigned.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view returned by the superclass wins; fragment_register is inflated only when it
        // returns null. attachToRoot is false because the fragment manager adds the returned view
        // to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_register, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and every bound view so the detached hierarchy is not kept alive while
        // the fragment itself survives, for example on the back stack. The next onCreateView and
        // onViewChanged bind the fields again.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        firstNameText = null;
        lastNameText = null;
        emailText = null;
        phoneText = null;
        signUp = null;
        registerPasswordText = null;
        registerConfirmPasswordText = null;
        registerContainer = null;
        registerDetailsContainer = null;
        registerEmailContainer = null;
        selectAgentContainer = null;
        selectAgentText = null;
        selectAgentTitleText = null;
        selectAgentIcon = null;
        emailUpdateSwitch = null;
        registerNotice = null;
        emailUpdateSwitchLabel = null;
        selectAgentOuterContainer = null;
        emailUpdateNotice = null;
        passwordContainer = null;
    }

    /**
     * Order matters: the listener is registered while this instance's notifier is current, then
     * arguments are copied, then the saved state overwrites only selectedAgent.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass runs first, then the notify call triggers onViewChanged. That lookup goes
        // through contentView_, which onCreateView set just before.
        super.onViewCreated(view, savedInstanceState) ;
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; see FragmentBuilder_.
     */
    public static RegisterFragment_.FragmentBuilder_ builder() {
        return new RegisterFragment_.FragmentBuilder_();
    }

    /**
     * Binds each field from the current layout; an id missing from the layout leaves its field
     * null. Click handlers below are attached only to views that were found, so a layout without
     * one of them loses that click without crashing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        firstNameText = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.register_first_name));
        lastNameText = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.register_last_name));
        emailText = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.register_email));
        phoneText = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.register_phone));
        signUp = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.register_button));
        registerPasswordText = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.register_password));
        registerConfirmPasswordText = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.register_confirm_password));
        registerContainer = ((ScrollView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.register_container));
        registerDetailsContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.register_details_container));
        selectAgentContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.select_agent_center_container));
        selectAgentText = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.select_agent_text));
        selectAgentTitleText = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.select_agent_title_text));
        selectAgentIcon = ((SimpleDraweeView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.select_agent_icon));
        emailUpdateSwitch = ((Switch) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.email_update_switch));
        registerNotice = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.notice_register));
        emailUpdateSwitchLabel = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.email_update_switch_label));
        selectAgentOuterContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.select_agent_container));
        emailUpdateNotice = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.email_update_notice));
        passwordContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.password_container));
        // The privacy policy link is not kept in a field; only its click handler is attached,
        // forwarding the clicked view to openPrivacyPolicy.
        View view_privacy_policy_link = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.privacy_policy_link);
        if (view_privacy_policy_link!= null) {
            view_privacy_policy_link.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterFragment_.this.openPrivacyPolicy(view);
                }

            }
            );
        }
        if (selectAgentContainer!= null) {
            // Tapping the agent area calls setAgentContainerClickListener, which takes no view
            // argument.
            selectAgentContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterFragment_.this.setAgentContainerClickListener();
                }

            }
            );
        }
        if (signUp!= null) {
            // The sign-up button's handler calls registerOnClick.
            signUp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterFragment_.this.registerOnClick();
                }

            }
            );
        }
        // registerEmailContainer gets no lookup of its own; it points at the same view as
        // registerDetailsContainer, so changes through either field affect one view.
        registerEmailContainer = registerDetailsContainer;
        // initialSetup and then afterView run only after every field is bound and every listener
        // attached, so both can use any view found above.
        initialSetup();
        afterView();
    }

    private void injectFragmentArguments_() {
        // Each key is optional; a missing key or a null Bundle leaves that field as it was.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("style")) {
                style = ((Style) args.getParcelable("style"));
            }
            if (args.containsKey("assignedAgent")) {
                assignedAgent = ((InfoAgent) args.getParcelable("assignedAgent"));
            }
            if (args.containsKey("feed")) {
                feed = ((Feed) args.getParcelable("feed"));
            }
            if (args.containsKey("device")) {
                device = ((Device) args.getParcelable("device"));
            }
            if (args.containsKey("fromSetting")) {
                // fromSetting is stored with putSerializable by the builder, so it is read back as
                // a Serializable and cast to Boolean.
                fromSetting = ((Boolean) args.getSerializable("fromSetting"));
            }
            if (args.containsKey("user")) {
                user = ((User) args.getParcelable("user"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only selectedAgent is saved here; style, feed, device, user and the other injected
        // fields come back from the fragment arguments when the fragment is recreated.
        savedInstanceState.putParcelable("selectedAgent", selectedAgent);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // No saved state on a first creation, so selectedAgent keeps its default.
        if (savedInstanceState == null) {
            return ;
        }
        selectedAgent = ((AgentResult) savedInstanceState.getParcelable("selectedAgent"));
    }

    @Override
    protected void updateStyle() {
        // Posts the superclass call to the main thread with zero delay and an empty id, so a
        // caller on any thread can ask for a style update.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.updateStyle();
            }

        }
        , 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        // The string resource id is captured as a final and passed unchanged to the superclass on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.showCompleteTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        // Same main-thread hand-off as the completion dialog, so progress and completion dialogs
        // are both shown from the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.showProgressTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void dismissProgressDialog() {
        // Dismissal is posted too, so it follows any show request already queued on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.dismissProgressDialog();
            }

        }
        , 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        // The target view and the image resource id are both captured so the icon is set on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.setIcon(imageView, imageResID);
            }

        }
        , 0);
    }

    @Override
    public void onNewMessage(final int unread) {
        // Unread count delivered from the event source is applied on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onNewMessage(unread);
            }

        }
        , 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        // The count is forwarded as is; zero or negative values are handled, if at all, by the
        // superclass.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onNewSearch(newSearchCount);
            }

        }
        , 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        // Same hand-off for the favorites count.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onNewFavorite(newFavoriteCount);
            }

        }
        , 0);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        // State events may be raised off the main thread; the superclass handler always receives
        // them on it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onStateEvent(stateEvent);
            }

        }
        , 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        // The search object is passed by reference, so the superclass sees any change made to it
        // before the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onSearchEvent(search);
            }

        }
        , 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        // Search results reach the superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onSearchResultEvent(searchResults);
            }

        }
        , 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        // Refine-search data is forwarded unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onRefineSearchEvent(searchUpdateData);
            }

        }
        , 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        // Listing selection is forwarded on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onListingSelectEvent(listingSelectData);
            }

        }
        , 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        // Visible listings are forwarded on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onVisibleListingEvent(visibleListings);
            }

        }
        , 0);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        // Listing details are forwarded on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onDetailListing(listingDetails);
            }

        }
        , 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        // Mortgage results are forwarded on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onMortgageResult(mortgageResults);
            }

        }
        , 0);
    }

    @Override
    public void onListingNoteEvent(final String listingNote) {
        // The note string is forwarded unchanged, null included.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onListingNoteEvent(listingNote);
            }

        }
        , 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        // The optional flag is a boxed Boolean and may be null when it reaches the superclass.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.onSignInPrompt(isOptional);
            }

        }
        , 0);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        // Posted twice: the outer task runs on the main thread and queues the inner one, so the
        // superclass error handler runs one main-loop pass later than a single hand-off would.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        RegisterFragment_ .super.onErrorEvent(rewError);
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
                RegisterFragment_ .super.onEulaAcceptedEvent(result);
            }

        }
        , 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        // Same double posting as onErrorEvent, so the context update reaches the superclass after
        // tasks that were already queued when the outer task ran.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        RegisterFragment_ .super.onREWContextEvent(isFullUpdate);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void exitFragment() {
        // Leaving the fragment is posted to the main thread, so it runs after tasks queued before
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.exitFragment();
            }

        }
        , 0);
    }

    @Override
    protected void setSelectedAgentContainer() {
        // The selected-agent area is refreshed on the main thread, so selectedAgent can be changed
        // on another thread before this is called.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.setSelectedAgentContainer();
            }

        }
        , 0);
    }

    @Override
    protected void initViewWithConfig(final InfoAgent infoAgentResult, final Feed feed) {
        // Both arguments are captured, so the values passed in are used even if the feed field
        // changes before the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_ .super.initViewWithConfig(infoAgentResult, feed);
            }

        }
        , 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // Runs the superclass reconnect handling off the main thread; an empty id and serial with
        // zero delay means no grouping or cancellation applies.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterFragment_ .super.onReconnectEvent(reconnectHandler);
                } catch (Throwable e) {
                    // Any Throwable is passed to the process-wide default handler instead of being
                    // lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void register(final Device thisDevice, final InfoAgent assignedAgent, final Style style) {
        // The superclass register call runs on a background thread with the device, agent and
        // style captured at call time; a failure goes to the default uncaught exception handler
        // exactly as in onReconnectEvent.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterFragment_ .super.register(thisDevice, assignedAgent, style);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder over the inherited args Bundle; each setter stores one value under the key
     * injectFragmentArguments_ reads and returns the builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<RegisterFragment_.FragmentBuilder_, RegisterFragment>
    {


        @Override
        public RegisterFragment build() {
            // Always creates this subclass rather than RegisterFragment, so the binding and thread
            // hand-off above apply to the returned instance.
            RegisterFragment_ fragment_ = new RegisterFragment_();
            // Arguments must be attached before the fragment is added, because
            // injectFragmentArguments_ reads them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public RegisterFragment_.FragmentBuilder_ style(Style style) {
            // Key "style" must match the one read in injectFragmentArguments_.
            args.putParcelable("style", style);
            return this;
        }

        public RegisterFragment_.FragmentBuilder_ assignedAgent(InfoAgent assignedAgent) {
            // Key "assignedAgent" must match the one read in injectFragmentArguments_.
            args.putParcelable("assignedAgent", assignedAgent);
            return this;
        }

        public RegisterFragment_.FragmentBuilder_ feed(Feed feed) {
            // Key "feed" must match the one read in injectFragmentArguments_.
            args.putParcelable("feed", feed);
            return this;
        }

        public RegisterFragment_.FragmentBuilder_ device(Device device) {
            // Key "device" must match the one read in injectFragmentArguments_.
            args.putParcelable("device", device);
            return this;
        }

        public RegisterFragment_.FragmentBuilder_ fromSetting(Boolean fromSetting) {
            // Stored with putSerializable, matching the getSerializable read on the other side.
            args.putSerializable("fromSetting", fromSetting);
            return this;
        }

        public RegisterFragment_.FragmentBuilder_ user(User user) {
            // Key "user" must match the one read in injectFragmentArguments_.
            args.putParcelable("user", user);
            return this;
        }

    }

}
