/*
 * Subclass that ties AgentFragment to its layout and lifecycle. onCreate registers it as a
 * view-change listener and copies the fragment arguments into style, assignedAgent, user and
 * device. onCreateView supplies the fragment_agent layout, and onViewCreated then fires
 * onViewChanged, which looks up the views, attaches the click handlers and calls initialSetup and
 * afterViewBinding. onDestroyView drops every view reference. Most event callbacks re-dispatch the
 * superclass handler through UiThreadExecutor, and reconnects go through BackgroundExecutor.
 * FragmentBuilder_ stores the values as fragment arguments under the same keys that
 * injectFragmentArguments_ reads.
 */
package com.galterix.rewandroid.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.Button;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentFragment_
    extends AgentFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. Listeners registered during onCreate land here because of the
     * notifier swap below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier as the current one so the registration
        // inside init_ is stored here. The previous notifier is restored afterwards so code that
        // runs later keeps using its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields are already set when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then give null
        // fields.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; fragment_agent is inflated only when the superclass
        // returns null. attachToRoot is false because the fragment manager attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_agent, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases views the fragment no longer shows while the instance itself may live on;
        // onViewChanged binds them again when a new view is created.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        agentImage = null;
        agentName = null;
        agentTagline = null;
        agentWebsite = null;
        agentEmail = null;
        agentPhone = null;
        selectAgentButton = null;
        phoneIcon = null;
    }

    private void init_(Bundle savedInstanceState) {
        // This goes into onViewChangedNotifier_ because of the swap done in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews source, so the lookups in onViewChanged search
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AgentFragment_.FragmentBuilder_ builder() {
        return new AgentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // card_view, action_bar_title and toolbar are inherited fields and are bound here together
        // with the agent views.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        agentImage = ((SimpleDraweeView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_image));
        agentName = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_name));
        agentTagline = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_tagline));
        agentWebsite = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_website));
        agentEmail = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_email));
        agentPhone = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_phone));
        selectAgentButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_button));
        phoneIcon = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_phone_icon));
        // These three views are kept only as locals because they are needed just to attach click
        // handlers.
        View view_privacy_policy_link = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.privacy_policy_link);
        View view_agent_profile_mail_icon = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_mail_icon);
        View view_agent_profile_link_icon = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_link_icon);
        // Each handler is attached only if its view exists in the layout; a missing id leaves that
        // action unbound rather than throwing.
        if (null != view_privacy_policy_link) {
            view_privacy_policy_link.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openPrivacyPolicy(view);
                }
            });
        }
        if (null != phoneIcon) {
            phoneIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    phoneButtonOnClick();
                }
            });
        }
        if (null != view_agent_profile_mail_icon) {
            view_agent_profile_mail_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    emailButtonOnClick();
                }
            });
        }
        if (null != view_agent_profile_link_icon) {
            view_agent_profile_link_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    websiteButtonOnClick();
                }
            });
        }
        if (null != selectAgentButton) {
            selectAgentButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    agentProfileButtonListener();
                }
            });
        }
        // Runs last so every field and listener is bound first. afterViewBinding in AgentFragment
        // dereferences phoneIcon and the text views without null checks.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // A missing key leaves its field unchanged, which is null on first creation. The keys must
        // match the ones FragmentBuilder_ writes.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("style")) {
                style = ((Style) args_.getParcelable("style"));
            }
            if (args_.containsKey("assignedAgent")) {
                assignedAgent = ((InfoAgent) args_.getParcelable("assignedAgent"));
            }
            if (args_.containsKey("user")) {
                user = ((User) args_.getParcelable("user"));
            }
            if (args_.containsKey("device")) {
                device = ((Device) args_.getParcelable("device"));
            }
        }
    }

    @Override
    protected void updateStyle() {
        // Re-dispatches the superclass method through UiThreadExecutor with no delay so the work
        // runs on the main thread. The overrides below follow the same pattern, each copying its
        // argument into a final local for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.updateStyle();
            }

        }, 0L);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.showCompleteTaskDialog(resString);
            }

        }, 0L);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.showProgressTaskDialog(resString);
            }

        }, 0L);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.dismissProgressDialog();
            }

        }, 0L);
    }

    @Override
    public void setIcon(final com.rey.material.widget.ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.setIcon(imageView, imageResID);
            }

        }, 0L);
    }

    /**
     * Unread-message count update, forwarded to the main thread like the others.
     */
    @Override
    public void onNewMessage(final int unread) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onNewMessage(unread);
            }

        }, 0L);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onNewSearch(newSearchCount);
            }

        }, 0L);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }, 0L);
    }

    /**
     * State, search, listing, mortgage, note, sign-in, EULA and context events below all forward
     * their single argument unchanged to the superclass on the main thread.
     */
    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onStateEvent(stateEvent);
            }

        }, 0L);
    }

    @Override
    public void onSearchEvent(final DynamicSearch dynamicSearch) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onSearchEvent(dynamicSearch);
            }

        }, 0L);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onSearchResultEvent(searchResults);
            }

        }, 0L);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onRefineSearchEvent(searchUpdateData);
            }

        }, 0L);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }, 0L);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }, 0L);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onDetailListing(listingDetails);
            }

        }, 0L);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onMortgageResult(mortgageResults);
            }

        }, 0L);
    }

    @Override
    public void onListingNoteEvent(final String note) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onListingNoteEvent(note);
            }

        }, 0L);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onSignInPrompt(isOptional);
            }

        }, 0L);
    }

    @Override
    public void onErrorEvent(final REWError error) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {

                    public void run() {
                        AgentFragment_.super.onErrorEvent(error);
                    }

                }, 0L);
            }

        }, 0L);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean accepted) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onEulaAcceptedEvent(accepted);
            }

        }, 0L);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AgentFragment_.super.onREWContextEvent(isFullUpdate);
            }

        }, 0L);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler errorHandler) {
        // Unlike the other callbacks, this one runs the superclass reconnect on a
        // BackgroundExecutor worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    AgentFragment_.super.onReconnectEvent(errorHandler);
                } catch (Throwable exception) {
                    // Any failure is passed to the default uncaught-exception handler as if it had
                    // escaped this worker thread, instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    /**
     * Fluent builder: each setter writes one parcelable into args and returns the builder, so the
     * calls can be chained in any order before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AgentFragment_.FragmentBuilder_, AgentFragment>
    {


        @Override
        public AgentFragment build() {
            AgentFragment_ fragment_ = new AgentFragment_();
            // Arguments go on before the fragment is attached; Android keeps them across
            // recreation, so injectFragmentArguments_ can read them again in every onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public AgentFragment_.FragmentBuilder_ style(Style style) {
            // The key "style" is read back by injectFragmentArguments_; renaming it here without
            // renaming it there would leave the field null.
            args.putParcelable("style", style);
            return this;
        }

        /**
         * Stored as "assignedAgent", the key the agent profile display in AgentFragment depends
         * on.
         */
        public AgentFragment_.FragmentBuilder_ assignedAgent(InfoAgent assignedAgent) {
            args.putParcelable("assignedAgent", assignedAgent);
            return this;
        }

        public AgentFragment_.FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public AgentFragment_.FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

    }

}
