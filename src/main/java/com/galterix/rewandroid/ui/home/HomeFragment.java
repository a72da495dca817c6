/*
 * Shows the home dashboard as a grid of six tiles and turns each tile tap into a new screen pushed
 * through rewFragmentManager. afterViewBinding wires the grid adapter, then starts a background
 * build of the feed's branding view, whose result is posted back to the UI thread and restyled.
 * Tapping the first tile starts a location permission check in HomeFragmentPermissionsDispatcher,
 * which calls back into getCurrentLocation or one of the denial handlers; a found location starts
 * a search and opens the results screen. The first four tiles may show the EULA screen first, and
 * an accepted EULA opens the results screen. Badge counts for messages, saved searches and
 * favorites are pushed into the adapter as they arrive.
 */
package com.galterix.rewandroid.ui.home;

import android.location.Location;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.CurrentLocationError;
import com.galterix.rewandroid.interfaces.Cooldown;
import com.galterix.rewandroid.managers.fragment_manager.tablet.TabletFragmentManager;
import com.galterix.rewandroid.model.search.dynamic_search.shape.CurrentLocationShape;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.compliance.BrandingCompliance;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleDashboard;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.ui.compliance.EulaFragment;
import com.galterix.rewandroid.ui.compliance.EulaFragment_;
import com.galterix.rewandroid.ui.favorites.FavoritesFragment;
import com.galterix.rewandroid.ui.favorites.FavoritesFragment_;
import com.galterix.rewandroid.ui.messages.MessagesFragment;
import com.galterix.rewandroid.ui.messages.MessagesFragment_;
import com.galterix.rewandroid.ui.saved_searches.SavedSearchesFragment;
import com.galterix.rewandroid.ui.saved_searches.SavedSearchesFragment_;
import com.galterix.rewandroid.ui.search.ResultsFragment;
import com.galterix.rewandroid.ui.search.ResultsFragment_;
import com.galterix.rewandroid.ui.settings.SettingsDashboardFragment;
import com.galterix.rewandroid.ui.settings.SettingsDashboardFragment_;
import com.galterix.rewandroid.util.CooldownUtil;
import com.galterix.rewandroid.util.EulaUtil;
import com.galterix.rewandroid.util.LocationRequestUtil;
import com.galterix.rewandroid.util.TabletViewUtil;
import com.galterix.rewandroid.views.viewbuilder.ViewBuilderManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends ObserverFragment implements LocationRequestUtil.LocationRequestCallback {

    @ViewById(R.id.GridViewDashboard)
    public GridView grid;

    @Override
    protected int getEventFilter() {
        return 7;
    }

    @ViewById(R.id.DashboardBranding)
    RelativeLayout brandingContainer;

    @ViewById(R.id.HomeContainer)
    RelativeLayout homeContainer;

    /**
     * The grid tap handler reads feed and assigned agent from REWContext instead of these
     * arguments, while onCurrentLocation, the EULA screen and startDefaultFragment use these
     * fields.
     */
    @FragmentArg
    public InfoAgent assignedAgent;

    @FragmentArg
    public Device device;

    @FragmentArg
    public Feed feed;

    @FragmentArg
    public Notification notification;

    /**
     * Stays null until afterViewBinding runs, hence the null checks in the badge and style
     * callbacks.
     */
    private GridAdapter adapter;
    /**
     * True while a tap cooldown is running; taps seen while it is true open nothing.
     */
    private boolean clicked = false;

    @AfterViews
    @Override
    public void afterViewBinding() {
        super.afterViewBinding();
        //Instantiate and set input parameters and set adapter to Grid:
        adapter = new GridAdapter(getContext(), style.getDashboard(), feed);
        grid.setAdapter(adapter);
        // Runs on a background thread and returns at once, so the branding views are attached
        // later by populateDashboardBranding; the setDashBoardStyles call below styles only what
        // the container holds at this point.
        buildDashboardBranding();
        setDashBoardStyles();
        adjustVerticalSpacing();
        hub.trackView(R.string.screen_name_dashboard);
        applyStyle();
    }

    @Override
    public void onResume() {
        super.onResume();
        hub.reacquireBackButtonState();
    }

    @ItemClick(R.id.GridViewDashboard)
    public void gridItemClicked(int position) {
        // Each tap hands a fresh Cooldown to CooldownUtil; when one finishes it clears clicked, so
        // the grid accepts taps again.
        Cooldown cooldown = new Cooldown() {
            @Override
            public void onCooldownFinished() {
                clicked = false;
            }
        };

        if(!clicked) {
            handleGridItemClicked(position);
        }
        // Set whether or not the tap was handled, and every tap, ignored or not, passes another
        // cooldown to CooldownUtil.
        clicked = true;
        CooldownUtil.cooldown(cooldown);
    }

    private void handleGridItemClicked(int position) {
        // These locals shadow the feed and assignedAgent fields, so the tiles below use the values
        // held in REWContext, while style and device still come from the fields.
        final Feed feed = REWContext.getInstance().getFeed();
        final User user = REWContext.getInstance().getUser();
        final InfoAgent assignedAgent = REWContext.getInstance().getAssignedAgent();
        // Positions 0 to 5 map to tiles and any other position does nothing. Tiles 0 to 3 first
        // check the EULA, a check skipped while tests run; if the EULA must be shown, the tapped
        // tile is not opened.
        switch (position) {
            case 0:
                // Feed Search
                if (!REWContext.getInstance().isRunningTest() && EulaUtil.shouldShowEula(feed, getActivity())) {
                    startEULAFragment();
                    break;
                }
                // Either asks for fine location permission or goes straight to getCurrentLocation;
                // the results screen opens later from onCurrentLocation.
                HomeFragmentPermissionsDispatcher.getCurrentLocationWithCheck(HomeFragment.this);
                break;
            case 1: {
                // Favorites
                if (!REWContext.getInstance().isRunningTest() && EulaUtil.shouldShowEula(feed, getActivity())) {
                    startEULAFragment();
                    break;
                }
                FavoritesFragment fragment = FavoritesFragment_.builder()
                        .style(style)
                        .device(device)
                        .feed(feed)
                        .agent(assignedAgent)
                        .user(user)
                        .build();
                rewFragmentManager.addToPrimaryView(fragment);
                break;
            }
            case 2: {
                // Saved Searches
                if (!REWContext.getInstance().isRunningTest() && EulaUtil.shouldShowEula(feed, getActivity())) {
                    startEULAFragment();
                    break;
                }
                SavedSearchesFragment fragment = SavedSearchesFragment_.builder()
                        .style(style)
                        .device(device)
                        .feed(feed)
                        .user(user)
                        .agent(assignedAgent)
                        .build();
                rewFragmentManager.addToPrimaryView(fragment);
                break;
            }
            case 3: {
                //Search entire feed
                if (!REWContext.getInstance().isRunningTest() && EulaUtil.shouldShowEula(feed, getActivity())) {
                    startEULAFragment();
                    break;
                }
                ResultsFragment fragment = ResultsFragment_.builder()
                        .style(style)
                        .agent(assignedAgent)
                        .device(device)
                        .feed(feed)
                        .user(user)
                        .build();
                rewFragmentManager.addToPrimaryView(fragment);
                break;
            }
            // Messages and Settings open without the EULA check.
            case 4: {
                //Messages
                MessagesFragment fragment = MessagesFragment_.builder()
                        .style(style)
                        .device(device)
                        .feed(feed)
                        .agent(assignedAgent)
                        .user(user)
                        .build();
                rewFragmentManager.addToPrimaryView(fragment);
                break;
            }
            case 5: {
                //Settings
                SettingsDashboardFragment fragment = SettingsDashboardFragment_.builder()
                        .style(style)
                        .feed(feed)
                        .device(device)
                        .agent(assignedAgent)
                        .user(user)
                        .build();
                // Settings opens in the floating view instead of the primary view used by the
                // other tiles.
                rewFragmentManager.addToFloatingView(fragment, false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The first step in the process of initially setting fragment views:
     * 1) Query branding compliance object.
     * 2) Get full declarative ui (as JSON).
     * 3) Build view.
     * 4) Apply databinding.
     * 5) Construct view containing all data.
     * 6) Inject into fragment view(s).
     */
    @Background
    public void buildDashboardBranding() {
        // Any exception, including one from a null feed, is logged to Crashlytics and leaves the
        // branding container as it was.
        try {
            BrandingCompliance brandingCompliance = feed.getBrandingCompliance();
            if (brandingCompliance != null) {
                JSONObject jsonConfig = brandingCompliance.getDashboard();
                if (jsonConfig != null) {
                    // Built on the background thread; only the attach step in
                    // populateDashboardBranding runs on the UI thread.
                    ViewGroup brandedView = new ViewBuilderManager(style, jsonConfig).buildViewWithConfig(getContext());
                    ViewBuilderManager.executeDataBinding(brandedView, assignedAgent, null);
                    populateDashboardBranding(brandedView);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Sets brandingContainer's contents equal to viewElements then applies styles.
     * @param viewElements ViewGroup
     */
    @UiThread
    public void populateDashboardBranding(ViewGroup viewElements) {
        // A null container skips the swap, and setDashBoardStyles then returns early as well.
        if (brandingContainer != null) {
            // Clearing first keeps repeated builds from stacking branding views.
            brandingContainer.removeAllViews();
            brandingContainer.addView(viewElements);
        }
        // Run again because the branding children did not exist when afterViewBinding first styled
        // the container.
        setDashBoardStyles();
    }

    /**
     * Applies the dashboard colors from the style config to the home and branding containers.
     */
    private void setDashBoardStyles() {
        // Without the branding container nothing is styled, not even the home container's
        // background.
        if(brandingContainer == null){
            return;
        }

        StyleDashboard styleConfig = style.getDashboard();
        if (styleConfig != null) {
            Integer backgroundColor = styleConfig.getBackgroundColor();
            Integer complianceBackgroundColor = styleConfig.getComplianceBackgroundColor();
            Integer complianceTextColor = styleConfig.getComplianceTextColor();

            if (backgroundColor != null) {
                homeContainer.setBackgroundColor(backgroundColor);
            }
            try {
                //Meant to be a generic way to access recursive elements and apply a style:
                if (complianceBackgroundColor != null) {
                    Style.recursiveSetBackgroundColor(brandingContainer, complianceBackgroundColor);
                }
                if (complianceTextColor != null) {
                    Style.recursiveSetTextColor(brandingContainer, complianceTextColor);
                }
            } catch (JSONException | NoSuchFieldException | IllegalAccessException e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     *  Manual adjustment of the grid's vertical spacing,
     *  once the container and grid heights have been measured.
     */
    private void adjustVerticalSpacing(){
        if (grid != null) {
            // Posting defers the reads until the grid has been laid out, when the measured heights
            // are set.
            grid.post(new Runnable() {
                @Override
                public void run() {
                    if (homeContainer != null) {
                        int containerHeight = homeContainer.getMeasuredHeight();
                        int gridHeight = grid.getMeasuredHeight();
                        if(TabletViewUtil.isTablet(getContext())){
                            //Tablet-friendly margin setting:
                            grid.setVerticalSpacing((containerHeight - gridHeight) / 6);
                            // On tablets the dashboard background color is applied to the home
                            // container again after spacing is set.
                            StyleDashboard styleConfig = style.getDashboard();
                            if (styleConfig != null && styleConfig.getBackgroundColor() != null) {
                                homeContainer.setBackgroundColor(styleConfig.getBackgroundColor());
                            }
                        } else {
                            grid.setVerticalSpacing((containerHeight - gridHeight) / 4);
                        }
                    }
                }
            });
        }
    }

    /**
     * Badge counts go straight to the adapter; counts arriving before afterViewBinding are
     * dropped.
     */
    @Override
    public void onNewMessage(final int messageCount) {
        if(adapter!=null) {
            adapter.setMessagesBadge(messageCount);
        }
    }

    @Override
    public void onNewSearch(final int searchCount) {
        if(adapter!=null) {
            adapter.setSavedSearchesBadge(searchCount);
        }
    }

    @Override
    public void onNewFavorite(final int favoriteCount) {
        if(adapter!=null) {
            adapter.setFavoritesBadge(favoriteCount);
        }
    }

    @Override
    public void applyStyle() {
        if(adapter!=null) {
            adapter.setStyleDashboard(style.getDashboard());
        }

        // The navigation bar takes the navbar tab slider color; Window.setNavigationBarColor
        // exists only from API 21, so older devices keep their color.
        Integer navigationBarBackground = style.getNavbar().getTabSliderColor();
        if (navigationBarBackground != null && Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().setNavigationBarColor(navigationBarBackground);
        }
    }

    /**
     * Called by HomeFragmentPermissionsDispatcher once fine location is granted; the outcome
     * returns through onCurrentLocation or onLocationRequestFailed.
     */
    public void getCurrentLocation() {
        LocationRequestUtil locationRequestUtil = new LocationRequestUtil(hub, this);
        locationRequestUtil.getLocation();
    }

    @Override
    public String getFragmentTag() {
        return "home";
    }

    @Override
    public int getMaximumContainer() {
        return -3;
    }

    //region Permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets the dispatcher route the location request code to the matching handler.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Shows the location error and, with the tablet fragment manager, restores its state from a
     * null bundle.
     */
    public void onPermissionDenied() {
        hub.displayError(new CurrentLocationError());
        if (rewFragmentManager instanceof TabletFragmentManager) {
            rewFragmentManager.restoreOnInstanceState(null);
        }
    }

    /**
     * Package-private so the dispatcher can call it; unlike onPermissionDenied it shows no error,
     * only the tablet state restore.
     */
    void onNeverAskForNearbyLocation() {
        if (rewFragmentManager instanceof TabletFragmentManager) {
            rewFragmentManager.restoreOnInstanceState(null);
        }
    }

    @Override
    public void onCurrentLocation(Location location) {
        // The search shape is set and the request started before the results screen is built,
        // which is why that screen gets setNewSearch(false); feed and agent here come from the
        // fields, not REWContext.
        CurrentLocationShape cLoc = new CurrentLocationShape(location);
        hub.searchResultsService.setSearchShape(cLoc);
        hub.searchResultsService.executeRequestImmediately();
        ResultsFragment fragment = ResultsFragment_.builder()
                .style(style)
                .agent(assignedAgent)
                .device(device)
                .feed(feed)
                .user(REWContext.getInstance().getUser())
                .build();

        fragment.setNewSearch(false);
        rewFragmentManager.addToPrimaryView(fragment);
        if (rewFragmentManager instanceof TabletFragmentManager) {
            rewFragmentManager.restoreOnInstanceState(null);
        }
    }

    @Override
    public void onLocationRequestFailed(String reason) {
        // Same error as a denied permission, but without the tablet state restore.
        hub.displayError(new CurrentLocationError());
    }

    @Override
    public void accessLocationDenied() {
    }

    private void startEULAFragment() {
        EulaFragment eulaFragment = EulaFragment_.builder()
                .feed(feed)
                .style(style)
                .device(device)
                .build();
        // The EULA covers the full screen instead of the primary view used by the tiles.
        rewFragmentManager.addToFullScreenView(eulaFragment, true);
    }

    @Override
    public void onEulaAcceptedEvent(Boolean isAccepted) {
        // An accepted EULA opens the results screen whichever of the first four tiles led here; a
        // refusal leaves the dashboard unchanged.
        if (isAccepted) {
            startDefaultFragment();
        }
    }
    private void startDefaultFragment() {
        ResultsFragment fragment = ResultsFragment_.builder()
                .style(style)
                .agent(assignedAgent)
                .device(device)
                .feed(feed)
                .user(REWContext.getInstance().getUser())
                .build();
        rewFragmentManager.addToPrimaryView(fragment);
    }
    //endregion

}
