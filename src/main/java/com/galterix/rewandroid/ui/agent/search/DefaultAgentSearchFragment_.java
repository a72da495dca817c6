/*
 * Builds and wires up the agent-search screen: it fills the base fragment's fields from its
 * argument bundle, supplies a layout when the base fragment supplies none, binds the views and
 * moves listed calls onto the right thread before they reach the base class. A fragment is made
 * through builder(), whose setters store values in a Bundle under fixed keys. onCreate then reads
 * those keys back into fields. onCreateView and onViewCreated fire onViewChanged, which looks up
 * each view, hooks the privacy-policy click and then calls initialSetup followed by
 * afterViewBinding. UI overrides post the base call to the main thread, while getAgents,
 * updateContext and onReconnectEvent run it on a background executor.
 */
package com.galterix.rewandroid.ui.agent.search;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.galterix.rewandroid.rew.agent.AgentResult;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.REWToast_;
import com.rey.material.widget.ImageView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit2.Retrofit;

/**
 * Subclass that adds setup, view binding and thread hand-off around DefaultAgentSearchFragment;
 * create it through builder() so the arguments it reads are present.
 */
public final class DefaultAgentSearchFragment_
    extends DefaultAgentSearchFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds this fragment as its view listener; onViewCreated fires it
     * once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment, set in onCreateView and cleared in onDestroyView;
     * internalFindViewById searches only within it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ runs, so the registration in
        // init_ lands here and not on some other fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the argument fields and rewToast are already set when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was current before, so later creations elsewhere are not
        // tied to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so every lookup
        // returns null and the fields bound from it become null.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: the caller picks T, and a wrong view type only fails when the result is
        // assigned to a typed field.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class gets the first chance to build the view; only a null result falls back to
        // the fixed layout below.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment system adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_agent_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first, while the view fields are still set, and they are cleared
        // only afterwards.
        super.onDestroyView();
        // Drops every view reference so a fragment that outlives its view (for example on the back
        // stack) does not keep the old view tree alive; onViewChanged binds them again on the next
        // onViewCreated.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        agentSearch = null;
        progressBar = null;
        listview = null;
        noticeContainer = null;
        AgentFindNotice = null;
        AgentSearchNoticeDetailed = null;
    }

    /**
     * Called only from onCreate while this instance's notifier is current; it registers the view
     * listener, copies the arguments into fields and gets the toast helper bound to the host
     * activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Uses getActivity(), so this relies on the fragment already being attached, as it is by
        // the time onCreate runs.
        rewToast = REWToast_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base handler runs before any view field is bound, so it must not rely on those
        // fields; they are set only by the notify call on the next line.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; chain the setters and finish with
     * build().
     */
    public static com.galterix.rewandroid.ui.agent.search.DefaultAgentSearchFragment_ .FragmentBuilder_ builder() {
        return new com.galterix.rewandroid.ui.agent.search.DefaultAgentSearchFragment_ .FragmentBuilder_();
    }

    /**
     * Called through the notifier after the view exists. It binds each field by id, and a field is
     * null when the layout lacks that id.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        agentSearch = ((EditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_search_bar));
        progressBar = ((CircularProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_search_progress_bar));
        listview = ((RecyclerView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_list));
        noticeContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agentSearchNoticeContainer));
        AgentFindNotice = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.findAgent));
        AgentSearchNoticeDetailed = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agentSearch));
        // The privacy-policy view is held only locally; the listener is attached only if the
        // layout contains it.
        View view_privacy_policy_link = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.privacy_policy_link);
        if (view_privacy_policy_link!= null) {
            view_privacy_policy_link.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Passes the tapped view on to openPrivacyPolicy in the base class.
                    DefaultAgentSearchFragment_.this.openPrivacyPolicy(view);
                }

            });
        }
        // initialSetup and then afterViewBinding run only after every field above is bound, so
        // both can use the views; changing their order changes what each sees as already set up.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // Arguments come from FragmentBuilder_; a fragment made without them keeps every field at
        // its default.
        Bundle args = getArguments();
        if (args!= null) {
            // A field is overwritten only when its key is present, so a value set earlier stays
            // put unless the bundle holds that key.
            if (args.containsKey("style")) {
                style = args.getParcelable("style");
            }
            if (args.containsKey("user")) {
                user = args.getParcelable("user");
            }
            if (args.containsKey("agent")) {
                agent = args.getParcelable("agent");
            }
            if (args.containsKey("device")) {
                device = args.getParcelable("device");
            }
            if (args.containsKey("comingFromSplash")) {
                // Keys are shared with the builder setters below, so a rename on one side must be
                // made on the other, or the value is silently dropped.
                comingFromSplash = args.getBoolean("comingFromSplash");
            }
        }
    }

    @Override
    protected void updateStyle() {
        // UiThreadExecutor.runTask posts the base call to the main thread's queue with no delay.
        // The override returns before the styling happens, and callers on any thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.updateStyle();
            }

        }, 0L);
    }

    @Override
    protected void showCompleteTaskDialog(final int resourceId) {
        // Same main-thread posting; resourceId is final so the Runnable can capture it and pass it
        // on unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.showCompleteTaskDialog(resourceId);
            }

        }, 0L);
    }

    @Override
    protected void showProgressTaskDialog(final int messageId) {
        // Dialogs must be shown from the main thread, so the call is posted there rather than run
        // inline.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.showProgressTaskDialog(messageId);
            }

        }, 0L);
    }

    @Override
    protected void dismissProgressDialog() {
        // Posted like the show call; a dismiss issued right after a show reaches the base class
        // after that show.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.dismissProgressDialog();
            }

        }, 0L);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        // Both arguments are captured and used later on the main thread, so the image view must
        // still be valid when the post runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.setIcon(imageView, imageResID);
            }

        }, 0L);
    }

    @Override
    public void onNewMessage(final int count) {
        // Counter updates from event callbacks are moved to the main thread before they touch the
        // views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onNewMessage(count);
            }

        }, 0L);
    }

    @Override
    public void onNewSearch(final int count_saved) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onNewSearch(count_saved);
            }

        }, 0L);
    }

    @Override
    public void onNewFavorite(final int favorite_count) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onNewFavorite(favorite_count);
            }

        }, 0L);
    }

    @Override
    public void onStateEvent(final StateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onStateEvent(event);
            }

        }, 0L);
    }

    @Override
    public void onSearchEvent(final DynamicSearch dynamicSearch) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onSearchEvent(dynamicSearch);
            }

        }, 0L);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onSearchResultEvent(searchResults);
            }

        }, 0L);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onRefineSearchEvent(searchUpdateData);
            }

        }, 0L);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }, 0L);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }, 0L);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onDetailListing(listingDetails);
            }

        }, 0L);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onMortgageResult(mortgageResults);
            }

        }, 0L);
    }

    @Override
    public void onListingNoteEvent(final String noteText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onListingNoteEvent(noteText);
            }

        }, 0L);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onSignInPrompt(isOptional);
            }

        }, 0L);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        // The base error handler runs on the main thread, and only after the chain of nested posts
        // below has been passed through one post at a time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                DefaultAgentSearchFragment_.super.onErrorEvent(rewError);
                            }

                        }, 0L);
                    }

                }, 0L);
            }

        }, 0L);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean reload) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.onEulaAcceptedEvent(reload);
            }

        }, 0L);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        DefaultAgentSearchFragment_.super.onREWContextEvent(isFullUpdate);
                    }

                }, 0L);
            }

        }, 0L);
    }

    @Override
    public void startDashboard() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.startDashboard();
            }

        }, 0L);
    }

    @Override
    public void showErrorToast(final String title, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.showErrorToast(title, message);
            }

        }, 0L);
    }

    @Override
    public void dismissToast() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.dismissToast();
            }

        }, 0L);
    }

    @Override
    void clearAgentList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.clearAgentList();
            }

        }, 0L);
    }

    @Override
    void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.hideProgressBar();
            }

        }, 0L);
    }

    @Override
    void showProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.showProgressBar();
            }

        }, 0L);
    }

    @Override
    void populateAgentList(final ArrayList<AgentResult> foundAgents) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DefaultAgentSearchFragment_.super.populateAgentList(foundAgents);
            }

        }, 0L);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler loopHandler) {
        // The base reconnect logic runs on a background thread, reached through a second
        // background task posted from the first. Each level catches any Throwable and hands it to
        // the default uncaught-exception handler instead of letting it end the executor's worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                        @Override
                        public void execute() {
                            try {
                                DefaultAgentSearchFragment_.super.onReconnectEvent(loopHandler);
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }

                    });
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void updateContext(final AgentResult agent) {
        // Runs the base context update off the main thread; any UI work inside it must go through
        // the main-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DefaultAgentSearchFragment_.super.updateContext(agent);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getAgents(final String searchText, final Retrofit retrofit) {
        // The network search runs on a background thread; results come back through
        // populateAgentList, hideProgressBar and showProgressBar, which post to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DefaultAgentSearchFragment_.super.getAgents(searchText, retrofit);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builder that gathers the fragment's arguments in a Bundle; each setter writes one key and
     * returns the builder so calls can be chained.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<com.galterix.rewandroid.ui.agent.search.DefaultAgentSearchFragment_ .FragmentBuilder_, DefaultAgentSearchFragment>
    {


        @Override
        public DefaultAgentSearchFragment build() {
            // Always builds the concrete subclass, so the argument reading, view binding and
            // thread hand-off above apply to every fragment made here.
            DefaultAgentSearchFragment_ fragment_ = new DefaultAgentSearchFragment_();
            // The arguments are set before the fragment is attached, so injectFragmentArguments_
            // finds them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public com.galterix.rewandroid.ui.agent.search.DefaultAgentSearchFragment_ .FragmentBuilder_ style(Style style) {
            // The key must match the one read in injectFragmentArguments_.
            args.putParcelable("style", style);
            return this;
        }

        public com.galterix.rewandroid.ui.agent.search.DefaultAgentSearchFragment_ .FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public com.galterix.rewandroid.ui.agent.search.DefaultAgentSearchFragment_ .FragmentBuilder_ agent(InfoAgent agent) {
            args.putParcelable("agent", agent);
            return this;
        }

        public com.galterix.rewandroid.ui.agent.search.DefaultAgentSearchFragment_ .FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

        public com.galterix.rewandroid.ui.agent.search.DefaultAgentSearchFragment_ .FragmentBuilder_ comingFromSplash(boolean comingFromSplash) {
            // Stored as a plain boolean, so a fragment built without this setter reads no key and
            // keeps the field's default.
            args.putBoolean("comingFromSplash", comingFromSplash);
            return this;
        }

    }

}
