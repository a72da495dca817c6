/*
 * Hooks the messages screen into AndroidAnnotations: it binds views, reads arguments, and sends a
 * fixed set of superclass methods to the main thread or to a background executor. In onCreate,
 * init_ registers this fragment with its own OnViewChangedNotifier and copies the builder's
 * arguments into fields before MessagesFragment's onCreate runs. onCreateView keeps the root view.
 * onViewCreated then fires the notifier, which calls onViewChanged to look up each view, attach
 * the fab click, and run initialSetup and afterViewBinding. FragmentBuilder_ writes Parcelables
 * under the same keys that injectFragmentArguments_ reads back. The superclass methods themselves
 * are not changed.
 */
package com.galterix.rewandroid.ui.messages;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.map.ListingSelectData;
import com.galterix.rewandroid.model.MortgageResults;
import com.galterix.rewandroid.model.message.Message;
import com.galterix.rewandroid.model.message.MessageResults;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessagesFragment_
    extends MessagesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView; every lookup in internalFindViewById goes through it, so
     * lookups return null before onCreateView and after onDestroyView clears it.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; the listener registered during onCreate is stored here and
     * fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current static one and returns the
        // previous one, so the registration inside init_ lands on this fragment's notifier; the
        // previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument fields are already filled when
        // MessagesFragment's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked; a view of the wrong class only fails at the explicit cast in
        // onViewChanged.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins; only a null result falls back to inflating
        // fragment_messages with attachToRoot false, leaving the container to attach it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_messages, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view drops references to the destroyed hierarchy; the
        // fields stay null until the next onViewCreated binds them again.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        listView = null;
        progressBar = null;
        swipeRefreshLayout = null;
        noMessagesContainer = null;
        fab = null;
        noMessagesContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and on every view creation, so views are rebound and
        // setup runs again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starting point for creating the fragment with arguments; build returns a MessagesFragment_
     * with the collected Bundle attached.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through contentView_; an id missing from the inflated layout leaves its
        // field null instead of failing here.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        listView = ((RecyclerView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.list));
        progressBar = ((CircularProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.results_progress_bar));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.messages_refresh));
        noMessagesContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.no_messages_container));
        fab = ((FloatingActionButton) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.fab));
        noMessagesContent = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.no_messages_content));
        // The click listener is attached only when the layout contains the fab; a click calls
        // onFabClick on this instance.
        if (fab!= null) {
            fab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessagesFragment_.this.onFabClick();
                }

            }
            );
        }
        // These run after every field above is assigned, so both may use the bound views;
        // initialSetup always comes first.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // Only keys that are present are read, so a field whose key the builder never put keeps
        // its current value; with no arguments at all, no field is touched.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("style")) {
                style = args_.getParcelable("style");
            }
            if (args_.containsKey("user")) {
                user = args_.getParcelable("user");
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
            if (args_.containsKey("notification")) {
                notification = args_.getParcelable("notification");
            }
        }
    }

    protected void updateStyle() {
        // Methods from here on that use UiThreadExecutor pass the matching superclass call to it
        // with an empty id and delay 0, so the real work runs on the main thread and can touch
        // views whatever thread the caller is on.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.updateStyle();
            }

        }, 0);
    }

    /**
     * The parameter is final so the Runnable can capture it and pass the value given at call time
     * to the superclass when it runs.
     */
    protected void showCompleteTaskDialog(final int completeTextID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.showCompleteTaskDialog(completeTextID);
            }

        }, 0);
    }

    protected void showProgressTaskDialog(final int taskResId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.showProgressTaskDialog(taskResId);
            }

        }, 0);
    }

    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.dismissProgressDialog();
            }

        }, 0);
    }

    /**
     * Same deferral applies here: the ImageView reference is captured and its icon is set later on
     * the main thread, so the view may already be detached by then.
     */
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.setIcon(imageView, imageResID);
            }

        }, 0);
    }

    public void onNewMessage(final int newMessageCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onNewMessage(newMessageCount);
            }

        }, 0);
    }

    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onNewSearch(newSearchCount);
            }

        }, 0);
    }

    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }, 0);
    }

    /**
     * Event arguments are captured by reference, so the superclass sees the object's state at the
     * moment the Runnable runs, not at the moment of the call.
     */
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onStateEvent(stateEvent);
            }

        }, 0);
    }

    public void onSearchEvent(final DynamicSearch searchParams) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onSearchEvent(searchParams);
            }

        }, 0);
    }

    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onSearchResultEvent(searchResults);
            }

        }, 0);
    }

    public void onRefineSearchEvent(final SearchUpdateData refineData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onRefineSearchEvent(refineData);
            }

        }, 0);
    }

    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }, 0);
    }

    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }, 0);
    }

    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onDetailListing(listingDetails);
            }

        }, 0);
    }

    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onMortgageResult(mortgageResults);
            }

        }, 0);
    }

    public void onListingNoteEvent(final String listingNoteText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onListingNoteEvent(listingNoteText);
            }

        }, 0);
    }

    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onSignInPrompt(isOptional);
            }

        }, 0);
    }

    public void onErrorEvent(final REWError rewError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MessagesFragment_.super.onErrorEvent(rewError);
                    }

                }, 0);
            }

        }, 0);
    }

    public void onEulaAcceptedEvent(final Boolean accepted) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onEulaAcceptedEvent(accepted);
            }

        }, 0);
    }

    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MessagesFragment_.super.onREWContextEvent(isFullUpdate);
                    }

                }, 0);
            }

        }, 0);
    }

    public void onMessagesListReady() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.onMessagesListReady();
            }

        }, 0);
    }

    public void notifyMessageDeleted(final Message message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.notifyMessageDeleted(message);
            }

        }, 0);
    }

    /**
     * New results reach the adapter on the main thread, where MessagesList's diff dispatch and
     * RecyclerView updates have to happen.
     */
    public void updateMessagesList(final MessageResults messageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.updateMessagesList(messageResults);
            }

        }, 0);
    }

    public void showLoadingView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.showLoadingView();
            }

        }, 0);
    }

    /**
     * The text is passed through unchanged; showing the empty-state views is done on the main
     * thread like the other view changes.
     */
    public void showNoMessagesView(final String messageText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.showNoMessagesView(messageText);
            }

        }, 0);
    }

    public void showListView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.showListView();
            }

        }, 0);
    }

    /**
     * Posted like the others, so notification handling waits until the main thread is free rather
     * than running inside the caller.
     */
    public void processNotificationsIfAny() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessagesFragment_.super.processNotificationsIfAny();
            }

        }, 0);
    }

    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // Tasks built with an empty id, delay 0 and an empty serial run the superclass method away
        // from the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                        @Override
                        public void execute() {
                            try {
                                MessagesFragment_.super.onReconnectEvent(reconnectHandler);
                            } catch (Throwable e) {
                                // Any Throwable from the superclass is passed to the default
                                // uncaught exception handler of the running thread, so the failure
                                // is reported there rather than ending silently inside the
                                // executor.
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

    /**
     * Runs the superclass deletion in the background; like every background method here it returns
     * before the work is done, so callers get no result or exception back.
     */
    void deleteMessage(final Message selectedMessage) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessagesFragment_.super.deleteMessage(selectedMessage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The showLoading flag is captured and passed through unchanged to the background call.
     */
    void getMessages(final boolean showLoading) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessagesFragment_.super.getMessages(showLoading);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects Parcelables in the inherited args Bundle; each setter returns the builder so calls
     * can be chained before build.
     */
    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MessagesFragment>
    {


        @Override
        public MessagesFragment build() {
            MessagesFragment_ fragment_ = new MessagesFragment_();
            // The arguments are attached before the fragment is returned; the fields are only
            // filled later, when onCreate runs injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public MessagesFragment_.FragmentBuilder_ style(Style style) {
            // Each key string must match the one checked in injectFragmentArguments_, or the value
            // is never copied into its field.
            args.putParcelable("style", style);
            return this;
        }

        public MessagesFragment_.FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public MessagesFragment_.FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

        public MessagesFragment_.FragmentBuilder_ agent(InfoAgent agent) {
            args.putParcelable("agent", agent);
            return this;
        }

        public MessagesFragment_.FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public MessagesFragment_.FragmentBuilder_ notification(Notification notification) {
            args.putParcelable("notification", notification);
            return this;
        }

    }

}
