/*
 * Builds and wires up a results-screen fragment on top of ResultsFragment. FragmentBuilder_ packs
 * style, device, feed, user and agent into the argument bundle, and onCreate copies them and any
 * saved sort and display state into the parent's fields before the parent's own onCreate runs.
 * onCreateView supplies the root view, and onViewCreated fires the notifier that calls
 * onViewChanged, which looks up every view field, attaches the menu click handler and then calls
 * initialSetup and afterViewBinding. Most parent callbacks are re-posted to the main thread, and
 * the save and update search calls are moved to a background thread. onDestroyView drops the root
 * view and every bound view reference.
 */
package com.galterix.rewandroid.ui.search;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.control_panel.ControlPanel;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONArray;

public final class ResultsFragment_
    extends ResultsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onCreate installs it as the current notifier just long enough for
     * init_ to register this fragment on it, and onViewCreated later fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the inflated layout, used by internalFindViewById; it is null before onCreateView
     * and again after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current before, so it can be restored
        // once init_ has registered this fragment on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the injected arguments
        // and the restored sort, save and display state.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // With no root view every lookup yields null, so fields bound in onViewChanged at that
        // point would all be null rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked; a view of a different type only fails with ClassCastException
        // where the caller assigns it to a typed field.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins if it returns one; only a null result falls back to inflating
        // fragment_results, with attachToRoot false because the fragment's container attaches the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_results, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent tears down first, then every bound view is cleared so the fragment instance
        // no longer holds views after its view is gone; code running after this must expect these
        // fields to be null.
        super.onDestroyView();
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        imageViewMenuItemOne = null;
        resultsFragmentContainer = null;
        controlPanel = null;
        sortIcon = null;
        brandingContainer = null;
        leftButtonImage = null;
        middleButtonImage = null;
        rightButtonImage = null;
        leftButtonContainer = null;
        middleButtonContainer = null;
        rightButtonContainer = null;
        controlPanelWrapper = null;
        leftButton = null;
        middleButton = null;
        rightButton = null;
    }

    /**
     * Order matters: the listener is registered before any notification can fire, and afterInject
     * runs only after both arguments and saved state are in place.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
        afterInject();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated has finished, so view binding
        // and initialSetup happen after the parent's own setup for the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is not in the current view tree, so any of these
        // fields may be null if the layout lacks that id.
        card_view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view);
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar);
        imageViewMenuItemOne = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.menu_item_one));
        resultsFragmentContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.results_fragment_container));
        controlPanel = ((ControlPanel) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.control_panel));
        brandingContainer = ((FrameLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.branding_container));
        leftButtonImage = ((android.widget.ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.left_button_image));
        middleButtonImage = ((android.widget.ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.middle_button_image));
        rightButtonImage = ((android.widget.ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.right_button_image));
        leftButtonContainer = ((LinearLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.left_button_container));
        middleButtonContainer = ((LinearLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.middle_button_container));
        rightButtonContainer = ((LinearLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.right_button_container));
        controlPanelWrapper = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.control_panel_wrapper);
        leftButton = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.left_button_multi));
        middleButton = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.middle_button_multi));
        rightButton = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.right_button_multi));
        // The click handler is attached only when the menu item view was found; clicks go to the
        // parent's onClickMenuItemOne.
        if (imageViewMenuItemOne!= null) {
            imageViewMenuItemOne.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResultsFragment_.this.onClickMenuItemOne();
                }

            }
            );
        }
        // sortIcon refers to the same view as imageViewMenuItemOne, so it is null whenever that
        // lookup failed.
        sortIcon = imageViewMenuItemOne;
        // Both hooks run after all view fields above are assigned; initialSetup always runs before
        // afterViewBinding.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // Without an argument bundle none of the five fields is touched and they keep whatever
        // values the parent gives them.
        Bundle args = getArguments();
        if (args!= null) {
            // Each key is copied only when present, so a builder that set only style and user
            // leaves device, feed and agent unchanged.
            if (args.containsKey("style")) {
                style = args.getParcelable("style");
            }
            if (args.containsKey("device")) {
                device = args.getParcelable("device");
            }
            if (args.containsKey("feed")) {
                feed = args.getParcelable("feed");
            }
            if (args.containsKey("user")) {
                user = args.getParcelable("user");
            }
            if (args.containsKey("agent")) {
                agent = args.getParcelable("agent");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The three keys written here are exactly the ones read back by
        // restoreSavedInstanceState_; renaming one side silently loses that value on recreation.
        outState.putInt("selectedSort", selectedSort);
        outState.putSerializable("saveType", saveType);
        outState.putSerializable("displayType", displayType);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation there is no saved bundle, so the fields keep their initial values.
        if (savedInstanceState == null) {
            return ;
        }
        // getInt yields 0 for a missing key and getSerializable yields null, which the casts below
        // pass through as null.
        selectedSort = savedInstanceState.getInt("selectedSort");
        saveType = ((ControlPanel.SaveType) savedInstanceState.getSerializable("saveType"));
        displayType = ((ControlPanel.DisplayType) savedInstanceState.getSerializable("displayType"));
    }

    @Override
    protected void updateStyle() {
        // Hands the parent's updateStyle to the main thread through UiThreadExecutor with no
        // delay, so it may be called from any thread but always touches views on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.updateStyle();
            }

        }, 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.showCompleteTaskDialog(resString);
            }

        }, 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.showProgressTaskDialog(resString);
            }

        }, 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.dismissProgressDialog();
            }

        }, 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.setIcon(imageView, imageResID);
            }

        }, 0);
    }

    @Override
    public void onNewMessage(final int unreadMessageCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.onNewMessage(unreadMessageCount);
            }

        }, 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.onNewSearch(newSearchCount);
            }

        }, 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }, 0);
    }

    @Override
    public void onStateEvent(final StateEvent state) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.onStateEvent(state);
            }

        }, 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.onSearchEvent(search);
            }

        }, 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        // The task is nested twice: the outer task only schedules the inner one, and the parent's
        // handler runs inside the inner task on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ResultsFragment_.super.onSearchResultEvent(searchResults);
                    }

                }, 0);
            }

        }, 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.onRefineSearchEvent(event);
            }

        }, 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.onListingSelectEvent(event);
            }

        }, 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        // Nested the same way as onSearchResultEvent, so the parent's handler runs only inside the
        // inner main-thread task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ResultsFragment_.super.onVisibleListingEvent(visibleListings);
                    }

                }, 0);
            }

        }, 0);
    }

    @Override
    public void onDetailListing(final ListingDetails details) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.onDetailListing(details);
            }

        }, 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.onMortgageResult(mortgageResults);
            }

        }, 0);
    }

    @Override
    public void onListingNoteEvent(final String note) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.onListingNoteEvent(note);
            }

        }, 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.onSignInPrompt(isOptional);
            }

        }, 0);
    }

    @Override
    public void onErrorEvent(final REWError error) {
        // Nested twice like onSearchResultEvent; the error object is passed through unchanged to
        // the parent's handler.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ResultsFragment_.super.onErrorEvent(error);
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
                ResultsFragment_.super.onEulaAcceptedEvent(eulaAccepted);
            }

        }, 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        // Also nested twice; the Boolean flag is passed through as is, including a null value.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ResultsFragment_.super.onREWContextEvent(isFullUpdate);
                    }

                }, 0);
            }

        }, 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler errorHandler) {
        // A background task whose only work is to schedule the parent's handler on the main
        // thread; the try block covers only that scheduling, not exceptions thrown later inside
        // the parent's onReconnectEvent.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UiThreadExecutor.runTask("", new Runnable() {


                        @Override
                        public void run() {
                            ResultsFragment_.super.onReconnectEvent(errorHandler);
                        }

                    }, 0);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void saveUpdateResponseError(final JSONArray errors) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResultsFragment_.super.saveUpdateResponseError(errors);
            }

        }, 0);
    }

    @Override
    void saveRecommendedSearch(final DynamicSearch search, final AccountSearchService accountSearchService) {
        // Runs the parent's saveRecommendedSearch on a background thread so the caller does not
        // wait for it; any Throwable is passed to the thread's default uncaught exception handler
        // instead of being swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ResultsFragment_.super.saveRecommendedSearch(search, accountSearchService);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void saveSearch(final DynamicSearch search, final AccountSearchService accountSearchService) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ResultsFragment_.super.saveSearch(search, accountSearchService);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateSearch(final DynamicSearch search, final AccountSearchService accountSearchService) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ResultsFragment_.super.updateSearch(search, accountSearchService);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the inherited args bundle and produces a ResultsFragment_ carrying
     * them; the keys used here must match the ones read by injectFragmentArguments_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ResultsFragment>
    {


        @Override
        public ResultsFragment build() {
            // Always builds the subclass, so the view binding, argument injection and thread
            // routing above apply to the returned fragment.
            ResultsFragment_ fragment_ = new ResultsFragment_();
            // Arguments are set before the fragment is attached, so onCreate can read them through
            // getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining, so builder().style(s).user(u).build()
         * yields a fragment whose onCreate sets style and user and leaves the other three fields
         * alone.
         */
        public FragmentBuilder_ style(Style style) {
            args.putParcelable("style", style);
            return this;
        }

        public FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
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

        public FragmentBuilder_ agent(InfoAgent agent) {
            args.putParcelable("agent", agent);
            return this;
        }

    }

}
