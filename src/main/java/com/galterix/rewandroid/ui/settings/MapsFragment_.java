/*
 * Extends MapsFragment to bind its views, read an optional "style" argument and move many
 * callbacks onto the main thread or a background thread before handing them to the superclass.
 * During onCreate a per-instance notifier is installed, and init_ registers this fragment with it
 * and copies the arguments. After onViewCreated the notifier calls onViewChanged, which looks up
 * the views, wires the privacy-policy link, then runs initialSetup and afterView. onDestroyView
 * drops every held view reference, and builder() creates instances with the style already packed
 * into the argument bundle.
 */
package com.galterix.rewandroid.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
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

public final class MapsFragment_
    extends MapsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Each fragment owns its own notifier, so only listeners registered while this fragment's
     * onCreate runs receive its view-change notification.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before the view exists and after
     * onDestroyView, and internalFindViewById depends on that.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the current static one, so the registration inside
        // init_ attaches here; restoring the previous notifier afterwards keeps it from capturing
        // registrations meant for another component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the style field from the arguments is already set
        // when the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view yet, every lookup yields null instead of throwing, so fields bound in
        // onViewChanged can end up null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence; fragment_maps is inflated only when
        // super returns null, with attachToRoot false because the fragment manager adds the view
        // to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_maps, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and each bound widget lets the destroyed view hierarchy be released
        // while the fragment instance lives on, and lookups return null until a new view is
        // created.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        mapTypeSpinner = null;
        markerTypeSpinner = null;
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
        // Notification comes after super.onViewCreated, so the superclass finishes its own view
        // handling before fields are bound and onViewChanged runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MapsFragment_.FragmentBuilder_ builder() {
        return new MapsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts the result of internalFindViewById; an id absent from the inflated
        // layout leaves the field null rather than failing.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        mapTypeSpinner = ((Spinner) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.spinner_maps));
        markerTypeSpinner = ((Spinner) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.spinner_markers));
        {
            View view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.privacy_policy_link);
            // The click handler is attached only when the link view exists in the layout, so a
            // layout without it is tolerated.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Forwards the clicked view to the superclass method, with the outer
                        // fragment as receiver.
                        MapsFragment_.this.openPrivacyPolicy(view);
                    }

                }
                );
            }
        }
        // These run only after all five view fields are assigned, so both can rely on the bindings
        // made above.
        initialSetup();
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        if (args!= null) {
            // The field is overwritten only when the key is present; without it, style keeps
            // whatever value it already had.
            if (args.containsKey("style")) {
                style = args.getParcelable("style");
            }
        }
    }

    @Override
    protected void updateStyle() {
        // The superclass call is handed to the main thread with no delay, so this method can be
        // called from any thread while the style update still touches views on the main thread
        // only.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.updateStyle();
            }

        }
        , 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        // The string resource id is final so the Runnable can capture it for the deferred
        // main-thread call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.showCompleteTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.showProgressTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void dismissProgressDialog() {
        // Like the dialog methods above, dismissal is routed through the main thread so a
        // background caller never touches the dialog directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.dismissProgressDialog();
            }

        }
        , 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        // Both the image view and resource id are captured; the icon is set when the main-thread
        // task runs, not necessarily before this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.setIcon(imageView, imageResID);
            }

        }
        , 0);
    }

    @Override
    public void onNewMessage(final int unread) {
        // Event callbacks from here down to onREWContextEvent follow one pattern: capture the
        // argument, then run the superclass handler on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onNewMessage(unread);
            }

        }
        , 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onNewSearch(newSearchCount);
            }

        }
        , 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }
        , 0);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        // The event object is passed through unchanged; whatever it holds when the task runs is
        // what the superclass sees.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onStateEvent(stateEvent);
            }

        }
        , 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onSearchEvent(search);
            }

        }
        , 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onSearchResultEvent(searchResults);
            }

        }
        , 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onRefineSearchEvent(searchUpdateData);
            }

        }
        , 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }
        , 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }
        , 0);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onDetailListing(listingDetails);
            }

        }
        , 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onMortgageResult(mortgageResults);
            }

        }
        , 0);
    }

    @Override
    public void onListingNoteEvent(final String listingNote) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onListingNoteEvent(listingNote);
            }

        }
        , 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onSignInPrompt(isOptional);
            }

        }
        , 0);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // This handler is wrapped twice: the outer main-thread task schedules a second
                // main-thread task, so the superclass call lands one extra hop later than the
                // other events.
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MapsFragment_.super.onErrorEvent(rewError);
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
                MapsFragment_.super.onEulaAcceptedEvent(result);
            }

        }
        , 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapsFragment_.super.onREWContextEvent(isFullUpdate);
            }

        }
        , 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // Unlike the other callbacks, reconnection runs on the background executor with an empty
        // id, zero delay and empty serial key, so it does not block the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MapsFragment_.super.onReconnectEvent(reconnectHandler);
                } catch (Throwable e) {
                    // A failure inside the background task is passed to the process-wide default
                    // uncaught-exception handler with the current worker thread as source.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Chainable builder whose argument bundle becomes the fragment's arguments; setters add keys
     * and build() produces the fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MapsFragment_.FragmentBuilder_, MapsFragment>
    {


        @Override
        public MapsFragment build() {
            // The declared return type is MapsFragment, but the instance is always this subclass,
            // so view binding, argument injection and thread routing apply.
            MapsFragment_ fragment_ = new MapsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MapsFragment_.FragmentBuilder_ style(Style style) {
            // The key "style" must match the one read in injectFragmentArguments_; without calling
            // this setter the fragment gets no style argument.
            args.putParcelable("style", style);
            return this;
        }

    }

}
