/*
 * Wraps EulaFragment with AndroidAnnotations plumbing that binds its views, reads its arguments
 * and moves its callbacks onto the right thread. onCreate points the static OnViewChangedNotifier
 * slot at this instance's notifier, and init_ then registers the fragment and copies the "style",
 * "feed" and "device" arguments into fields. onCreateView keeps the root view so that
 * internalFindViewById can search it. onViewCreated then fires the notifier, whose call to
 * onViewChanged looks up the views, hooks the accept button and runs initialSetup and afterView.
 * Nearly every dialog and event override re-posts the superclass call to the main thread;
 * onReconnectEvent instead runs on a background executor, and FragmentBuilder_ packs the three
 * arguments into a Bundle.
 */
package com.galterix.rewandroid.ui.compliance;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.Button;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EulaFragment_
    extends EulaFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. Listeners registered during init_ are stored here and are called
     * back when onViewCreated calls notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView, so internalFindViewById returns null for
     * any id during those periods.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so registerOnViewChangedListener
        // inside init_ lands in this instance's notifier. The previous notifier is restored once
        // super.onCreate returns, leaving the static slot as the caller had it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so style, feed and device are already populated when
        // the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so T is decided by the caller's target type. A wrong view type
     * surfaces as a ClassCastException where the result is assigned, not here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins, and fragment_eula is inflated only when it
        // returns null. attachToRoot is false because the fragment manager adds the returned view
        // to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_eula, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping every view reference after super lets the old hierarchy be collected while the
        // fragment object survives, for example on the back stack. onViewChanged assigns the
        // references again after the next onCreateView.
        super.onDestroyView();
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        acceptButton = null;
        EULAWebView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated so that contentView_ is already set. This call is what
        // triggers onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EulaFragment_.FragmentBuilder_ builder() {
        return new EulaFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id. Only acceptButton is
        // null-checked before use.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        acceptButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.eula_accept));
        EULAWebView = ((WebView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.eula_html));
        if (acceptButton!= null) {
            acceptButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EulaFragment_.this.acceptOnClick();
                }

            }
            );
        }
        // Both methods run only after all five view fields are assigned and the click listener is
        // attached, so they can rely on those fields.
        initialSetup();
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // The containsKey checks keep a field's current value when its argument was not
            // supplied. For example, a builder that set only style leaves feed and device
            // untouched.
            if (args_.containsKey("style")) {
                style = ((Style) args_.getParcelable("style"));
            }
            if (args_.containsKey("feed")) {
                feed = ((Feed) args_.getParcelable("feed"));
            }
            if (args_.containsKey("device")) {
                device = ((Device) args_.getParcelable("device"));
            }
        }
    }

    @Override
    protected void updateStyle() {
        // Runs the superclass method on the main thread through UiThreadExecutor with an empty id
        // and zero delay. Callers may call from any thread, but the work can happen after this
        // method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.updateStyle();
            }

        }
        , 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        // resString is final so the Runnable can capture it. The dialog is shown on the main
        // thread whichever thread requested it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.showCompleteTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.showProgressTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.dismissProgressDialog();
            }

        }
        , 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.setIcon(imageView, imageResID);
            }

        }
        , 0);
    }

    /**
     * Every event callback from here through onREWContextEvent uses the same pattern. The argument
     * is captured and the superclass handler runs later on the main thread, so it may see state
     * that changed after delivery.
     */
    @Override
    public void onNewMessage(final int unreadMessageCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onNewMessage(unreadMessageCount);
            }

        }
        , 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onNewSearch(newSearchCount);
            }

        }
        , 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }
        , 0);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onStateEvent(stateEvent);
            }

        }
        , 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onSearchEvent(data);
            }

        }
        , 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onSearchResultEvent(data);
            }

        }
        , 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onRefineSearchEvent(data);
            }

        }
        , 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onListingSelectEvent(data);
            }

        }
        , 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onVisibleListingEvent(data);
            }

        }
        , 0);
    }

    @Override
    public void onDetailListing(final ListingDetails details) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onDetailListing(details);
            }

        }
        , 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onMortgageResult(result);
            }

        }
        , 0);
    }

    @Override
    public void onListingNoteEvent(final String notes) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onListingNoteEvent(notes);
            }

        }
        , 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onSignInPrompt(isOptional);
            }

        }
        , 0);
    }

    @Override
    public void onErrorEvent(final REWError error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onErrorEvent(error);
            }

        }
        , 0);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onEulaAcceptedEvent(event);
            }

        }
        , 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EulaFragment_.super.onREWContextEvent(isFullUpdate);
            }

        }
        , 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler errorHandler) {
        // Unlike the other overrides, this handler runs on BackgroundExecutor with an empty id,
        // zero delay and an empty serial. Any view work in the superclass handler therefore needs
        // its own hop to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    EulaFragment_.super.onReconnectEvent(errorHandler);
                } catch (Throwable e) {
                    // The task runs outside the caller's stack, so a throwable from the handler is
                    // passed to the default uncaught exception handler rather than propagating to
                    // whoever posted the event.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Each setter writes into the inherited args Bundle and returns the builder for chaining.
     * build creates the concrete EulaFragment_ but returns it typed as EulaFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EulaFragment>
    {


        @Override
        public EulaFragment build() {
            EulaFragment_ fragment_ = new EulaFragment_();
            // Arguments are attached before the fragment is returned, which lets
            // injectFragmentArguments_ read them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ style(Style style) {
            // These keys must stay identical to those checked in injectFragmentArguments_, or the
            // value is silently ignored.
            args.putParcelable("style", style);
            return this;
        }

        public FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

    }

}
