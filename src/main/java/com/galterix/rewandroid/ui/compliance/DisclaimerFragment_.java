/*
 * Subclass of DisclaimerFragment that supplies its wiring: it reads the fragment arguments,
 * inflates the layout, looks up its views and moves marked methods onto the right thread. In
 * onCreate it registers itself on its own change notifier and copies the style, feed and agent
 * arguments into fields. Once the view is created, that notifier calls onViewChanged, which looks
 * up the views and then runs initialSetup and afterView. The overriding relays post the superclass
 * body to the main thread or run it on a background executor, and the nested builder packs the
 * arguments that onCreate later reads.
 */
package com.galterix.rewandroid.ui.compliance;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisclaimerFragment_
    extends DisclaimerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, and while it is
     * null every view lookup returns null.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; onViewCreated fires it once for each created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own so that the registration inside
        // init_ lands on it, then restored so registrations made elsewhere afterwards are not
        // captured. init_ runs before super.onCreate, so the argument fields are already set when
        // the superclass onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is preferred; the disclaimer layout is inflated only when it returns
        // null, and it is not attached to container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_disclaimer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View references are dropped so the destroyed hierarchy is not kept alive; onViewChanged
        // assigns them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        disclaimerContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration has to happen before onViewCreated fires the notifier, which is why it is
        // done from onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired only after the view exists, so the lookups in onViewChanged can find the inflated
        // children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DisclaimerFragment_.FragmentBuilder_ builder() {
        return new DisclaimerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four fields are assigned before initialSetup and afterView run, so both can use
        // them; an id not found in the view leaves its field null.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        disclaimerContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.disclaimer_container));
        initialSetup();
        afterView();
    }

    private void injectFragmentArguments_() {
        // An absent key leaves its field as it was, so a fragment built without a feed argument
        // keeps feed null unless something else set it.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("style")) {
                style = ((Style) args.getParcelable("style"));
            }
            if (args.containsKey("feed")) {
                feed = ((Feed) args.getParcelable("feed"));
            }
            if (args.containsKey("agent")) {
                agent = ((InfoAgent) args.getParcelable("agent"));
            }
        }
    }

    /**
     * Each main-thread relay captures its final arguments in a Runnable and posts the superclass
     * body with zero delay; the caller does not wait for it, which lets background code call these
     * methods.
     */
    protected void updateStyle() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.updateStyle();
            }
        }, 0);
    }

    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.showCompleteTaskDialog(resString);
            }
        }, 0);
    }

    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.showProgressTaskDialog(resString);
            }
        }, 0);
    }

    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.dismissProgressDialog();
            }
        }, 0);
    }

    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.setIcon(imageView, imageResID);
            }
        }, 0);
    }

    /**
     * The count is a final parameter so the posted Runnable sees the value it had at the moment of
     * the call.
     */
    public void onNewMessage(final int unread) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onNewMessage(unread);
            }
        }, 0);
    }

    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onNewSearch(newSearchCount);
            }
        }, 0);
    }

    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onNewFavorite(newFavoriteCount);
            }
        }, 0);
    }

    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onStateEvent(stateEvent);
            }
        }, 0);
    }

    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onSearchEvent(search);
            }
        }, 0);
    }

    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onSearchResultEvent(searchResults);
            }
        }, 0);
    }

    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onRefineSearchEvent(searchUpdateData);
            }
        }, 0);
    }

    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onListingSelectEvent(listingSelectData);
            }
        }, 0);
    }

    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onVisibleListingEvent(visibleListings);
            }
        }, 0);
    }

    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onDetailListing(listingDetails);
            }
        }, 0);
    }

    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onMortgageResult(mortgageResults);
            }
        }, 0);
    }

    public void onListingNoteEvent(final String listingNote) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onListingNoteEvent(listingNote);
            }
        }, 0);
    }

    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onSignInPrompt(isOptional);
            }
        }, 0);
    }

    public void onErrorEvent(final REWError rewError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onErrorEvent(rewError);
            }
        }, 0);
    }

    public void onEulaAcceptedEvent(final Boolean result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onEulaAcceptedEvent(result);
            }
        }, 0);
    }

    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.onREWContextEvent(isFullUpdate);
            }
        }, 0);
    }

    /**
     * The superclass build calls this override at its end, so the container is filled on the main
     * thread while the build itself ran in the background.
     */
    void populateDisclaimerContainer(final ViewGroup disclaimer) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisclaimerFragment_ .super.populateDisclaimerContainer(disclaimer);
            }
        }, 0);
    }

    /**
     * Unlike the event relays above, reconnect handling runs on the background executor; any
     * throwable is passed to the default uncaught handler instead of being lost inside the
     * executor.
     */
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DisclaimerFragment_ .super.onReconnectEvent(reconnectHandler);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each call, from afterView or applyStyle, returns at once and the build runs on the
     * background executor; throwables the superclass does not catch go to the default uncaught
     * handler.
     */
    void buildDisclaimerView() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DisclaimerFragment_ .super.buildDisclaimerView();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Setters chain by returning this, and each stores its value under the key that
     * injectFragmentArguments_ reads back.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DisclaimerFragment_.FragmentBuilder_, DisclaimerFragment>
    {


        @Override
        public DisclaimerFragment build() {
            // Always yields the subclass, so the wiring above is in place even though the declared
            // return type is the base class.
            DisclaimerFragment_ fragment_ = new DisclaimerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DisclaimerFragment_.FragmentBuilder_ style(Style style) {
            // Stored as a Parcelable in the arguments bundle, which the fragment keeps when it is
            // recreated, so the field is restored on each onCreate.
            args.putParcelable("style", style);
            return this;
        }

        public DisclaimerFragment_.FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public DisclaimerFragment_.FragmentBuilder_ agent(InfoAgent agent) {
            args.putParcelable("agent", agent);
            return this;
        }

    }

}
