/*
 * Binds SplashScreenFragment to its layout and threads. onCreate injects the "style" and
 * "notification" arguments and reads the animation duration, while registering the fragment on a
 * notifier that fires from onViewCreated. onViewChanged then looks up every view, attaches the
 * retry click handler, and runs initialSetup and afterViewBinding in that order. Most callback and
 * UI methods are re-dispatched through UiThreadExecutor so that the parent's body runs on the main
 * thread; onReconnectEvent goes to BackgroundExecutor instead. FragmentBuilder_ creates instances
 * that carry an arguments bundle.
 */
package com.galterix.rewandroid.ui.intro;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.style.Style;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashScreenFragment_
    extends SplashScreenFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registerOnViewChangedListener call in init_
        // attach this fragment to its own notifier. The previous notifier is restored after the
        // parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and the animation duration are already
        // set when the parent's onCreate runs. It calls getActivity(), so the fragment must be
        // attached by then.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no content view, every lookup yields null, and so do the fields bound from it.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is used as it is. Otherwise fragment_splash_screen is
        // inflated with attachToRoot false, because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references releases the destroyed view hierarchy; the fields are bound
        // again when a new view is created.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        retryButton = null;
        splash_screen_logo = null;
        errorText = null;
        spinner = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        ANIMATION_DURATION = resources_.getInteger(R.integer.animation_short);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SplashScreenFragment_.FragmentBuilder_ builder() {
        return new SplashScreenFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // card_view, action_bar_title and toolbar are inherited fields. Each lookup goes through
        // internalFindViewById, so an id missing from the layout leaves its field null.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        retryButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.splash_screen_retry_button));
        splash_screen_logo = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.splash_screen_logo));
        errorText = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.error_notice));
        spinner = ((CircularProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.splash_progress_bar));
        // When the layout has no retry button, no click handler is attached.
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashScreenFragment_.this.retryRequest();
                }

            });
        }
        // Both calls run only after every field is bound, with initialSetup first.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Missing arguments or missing keys leave the current field values unchanged.
        if (args!= null) {
            if (args.containsKey("style")) {
                style = args.getParcelable("style");
            }
            if (args.containsKey("notification")) {
                notification = args.getParcelable("notification");
            }
        }
    }

    @Override
    protected void updateStyle() {
        // This override and those that follow queue the parent's body on the main thread through
        // UiThreadExecutor with zero delay, so the work runs later rather than inside the caller's
        // stack. For example, retryRequest calls hideError and then showLoadingSpinner; both are
        // queued and run in that order after retryRequest returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.updateStyle();
            }

        }, 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.showCompleteTaskDialog(resString);
            }

        }, 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.showProgressTaskDialog(resString);
            }

        }, 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.dismissProgressDialog();
            }

        }, 0);
    }

    @Override
    public void setIcon(final com.rey.material.widget.ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.setIcon(imageView, imageResID);
            }

        }, 0);
    }

    @Override
    public void onNewMessage(final int unread) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onNewMessage(unread);
            }

        }, 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onNewSearch(newSearchCount);
            }

        }, 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }, 0);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onStateEvent(stateEvent);
            }

        }, 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onSearchEvent(search);
            }

        }, 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onSearchResultEvent(searchResults);
            }

        }, 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onRefineSearchEvent(searchUpdateData);
            }

        }, 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }, 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }, 0);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onDetailListing(listingDetails);
            }

        }, 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onMortgageResult(mortgageResults);
            }

        }, 0);
    }

    @Override
    public void onListingNoteEvent(final String listingNote) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onListingNoteEvent(listingNote);
            }

        }, 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.onSignInPrompt(isOptional);
            }

        }, 0);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        // The parent handler is queued twice before it runs. It then calls dismissLoadingSpinner
        // and displayError, which are each queued again.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SplashScreenFragment_.super.onErrorEvent(rewError);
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
                SplashScreenFragment_.super.onEulaAcceptedEvent(result);
            }

        }, 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        // Queued twice like onErrorEvent. The parent then calls attemptSplashExit, whose
        // startDashboard or startAgentSearch is queued once more.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SplashScreenFragment_.super.onREWContextEvent(isFullUpdate);
                    }

                }, 0);
            }

        }, 0);
    }

    @Override
    public void displayError(final String verboseMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.displayError(verboseMessage);
            }

        }, 0);
    }

    @Override
    public void hideError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.hideError();
            }

        }, 0);
    }

    @Override
    public void showLoadingSpinner() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.showLoadingSpinner();
            }

        }, 0);
    }

    @Override
    public void dismissLoadingSpinner() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.dismissLoadingSpinner();
            }

        }, 0);
    }

    @Override
    public void startDashboard() {
        // Because this is queued, an exit attempted from onResume sets up the landing view only
        // after onResume has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.startDashboard();
            }

        }, 0);
    }

    @Override
    public void startAgentSearch() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreenFragment_.super.startAgentSearch();
            }

        }, 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // Runs on a background thread. Anything thrown is handed to the default uncaught exception
        // handler together with the current thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashScreenFragment_.super.onReconnectEvent(reconnectHandler);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SplashScreenFragment_.FragmentBuilder_, SplashScreenFragment>
    {


        @Override
        public SplashScreenFragment build() {
            SplashScreenFragment_ fragment_ = new SplashScreenFragment_();
            // The builder's args bundle becomes the fragment's arguments before it is attached;
            // injectFragmentArguments_ reads it later in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SplashScreenFragment_.FragmentBuilder_ notification(Notification notification) {
            // Same key that injectFragmentArguments_ reads.
            args.putParcelable("notification", notification);
            return this;
        }

    }

}
