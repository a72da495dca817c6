/*
 * Shows the user's saved listings as a reorderable list with a branding strip. Every user action
 * goes to a FavoritesPresenter as a UI event, and the presenter sends display commands back
 * through the FavoritesView methods. onCreateView sends the restored agent, device, notification
 * and user as FragmentArgsBound. afterViewBinding sets up the list and its touch helper, applies
 * style and branding, records a screen view and sends ViewsBound. onResume then subscribes the
 * presenter to swipe refresh, adapter clicks and touch events, and the presenter answers through
 * calls such as setFavoriteResults, updateItemRanking and showDeleteToast.
 */
package com.galterix.rewandroid.ui.favorites;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.event.FragmentArgsBound;
import com.galterix.rewandroid.event.SnackBarShown;
import com.galterix.rewandroid.event.SwipeRefresh;
import com.galterix.rewandroid.event.UndoItemDelete;
import com.galterix.rewandroid.event.ViewsBound;
import com.galterix.rewandroid.presenter.FavoritesPresenter;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.compliance.BrandingCompliance;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.favorite.RankedFavoritesList;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.ListingResult;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleListingResults;
import com.galterix.rewandroid.rew.style.StyleNavbar;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.state.FavoritesState;
import com.galterix.rewandroid.ui.PresenterFragment;
import com.galterix.rewandroid.ui.details.DetailsFragment;
import com.galterix.rewandroid.ui.details.DetailsFragment_;
import com.galterix.rewandroid.util.DimenUtil;

import io.reactivex.Observable;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesFragment extends PresenterFragment<FavoritesView, FavoritesPresenter, FavoritesState> implements FavoritesView {

    /**
     * Instance-state fields survive recreation of the fragment and are the values handed to the
     * presenter in FragmentArgsBound.
     */
    @InstanceState
    public InfoAgent agent;

    @InstanceState
    Device device;

    @InstanceState
    public Notification notification;

    @InstanceState
    public User user;

    @ViewById(R.id.list_favorites_results)
    RecyclerView favoritesList;
    @ViewById(R.id.progress_bar_favorite_results)
    CircularProgressView progressBar;
    @ViewById(R.id.branding_container)
    RelativeLayout brandingContainer;
    @ViewById(R.id.swipe_refresh_favorites)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.rl_search_header)
    RelativeLayout searchHeaderWrapper;
    @ViewById(R.id.tv_search_title)
    TextView searchTitle;
    @ViewById(R.id.rl_no_saved_searches)
    RelativeLayout noFavoritesContainer;
    @ViewById(R.id.tv_no_favorites)
    TextView noFavoriteNotice;
    @ViewById(R.id.tv_no_saved_favorites2)
    TextView noFavoriteMessage;

    @InstanceState
    Feed feed;

    /**
     * Injected as a bean when possible; onCreateView builds one itself if the field is still null.
     */
    @Bean
    FavoriteListAdapter listAdapter;

    /**
     * Created in initList and subscribed to in onResume, so initList has to run before onResume.
     */
    ItemTouchAdapter touchAdapter;

    Snackbar snackbar = null;

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_activity_favorites);
    }

    /**
     * Each fragment instance starts with a fresh FavoritesState, and the presenter gets this
     * fragment as its view.
     */
    public FavoritesFragment() {
        presenter = new FavoritesPresenter(this, new FavoritesState());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The adapter gets style and feed here because its holders are built from them.
        if (listAdapter == null) {
            listAdapter = FavoriteListAdapter_.getInstance_(getContext());
            listAdapter.init(style, feed);
        }

        // Observable.just emits the single FragmentArgsBound event as soon as the presenter
        // observer subscribes.
        Observable.just(new FragmentArgsBound(this.agent, this.device, this.notification, this.user))
                .subscribe(presenter.getUIEventObserver());

        return view;
    }

    @Override
    public void afterViewBinding() {
        super.afterViewBinding();

        // A JSONException from list setup is logged to Crashlytics and skips applyStyle, but the
        // rest of binding still runs.
        try {
            initList();
            applyStyle();
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }

        // Pull to refresh is offered only to logged-in users, matching showLoading, which does
        // nothing for logged-out users.
        if (!user.isLoggedIn()) {
            swipeRefreshLayout.setEnabled(false);
        }

        addFavoritesBranding(feed, style, agent);

        // Feeds with the en-CA locale are tracked under their own screen name.
        if (feed.getLocale().equals("en-CA")) {
            hub.trackView(R.string.screen_name_favorite_ca);
        } else {
            hub.trackView(R.string.screen_name_favorite);
        }
        // ViewsBound is sent last, after the list and style are in place.
        Observable.just(new ViewsBound())
                .to(UIEventAutoDispose)
                .subscribe(presenter.getUIEventObserver());
    }

    @Override
    public void onResume() {
        super.onResume();

        card_view.setCardElevation(DimenUtil.convertDpToPx(4));

        // Swipe refresh, adapter clicks and move completions, and touch-adapter events all reach
        // the same presenter observer through UIEventAutoDispose, and these subscriptions are made
        // again on each resume.
        swipeRefreshLayout.setOnRefreshListener(() ->
                Observable.just(new SwipeRefresh())
                        .to(UIEventAutoDispose)
                        .subscribe(presenter.getUIEventObserver()));

        listAdapter.getClickObservable()
                .to(UIEventAutoDispose)
                .subscribe(presenter.getUIEventObserver());

        touchAdapter.getItemTouchObservable()
                .to(UIEventAutoDispose)
                .subscribe(presenter.getUIEventObserver());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keeps a pending undo snackbar from outliving the visible screen.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    private void initList() throws JSONException {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        favoritesList.setLayoutManager(layoutManager);
        favoritesList.setAdapter(listAdapter);
        // Touch splitting is off, so a second finger does not start a separate gesture on another
        // row.
        favoritesList.setMotionEventSplittingEnabled(false);

        // The touch adapter drives ItemTouchHelper on the list, and onResume later subscribes to
        // its events.
        touchAdapter = new ItemTouchAdapter();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchAdapter);
        itemTouchHelper.attachToRecyclerView(favoritesList);
    }

    @UiThread
    void addFavoritesBranding(Feed feed, Style style, InfoAgent agent) {
        BrandingCompliance brandingCompliance;
        JSONObject favoritesCompliance = null;
        try {
            brandingCompliance = feed.getBrandingCompliance();
            if (brandingCompliance != null) {
                favoritesCompliance = brandingCompliance.getFavorites();
                if (favoritesCompliance != null)
                    populateSearchesBranding(BrandingCompliance.createBrandingView(getContext(), favoritesCompliance, style, agent));
            }
        } catch (IllegalAccessException | JSONException | NoSuchFieldException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The adapter animates the move and then reports completion to the presenter.
     */
    @Override
    public void updateItemRanking(RankedFavoritesList favoriteList) {
        listAdapter.onItemMove(favoriteList);
    }

    @Override
    public void navigateToListing(ListingResult result) {
        // Opens details with this fragment's style, device, feed, agent and user, the listing's
        // getListingMLS and type, and fromFavoriteList set.
        DetailsFragment detailsFragment = DetailsFragment_.builder().style(style).device(device).feed(feed).assignedAgent(agent).user(user).listingMLS(result.getListingMLS()).listingType(result.getListingType()).fromFavoriteList(true).build();
        rewFragmentManager.addToHierarchyView(detailsFragment, true);
    }

    @Override
    public void setRecommendedCount(int count) {
        listAdapter.setBadge(count);
    }

    @Override
    public void setFavoriteResults(RankedFavoritesList favoriteList) {
        listAdapter.setFavoriteResults(favoriteList);
    }

    @Override
    public void showLoading() {
        // Logged-out users get no loading indicator; for other users, any error message on show is
        // cleared first.
        if (!user.isLoggedIn())
            return;
        if (hub.isShowingErrorMessage()) {
            hub.dismissErrorMessage();
        }

        // The progress bar appears only when the refresh spinner is not already running, so a pull
        // to refresh shows one indicator.
        if (!swipeRefreshLayout.isRefreshing()) {
            progressBar.setVisibility(CircularProgressView.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // The null checks let this run before views are bound, and both indicators are cleared
        // whichever one was shown.
        if (progressBar != null) {
            progressBar.setVisibility(CircularProgressView.INVISIBLE);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showResults() {
        // showResults and showNoFavorites mirror each other: the card state and the three
        // containers switch between the list and the empty notice.
        hub.setCardView(card_view, true);

        if (noFavoritesContainer != null)
            noFavoritesContainer.setVisibility(View.GONE);

        if (searchHeaderWrapper != null)
            searchHeaderWrapper.setVisibility(View.VISIBLE);

        if (favoritesList != null)
            favoritesList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoFavorites() {
        hub.setCardView(card_view, false);

        if (noFavoritesContainer != null)
            noFavoritesContainer.setVisibility(View.VISIBLE);

        if (searchHeaderWrapper != null)
            searchHeaderWrapper.setVisibility(View.GONE);

        if (favoritesList != null)
            favoritesList.setVisibility(View.GONE);
    }

    @Override
    public void showDeleteToast() {
        // Kept in the field so onPause can dismiss it; its undo action sends UndoItemDelete to the
        // presenter.
        snackbar = Snackbar
                .make(favoritesList, getString(R.string.favorite_deleted),
                        Snackbar.LENGTH_LONG);

        snackbar.setAction(R.string.undo_delete, v -> Observable.just(new UndoItemDelete())
                .to(UIEventAutoDispose)
                .subscribe(presenter.getUIEventObserver()));
        snackbar.show();

        // Text defaults to white, and the navbar title color replaces it when set; this reads the
        // style held by REWContext, not this fragment's style field.
        Integer textColor = ContextCompat.getColor(getActivity(), com.galterix.formlibrary.R.color.white);

        if (REWContext.getInstance().getStyle() != null && REWContext.getInstance().getStyle().getNavbar() != null) {
            StyleNavbar navbar = REWContext.getInstance().getStyle().getNavbar();
            if (navbar.getTitleColor() != null)
                textColor = navbar.getTitleColor();
        }
        ((TextView) snackbar.getView().findViewById(com.galterix.rewandroid.R.id.snackbar_text)).setTextColor(textColor);
        snackbar.setActionTextColor(textColor);

        // Sent after show has been called, so the presenter knows the snackbar is up.
        Observable.just(new SnackBarShown())
                .to(UIEventAutoDispose)
                .subscribe(presenter.getUIEventObserver());
    }

    /**
     * Applies compliance colors from the listing results style recursively to the branding
     * container, and table colors to the refresh spinner, progress bar and list. Each color is
     * applied only when present, so a missing value keeps the layout's default.
     */
    private void setFavoriteStyles(Style style) throws IllegalAccessException, NoSuchFieldException, JSONException {
        StyleListingResults listingResultsStyle = style.getListingResults();
        StyleTable tableStyle = style.getTable();

        Integer background_compliance;
        Integer text_compliance;

        if (listingResultsStyle != null) {
            background_compliance = listingResultsStyle.getComplianceBackgroundColor();

            text_compliance = listingResultsStyle.getComplianceTextColor();

            if (brandingContainer != null) {
                if (background_compliance != null)
                    Style.recursiveSetBackgroundColor(brandingContainer, background_compliance);
                if (text_compliance != null)
                    Style.recursiveSetTextColor(brandingContainer, text_compliance);
            }
        }

        if (tableStyle != null) {
            Integer background_swipe = tableStyle.getSwipe_refresh_color();
            Integer background_progress = tableStyle.getProgress_bar_color();

            if (background_swipe != null) {
                swipeRefreshLayout.setColorSchemeColors(background_swipe);
            }
            if (background_progress != null) {
                progressBar.setColor(background_progress);
            }

            // The background is applied when the table style gives a color.
            Integer background_color = style.getTable().getBackground_color();
            if (background_color != null) {
                favoritesList.setBackgroundColor(background_color);
            }
        }
    }

    @Override
    public void applyStyle() {
        // Style errors are only printed here, unlike list-setup and branding errors, which go to
        // Crashlytics.
        try {
            setFavoriteStyles(style);
        } catch (IllegalAccessException | NoSuchFieldException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A branding view is dropped when the container is not bound.
     */
    void populateSearchesBranding(View view) {
        if (brandingContainer != null) {
            brandingContainer.addView(view);
        }
    }

    @Override
    public String getFragmentTag() {
        return "favorites";
    }

    @Override
    public int getMaximumContainer() {
        return 1;
    }
}
