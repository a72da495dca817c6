/*
 * Wires the login/register container fragment's views, reads its arguments and routes its
 * callbacks to the right thread. onCreate registers this object with its own view-change notifier
 * and copies Bundle arguments into the parent's fields. onCreateView falls back to inflating
 * fragment_logreg_container. onViewCreated then fires onViewChanged, which binds the card, title,
 * toolbar, pager and tabs, hooks the privacy policy link and calls the parent's setup methods.
 * Most overridden UI and event methods hand the parent method to the UI thread, while
 * onReconnectEvent runs it on a background executor; the nested builder writes the same argument
 * keys the injection step reads.
 */
package com.galterix.rewandroid.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class LoginRegisterContainer_
    extends LoginRegisterContainer
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view used by internalFindViewById. It is set in onCreateView and cleared in
     * onDestroyView, so lookups outside that window return null.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance. onCreate installs it as the current notifier so that init_
     * registers this fragment with it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this fragment's notifier only for init_ and the parent onCreate, so the
        // registration targets it. The previous notifier is restored afterwards so other objects
        // being set up keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Arguments are injected before super.onCreate, so the parent's onCreate can already read
        // style, agent, feed, device, fromSetting and user.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type under an id fails with
        // ClassCastException at the caller's assignment, not here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view; the default layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the framework attaches the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_logreg_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clear the root and every bound view so nothing points at the destroyed hierarchy; the
        // next onViewCreated rebinds them through onViewChanged.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        vp = null;
        tl = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the view exists, so the view fields stay null until
        // onCreateView has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the inflated layout.
        card_view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view);
        action_bar_title = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title);
        toolbar = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar);
        vp = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.viewPager);
        tl = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.sliding_tabs);
        View view_privacy_policy_link = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.privacy_policy_link);
        // The link is optional; a layout without it gets no click listener and no error.
        if (view_privacy_policy_link!= null) {
            view_privacy_policy_link.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openPrivacyPolicy(view);
                }

            }
            );
        }
        // initialSetup and then afterViewBinding run only after every field is bound and the link
        // listener is set, so both can use the views.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // Each field is set only when its key is present, so a missing key leaves that field as it
        // was. The key strings must match the ones FragmentBuilder_ writes.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("style")) {
                style = ((Style) args.getParcelable("style"));
            }
            if (args.containsKey("agent")) {
                agent = ((InfoAgent) args.getParcelable("agent"));
            }
            if (args.containsKey("feed")) {
                feed = ((Feed) args.getParcelable("feed"));
            }
            if (args.containsKey("device")) {
                device = ((Device) args.getParcelable("device"));
            }
            if (args.containsKey("fromSetting")) {
                // Read with getSerializable because the builder stores this Boolean with
                // putSerializable; a mismatch would leave the field unset.
                fromSetting = ((Boolean) args.getSerializable("fromSetting"));
            }
            if (args.containsKey("user")) {
                user = ((User) args.getParcelable("user"));
            }
        }
    }

    @Override
    protected void updateStyle() {
        // The parent's styling runs in a Runnable on the UI thread, so callers on any thread can
        // request it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.updateStyle();
            }

        }
        , 0L);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.showCompleteTaskDialog(resString);
            }

        }
        , 0L);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.showProgressTaskDialog(resString);
            }

        }
        , 0L);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.dismissProgressDialog();
            }

        }
        , 0L);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.setIcon(imageView, imageResID);
            }

        }
        , 0L);
    }

    /**
     * From here through onREWContextEvent, each callback captures its final argument in a Runnable
     * and delivers it to the parent on the UI thread, so handlers can update views whatever thread
     * raised the event.
     */
    @Override
    public void onNewMessage(final int unread) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onNewMessage(unread);
            }

        }
        , 0L);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onNewSearch(newSearchCount);
            }

        }
        , 0L);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onNewFavorite(newFavoriteCount);
            }

        }
        , 0L);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onStateEvent(stateEvent);
            }

        }
        , 0L);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onSearchEvent(search);
            }

        }
        , 0L);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onSearchResultEvent(searchResults);
            }

        }
        , 0L);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onRefineSearchEvent(searchUpdateData);
            }

        }
        , 0L);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onListingSelectEvent(listingSelectData);
            }

        }
        , 0L);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onVisibleListingEvent(visibleListings);
            }

        }
        , 0L);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onDetailListing(listingDetails);
            }

        }
        , 0L);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onMortgageResult(mortgageResults);
            }

        }
        , 0L);
    }

    @Override
    public void onListingNoteEvent(final String listingNote) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onListingNoteEvent(listingNote);
            }

        }
        , 0L);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onSignInPrompt(isOptional);
            }

        }
        , 0L);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        // Posted to the UI thread twice in a row before the handler runs
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        LoginRegisterContainer_.super.onErrorEvent(rewError);
                    }

                }
                , 0L);
            }

        }
        , 0L);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onEulaAcceptedEvent(result);
            }

        }
        , 0L);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRegisterContainer_.super.onREWContextEvent(isFullUpdate);
            }

        }
        , 0L);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // Reconnection is the one callback sent to the background executor instead of the UI
        // thread, so the parent handler must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LoginRegisterContainer_.super.onReconnectEvent(reconnectHandler);
                } catch (final Throwable e) {
                    // Any Throwable from the parent handler is handed to the default
                    // uncaught-exception handler instead of propagating out of the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Chain the setters to fill the argument Bundle, then call build; each key written here is
     * read back by injectFragmentArguments_ in onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LoginRegisterContainer>
    {


        @Override
        public LoginRegisterContainer build() {
            // Always builds this class rather than the parent, so the built fragment gets the view
            // binding and thread routing above.
            LoginRegisterContainer_ fragment_ = new LoginRegisterContainer_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ style(Style style) {
            args.putParcelable("style", style);
            return this;
        }

        public FragmentBuilder_ agent(InfoAgent agent) {
            args.putParcelable("agent", agent);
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

        /**
         * Stored as Serializable rather than Parcelable, matching the getSerializable read during
         * injection.
         */
        public FragmentBuilder_ fromSetting(Boolean fromSetting) {
            args.putSerializable("fromSetting", fromSetting);
            return this;
        }

        public FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

    }

}
