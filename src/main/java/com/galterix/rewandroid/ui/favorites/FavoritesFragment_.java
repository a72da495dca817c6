/*
 * Extends the favorites fragment with view binding, argument injection and thread routing. The
 * static builder stores Parcelable values in an arguments Bundle under fixed keys, and onCreate
 * reads them back into the superclass fields before the superclass onCreate runs. Once the view
 * exists, onViewCreated fires this fragment's own notifier, which calls onViewChanged to look up
 * each widget by id and then run the superclass setup hooks. The UI-facing overrides post their
 * superclass call to the UI thread, while addFavoritesBranding runs its superclass body on a
 * background thread.
 */
package com.galterix.rewandroid.ui.favorites;

import android.os.Bundle;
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
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.favorite.RankedFavoritesList;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.ListingResult;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoritesFragment_ extends FavoritesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only listeners registered while it was the current notifier hear its
     * notifyViewChanged, and init_ registers this fragment during that window.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment, set in onCreateView and cleared in onDestroyView; every widget
     * lookup goes through it.
     */
    private View contentView_;

    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the static current one so init_ registers against it,
        // then restores whatever was current before, so other components keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the argument fields are already filled when the superclass
        // onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, that is before onCreateView or after onDestroyView, so
        // lookups made then leave the fields null instead of throwing.
        return (contentView_==null)?null:((T) contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins; the fragment_fav layout is only the fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_fav, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every widget reference lets the old view tree be collected while the fragment
        // instance lives on, for example on the back stack; onViewChanged binds fresh ones when a
        // new view is created.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        favoritesList = null;
        searchHeaderWrapper = null;
        searchTitle = null;
        progressBar = null;
        swipeRefreshLayout = null;
        noFavoritesContainer = null;
        noFavoriteMessage = null;
        noFavoriteNotice = null;
        brandingContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after onCreateView has stored contentView_, since onViewChanged resolves every
        // widget through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Every widget field is bound before initialSetup and afterViewBinding run, so those hooks
        // can use them; an id missing from the layout leaves its field null.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        favoritesList = ((RecyclerView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.favoritesList));
        searchHeaderWrapper = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.searchHeaderWrapper));
        searchTitle = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.searchTitle));
        progressBar = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressBar));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.swipeRefresh));
        noFavoritesContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.noFavoritesContainer));
        noFavoriteMessage = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.noFavoritesMessage));
        noFavoriteNotice = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.noFavoriteNotice));
        brandingContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.brandingContainer));
        // initialSetup runs before afterViewBinding, and both run again each time a new view is
        // created.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // Each field is assigned only when its key is present, so a missing key or a null Bundle
        // leaves the field's earlier value in place; the keys must stay identical to those written
        // by FragmentBuilder_.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("style")) {
                style = ((Style) args_.getParcelable("style"));
            }
            if (args_.containsKey("feed")) {
                feed = ((Feed) args_.getParcelable("feed"));
            }
            if (args_.containsKey("notification")) {
                notification = ((Notification) args_.getParcelable("notification"));
            }
            if (args_.containsKey("user")) {
                user = ((User) args_.getParcelable("user"));
            }
            if (args_.containsKey("device")) {
                device = ((Device) args_.getParcelable("device"));
            }
            if (args_.containsKey("agent")) {
                agent = ((InfoAgent) args_.getParcelable("agent"));
            }
        }
    }

    protected void updateStyle() {
        // Posts the superclass call to the UI thread with no delay instead of calling it directly,
        // so its effect may not be visible when this method returns; the empty string is the task
        // id. The other UI overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.updateStyle();
            }

        }
        , 0L);
    }

    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // resString is final so the posted Runnable can capture it and pass it through
                // unchanged.
                FavoritesFragment_.super.showCompleteTaskDialog(resString);
            }

        }
        , 0L);
    }

    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.showProgressTaskDialog(resString);
            }

        }
        , 0L);
    }

    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.dismissProgressDialog();
            }

        }
        , 0L);
    }

    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.setIcon(imageView, imageResID);
            }

        }
        , 0L);
    }

    public void updateItemRanking(final RankedFavoritesList results) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // The superclass receives this same results reference later on the UI thread, so
                // changes the caller makes to it before then are what the ranking sees.
                FavoritesFragment_.super.updateItemRanking(results);
            }

        }
        , 0L);
    }

    public void navigateToListing(final ListingResult listing) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.navigateToListing(listing);
            }

        }
        , 0L);
    }

    public void setRecommendedCount(final int count) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.setRecommendedCount(count);
            }

        }
        , 0L);
    }

    public void setFavoriteResults(final RankedFavoritesList favoriteResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.setFavoriteResults(favoriteResults);
            }

        }
        , 0L);
    }

    public void showLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.showLoading();
            }

        }
        , 0L);
    }

    public void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.hideLoading();
            }

        }
        , 0L);
    }

    public void showResults() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.showResults();
            }

        }
        , 0L);
    }

    public void showNoFavorites() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.showNoFavorites();
            }

        }
        , 0L);
    }

    public void showDeleteToast() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.showDeleteToast();
            }

        }
        , 0L);
    }

    void populateSearchesBranding(final View branding) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FavoritesFragment_.super.populateSearchesBranding(branding);
            }

        }
        , 0L);
    }

    void addFavoritesBranding(final Feed feed, final Style style, final InfoAgent assignedAgent) {
        // Unlike the methods above, this runs the superclass body on a background executor thread
        // with no delay and no serial key, so view work from it has to go through the UI-posting
        // overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FavoritesFragment_.super.addFavoritesBranding(feed, style, assignedAgent);
                } catch (Throwable e) {
                    // Any failure is passed, with the worker thread, to the default
                    // uncaught-exception handler rather than being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder; each setter stores its value in the inherited args Bundle and returns the
     * builder, and build attaches that Bundle to a new FavoritesFragment_ so onCreate can inject
     * it.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FavoritesFragment>
    {


        public FavoritesFragment build() {
            FavoritesFragment_ fragment_ = new FavoritesFragment_();
            // The arguments are set before the fragment is returned, since
            // injectFragmentArguments_ reads getArguments during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ style(Style style) {
            // This key string must match the one checked in injectFragmentArguments_, or the value
            // is never injected; the same holds for every setter below.
            args.putParcelable("style", style);
            return this;
        }

        public FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public FragmentBuilder_ notification(Notification notification) {
            args.putParcelable("notification", notification);
            return this;
        }

        public FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

        public FragmentBuilder_ agent(InfoAgent agent) {
            args.putParcelable("agent", agent);
            return this;
        }

    }

}
