/*
 * RelativeLayout holding the tablet's region containers and an error screen. Those fields are
 * filled from outside (TabletLayout_ binds them after inflating its layout), so the occupancy
 * queries, setStyles and the error-screen calls need that binding first. The constructor
 * subscribes to the app event bus and forwards each StyleEvent's data to setStyles; onDestroy ends
 * that subscription.
 */
package com.galterix.rewandroid.views.tablet_layout;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.service_events.StyleEvent;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.ErrorScreen;

import io.reactivex.disposables.CompositeDisposable;

public class TabletLayout extends RelativeLayout {

    /**
     * Resource IDs of the containers, exposed so callers can refer to each region by ID.
     */
    public static final Integer TABLET_PRIMARY_CONTAINER = R.id.tablet_primary_container;
    public static final Integer SECONDARY_CONTAINER = R.id.tablet_secondary_container;
    public static final Integer TERTIARY_CONTAINER = R.id.tablet_tertiary_container;
    public static final Integer QUADRARY_CONTAINER = R.id.tablet_quadrary_container;
    public static final Integer DASHBOARD_CONTAINER = R.id.tablet_dashboard_container;
    public static final Integer FULLSCREEN_CONTAINER = R.id.tablet_fullscreen_container;

    FrameLayout fullscreenContainer;

    public Style style;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public TabletLayout(Context context) {
        super(context);

        Log.i("TabletLayout", "subscribed");
        compositeDisposable.add(EventBus.getInstance().toObservable()
                .subscribe(event -> {
                    // setStyles is dispatched dynamically, so on a TabletLayout_ the event goes
                    // through its override; other event types are ignored.
                    if (event instanceof StyleEvent)
                        setStyles(((StyleEvent) event).getData());
                }));
    }

    FrameLayout dashboardContainer;

    FrameLayout primaryContainer;

    FrameLayout tabletSecondaryContainer;

    FrameLayout tabletTertiaryContainer;

    FrameLayout tabletQuadraryContainer;

    ErrorScreen errorScreen;

    public void onDestroy() {
        // clear disposes the bus subscription; since it is only made in the constructor,
        // StyleEvents are not received again afterwards.
        compositeDisposable.clear();
    }

    public void setStyles(Style style) {
        this.style = style;
        // Needs dashboardContainer bound and a style with a dashboard part; only the dashboard
        // background changes here.
        dashboardContainer.setBackgroundColor(style.getDashboard().getBackgroundColor());
    }

    public boolean isFullscreenOccupied() {
        // A region counts as occupied only with at least one child and VISIBLE; children in an
        // INVISIBLE or GONE container give false. The same rule holds for each region below.
        return fullscreenContainer.getChildCount() > 0 &&
                fullscreenContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isPrimaryContainerOccupied() {
        return primaryContainer.getChildCount() > 0 &&
                primaryContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isSecondaryContainerOccupied() {
        return tabletSecondaryContainer.getChildCount() > 0 &&
                tabletSecondaryContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isTertiaryContainerOccupied() {
        return tabletTertiaryContainer.getChildCount() > 0 &&
                tabletTertiaryContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isQuadraryContainerOccupied() {
        return tabletQuadraryContainer.getChildCount() > 0 &&
                tabletQuadraryContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isDashBoardContainerOccupied() {
        return dashboardContainer.getChildCount() > 0 &&
                dashboardContainer.getVisibility() == View.VISIBLE;
    }

    public void showErrorScreen() {
        errorScreen.show();
    }

    public void hideErrorScreen() {
        errorScreen.hide();
    }

}
