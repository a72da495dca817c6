/*
 * Extends the full screen slide show fragment so that its view fields are looked up, its arguments
 * are read back from the fragment Bundle, and its callbacks are dispatched to the right thread.
 * During onCreate this fragment registers with its own notifier and reads style, position and
 * listing from the arguments. Once the view exists, onViewCreated fires the notifier, and
 * onViewChanged binds the card, title, toolbar and pager fields, then runs initialSetup and
 * afterView, where the pager adapter is built. The nested builder writes the same three argument
 * keys that the injection step reads. Most event and dialog overrides hand the parent method to
 * the UI thread executor, while reconnect events run on a background executor.
 */
package com.galterix.rewandroid.ui.details.details_slideshow;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment for full screen photo slide show, with view binding, argument injection
 * and thread dispatching of the {@link SlideShowFragment} callbacks.
 */
public final class SlideShowFragment_
        extends SlideShowFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Root view of the fragment, set in onCreateView; it is null before creation and after
     * onDestroyView, which makes internalFindViewById return null in those windows.
     */
    private View contentView_;

    /**
     * Per-instance notifier, so the listener registered during onCreate is attached to this
     * fragment only and fired only by this fragment's onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one around init_, so
        // registerOnViewChangedListener targets it; the previous notifier is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before the parent's onCreate runs, so style, position and listing
        // already hold their values by then.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Guards view lookups made before onCreateView or after onDestroyView; bound fields then
        // become null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent is kept; fragment_slideshow is inflated only when the
        // parent returns null, with attachToRoot false since the fragment manager adds the view to
        // the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_slideshow, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the parent tears down, every bound view reference is cleared so the destroyed
        // hierarchy is not held; the fields are bound again on the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        viewPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for the registered listener (this fragment), now that contentView_
        // is set and lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point used by the details pager adapter to open the slide show with a style, a start
     * position and a listing.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before initialSetup and afterView run; afterView only builds the
        // adapter when viewPager and style are non-null, so running it first would skip the slide
        // show setup.
        card_view = (CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view);
        action_bar_title = (TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title);
        toolbar = (Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar);
        viewPager = ((ViewPager) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.pager));
        initialSetup();
        afterView();
    }

    private void injectFragmentArguments_() {
        // Each key is read only when present; a missing key leaves the field unchanged, i.e. null
        // for style and listing and 0 for position, which opens the pager on its first image.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("style")) {
                style = args_.getParcelable("style");
            }
            if (args_.containsKey("position")) {
                position = args_.getInt("position");
            }
            if (args_.containsKey("listing")) {
                listing = args_.getParcelable("listing");
            }
        }
    }

    @Override
    protected void updateStyle() {
        // Passes the parent's call to the UI thread executor with an empty id and zero delay; the
        // same pattern is used by the dialog, icon and event overrides below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.updateStyle();
            }
        }, 0);

    }

    @Override
    protected void showCompleteTaskDialog(final int messageResId) {
        // The message resource id is captured as a final local so the runnable can pass it on
        // after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.showCompleteTaskDialog(messageResId);
            }
        }, 0);

    }

    @Override
    protected void showProgressTaskDialog(final int messageResId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.showProgressTaskDialog(messageResId);
            }
        }, 0);

    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.dismissProgressDialog();
            }
        }, 0);

    }

    @Override
    public void setIcon(final ImageView imageView, final int imageId) {
        // Both the target image view and the drawable id are captured for the deferred call on the
        // UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.setIcon(imageView, imageId);
            }
        }, 0);

    }

    @Override
    public void onNewMessage(final int newMessages) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onNewMessage(newMessages);
            }
        }, 0);

    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onNewSearch(newSearchCount);
            }
        }, 0);

    }

    @Override
    public void onNewFavorite(final int newFavoritesCount) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onNewFavorite(newFavoritesCount);
            }
        }, 0);

    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        // State events arriving on any thread are delivered to the parent handler on the UI
        // thread, where touching views is allowed.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onStateEvent(stateEvent);
            }
        }, 0);

    }

    @Override
    public void onSearchEvent(final DynamicSearch dynamicSearch) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onSearchEvent(dynamicSearch);
            }
        }, 0);

    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onSearchResultEvent(searchResults);
            }
        }, 0);

    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onRefineSearchEvent(searchUpdateData);
            }
        }, 0);

    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onListingSelectEvent(listingSelectData);
            }
        }, 0);

    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onVisibleListingEvent(visibleListings);
            }
        }, 0);

    }

    /**
     * The listing details object is passed through unchanged to the parent handler inside the
     * runnable.
     */
    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onDetailListing(listingDetails);
            }
        }, 0);

    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onMortgageResult(mortgageResults);
            }
        }, 0);

    }

    @Override
    public void onListingNoteEvent(final String success) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onListingNoteEvent(success);
            }
        }, 0);

    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onSignInPrompt(isOptional);
            }
        }, 0);

    }

    @Override
    public void onErrorEvent(final REWError error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onErrorEvent(error);
            }
        }, 0);

    }

    @Override
    public void onEulaAcceptedEvent(final Boolean isAccepted) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onEulaAcceptedEvent(isAccepted);
            }
        }, 0);

    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SlideShowFragment_.super.onREWContextEvent(isFullUpdate);
            }
        }, 0);

    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler handler) {
        // Reconnect handling runs on a background executor instead of the UI thread, with an empty
        // id, zero delay and an empty serial key.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SlideShowFragment_.super.onReconnectEvent(handler);
                } catch (Throwable e) {
                    // Any Throwable from the parent call is forwarded to the default uncaught
                    // exception handler, so it is reported as if thrown on this worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects fragment arguments in the inherited args Bundle through chained setters, each
     * returning this builder.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SlideShowFragment>
    {


        @Override
        public SlideShowFragment build() {
            // Creates this subclass rather than SlideShowFragment itself, so argument injection
            // and view binding take place; the Bundle built so far becomes the fragment arguments.
            SlideShowFragment_ fragment_ = new SlideShowFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ style(Style style) {
            // The key "style" must match the one read in injectFragmentArguments_; Style and
            // ListingDetails are stored as Parcelables.
            args.putParcelable("style", style);
            return this;
        }

        public FragmentBuilder_ position(int position) {
            // Index of the tapped image; afterView passes it to viewPager.setCurrentItem, so a tap
            // on the third slide (position 2) opens the full screen pager on that slide.
            args.putInt("position", position);
            return this;
        }

        public FragmentBuilder_ listing(ListingDetails listing) {
            // The listing supplies the image list that afterView checks for null or empty before
            // creating the adapter.
            args.putParcelable("listing", listing);
            return this;
        }

    }

}
