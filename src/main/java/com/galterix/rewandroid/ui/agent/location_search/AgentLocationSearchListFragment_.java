/*
 * Wraps the agent location search list fragment with lifecycle wiring and thread dispatch. During
 * onCreate it registers itself on its own view-change notifier and copies fragment arguments into
 * inherited fields. onCreateView supplies the agent search layout when the parent returns no view,
 * and onViewCreated fires the notifier so onViewChanged looks up each widget, hooks up the privacy
 * policy link, then calls initialSetup and afterViewBinding. Most overridden callbacks hand the
 * parent's method to the UI-thread executor, while onReconnectEvent and updateContext run the
 * parent's code on a background executor. FragmentBuilder_ creates instances carrying style and
 * agentResults arguments.
 */
package com.galterix.rewandroid.ui.agent.location_search;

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
import com.galterix.rewandroid.rew.agent.AgentResults;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.REWToast_;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentLocationSearchListFragment_
        extends AgentLocationSearchListFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while init_ runs; onViewCreated fires it so this fragment's
     * own onViewChanged does the widget binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy, set in onCreateView and cleared in onDestroyView;
     * internalFindViewById searches only under it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registerOnViewChangedListener inside init_ attaches
        // this fragment to onViewChangedNotifier_; the previous notifier is put back afterwards so
        // the swap does not leak past this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that the argument fields and rewToast are already
        // set when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null whenever contentView_ is null, that is before onCreateView or after
     * onDestroyView. The cast is unchecked, so the caller's target type must match the widget
     * class in the layout.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; only when it returns null is the agent search
        // layout inflated, with attachToRoot false because the fragment manager adds the returned
        // view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_agent_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's onDestroyView runs first, while the widget fields are still set. Clearing
        // them afterwards stops a fragment instance that outlives its view, for example on the
        // back stack, from keeping the old hierarchy alive. The next onViewChanged binds them
        // again.
        super.onDestroyView();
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
     * Called only from onCreate while onViewChangedNotifier_ is the current notifier; the toast
     * helper is fetched from the activity the fragment is attached to at that point.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        rewToast = REWToast_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ was already set in onCreateView, so the lookups that onViewChanged makes
        // through internalFindViewById resolve against the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AgentLocationSearchListFragment_.FragmentBuilder_ builder() {
        return new AgentLocationSearchListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the inflated layout, and the field is
        // assigned either way; code that uses these fields must tolerate null for ids the layout
        // lacks.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        agentSearch = ((EditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_search_bar));
        progressBar = ((CircularProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_search_progress_bar));
        listview = ((RecyclerView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_list));
        noticeContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agentSearchNoticeContainer));
        AgentFindNotice = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.findAgent));
        AgentSearchNoticeDetailed = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agentSearch));
        {
            // The click listener is attached only when the link exists in the layout, and it
            // passes the clicked view on to openPrivacyPolicy.
            View view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.privacy_policy_link);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AgentLocationSearchListFragment_.this.openPrivacyPolicy(view);
                    }

                }
                );
            }
        }
        // These two hooks run only after every widget field above has been assigned, so both can
        // rely on the bound views.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // Arguments are null when the fragment was created without any; each key is checked on its
        // own, so a missing key leaves its field untouched. For example, a bundle built with only
        // style set leaves agentResults at whatever value it already held.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("style")) {
                style = ((Style) args.getParcelable("style"));
            }
            if (args.containsKey("user")) {
                user = ((User) args.getParcelable("user"));
            }
            if (args.containsKey("agent")) {
                agent = ((InfoAgent) args.getParcelable("agent"));
            }
            if (args.containsKey("device")) {
                device = ((Device) args.getParcelable("device"));
            }
            if (args.containsKey("comingFromSplash")) {
                // A primitive boolean, read with getBoolean rather than getParcelable; when the
                // key is absent the field keeps its default of false.
                comingFromSplash = args.getBoolean("comingFromSplash");
            }
            if (args.containsKey("agentResults")) {
                agentResults = ((AgentResults) args.getParcelable("agentResults"));
            }
        }
    }

    @Override
    protected void updateStyle() {
        // This override and the ones that follow up to populateAgentList use one pattern: the
        // parent method is handed to the UI-thread executor with zero delay, so it runs on the
        // main thread whichever thread called, and the override returns without waiting for it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.updateStyle();
            }

        }
        , 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.showCompleteTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.showProgressTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.dismissProgressDialog();
            }

        }
        , 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.setIcon(imageView, imageResID);
            }

        }
        , 0);
    }

    /**
     * The count is captured as a final parameter so the runnable can pass the same value to the
     * parent once it runs on the main thread.
     */
    @Override
    public void onNewMessage(final int unread) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onNewMessage(unread);
            }

        }
        , 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onNewSearch(newSearchCount);
            }

        }
        , 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }
        , 0);
    }

    /**
     * Event callbacks like this may be invoked from non-UI threads; posting keeps the parent's
     * view updates on the main thread.
     */
    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onStateEvent(stateEvent);
            }

        }
        , 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onSearchEvent(search);
            }

        }
        , 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onSearchResultEvent(searchResults);
            }

        }
        , 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onRefineSearchEvent(searchUpdateData);
            }

        }
        , 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }
        , 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }
        , 0);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onDetailListing(listingDetails);
            }

        }
        , 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onMortgageResult(mortgageResults);
            }

        }
        , 0);
    }

    @Override
    public void onListingNoteEvent(final String listingNote) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onListingNoteEvent(listingNote);
            }

        }
        , 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onSignInPrompt(isOptional);
            }

        }
        , 0);
    }

    /**
     * Each runnable posts the next one, so the parent's error handler runs only after three passes
     * through the UI-thread executor, behind any tasks queued in the meantime.
     */
    @Override
    public void onErrorEvent(final REWError error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                AgentLocationSearchListFragment_.super.onErrorEvent(error);
                            }

                        }
                        , 0);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean accepted) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.onEulaAcceptedEvent(accepted);
            }

        }
        , 0);
    }

    /**
     * Same nesting as onErrorEvent with two levels, so the parent's handler runs after two passes
     * through the UI-thread executor.
     */
    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        AgentLocationSearchListFragment_.super.onREWContextEvent(isFullUpdate);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void startDashboard() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.startDashboard();
            }

        }
        , 0);
    }

    @Override
    public void showErrorToast(final String title, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.showErrorToast(title, message);
            }

        }
        , 0);
    }

    @Override
    public void dismissToast() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.dismissToast();
            }

        }
        , 0);
    }

    /**
     * Package-private override: the list is filled on the main thread, so a background caller can
     * hand over its results directly.
     */
    @Override
    void populateAgentList(final AgentResults agentResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AgentLocationSearchListFragment_.super.populateAgentList(agentResults);
            }

        }
        , 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler errorHandler) {
        // The parent's reconnect handling runs on the library's background executor instead of the
        // caller's thread; any Throwable is passed to the default uncaught-exception handler so
        // the executor does not silently drop it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AgentLocationSearchListFragment_.super.onReconnectEvent(errorHandler);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs the parent's context update for the chosen agent off the main thread, with the same
     * Throwable forwarding as onReconnectEvent.
     */
    @Override
    protected void updateContext(final AgentResult agent) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AgentLocationSearchListFragment_.super.updateContext(agent);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Accumulates arguments in the args bundle inherited from the library's FragmentBuilder and
     * produces fragments typed as the parent class, so callers get this subclass's wiring without
     * naming it.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<AgentLocationSearchListFragment_.FragmentBuilder_, AgentLocationSearchListFragment>
    {


        @Override
        public AgentLocationSearchListFragment build() {
            // The subclass is instantiated so its lifecycle overrides run; the bundle is attached
            // before the fragment is returned, so injectFragmentArguments_ finds it during
            // onCreate.
            AgentLocationSearchListFragment_ fragment_ = new AgentLocationSearchListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored under the same "style" key that injectFragmentArguments_ reads; renaming a key on
         * only one side would leave the field unset.
         */
        public AgentLocationSearchListFragment_.FragmentBuilder_ style(Style style) {
            args.putParcelable("style", style);
            return this;
        }

        /**
         * Lets a caller pass agent results already loaded, which land in the agentResults field
         * once the fragment is created.
         */
        public AgentLocationSearchListFragment_.FragmentBuilder_ agentResults(AgentResults agentResults) {
            args.putParcelable("agentResults", agentResults);
            return this;
        }

    }

}
