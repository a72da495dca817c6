package com.galterix.rewandroid.details;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.details.DetailsFragment_;
import com.galterix.rewandroid.ui.search.ResultsFragment_;

import java.time.Duration;
import java.util.function.Supplier;

import stubserver.StubOptions;

import org.robolectric.util.ReflectionHelpers;

/**
 * Steps through the app to a listing's details and reads what they show, for the tests of the
 * details and account screens.
 */
public final class DetailsScreen {

    private DetailsScreen() {}

    /** Launches the app and taps the dashboard's search tile, accepting the EULA. */
    public static HubActivity_ searchFromDashboard() {
        return searchFromDashboard(Screen.launch());
    }

    public static HubActivity_ searchFromDashboard(HubActivity_ hub) {
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.dashboard_container) != null
                && ((GridView) hub.findViewById(R.id.dashboard_container)).getChildCount() == 6));
        GridView tiles = hub.findViewById(R.id.dashboard_container);
        tiles.performItemClick(tiles.getChildAt(3), 3, 3);
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.eula_accept) != null));
        hub.findViewById(R.id.eula_accept).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof ResultsFragment_));
        return hub;
    }

    /** Opens the listing's details as the results list's click does, and waits for them to load. */
    public static void openListing(HubActivity_ hub, String mls, String type) {
        REWContext context = REWContext.getInstance();
        EventBus.getInstance().clearRetainedEvent("DetailListingEvent");
        hub.getRewFragmentManager().addToHierarchyView(DetailsFragment_.builder()
                .style(context.getStyle()).device(context.getDevice()).feed(context.getFeed())
                .assignedAgent(context.getAssignedAgent()).user(context.getUser())
                .listingMLS(mls).listingType(type).build(), true);
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof DetailsFragment_ && shownListing(hub) != null
                && detailsRow(hub, R.id.inquire_button) != null));
    }

    /** The screen in the hub's container. */
    public static Fragment shown(HubActivity_ hub) {
        return hub.getSupportFragmentManager().findFragmentById(R.id.hub_fragment_container);
    }

    /** The listing the shown details screen holds, or null. */
    public static Object shownListing(HubActivity_ hub) {
        return shown(hub) instanceof DetailsFragment_ ? ReflectionHelpers.getField(shown(hub), "listingDetails") : null;
    }

    /** The toolbar title (the details show the price there). */
    public static String title(HubActivity_ hub) {
        TextView title = hub.findViewById(R.id.action_bar_title);
        return title == null ? null : title.getText().toString();
    }

    /** The view with the id in the details list, scrolled into view; null while the list is empty. */
    public static View detailsRow(HubActivity_ hub, int id) {
        RecyclerView list = hub.findViewById(R.id.details_listing_recycler_view);
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        Supplier<View> find = () -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                View view = holder == null ? null : holder.itemView.findViewById(id);
                if (view != null) {
                    return view;
                }
            }
            return null;
        };
        for (int i = 0; i < list.getAdapter().getItemCount() && find.get() == null; i++) {
            list.scrollToPosition(i);
            Screen.waitFor(() -> true);
        }
        return find.get();
    }

    /** The drawable resource the heart shows. */
    public static int heartResource(HubActivity_ hub) {
        ImageView heart = hub.findViewById(R.id.fav_icon);
        return heart == null || heart.getDrawable() == null ? 0 : shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    /**
     * Fills the register tab of the open login/register screen and sends it, then keeps the main
     * looper running closely for a while: the app refreshes its context twice after registering,
     * and on a device the register screen closes on the first refresh before the second arrives.
     * The server answers with a device's network delay meanwhile, which the loopback lacks.
     */
    public static void register(HubActivity_ hub, String firstName, String lastName, String email) {
        ((ViewPager) hub.findViewById(R.id.viewPager)).setCurrentItem(0);
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.register_button) != null));
        ((EditText) hub.findViewById(R.id.register_first_name)).setText(firstName);
        ((EditText) hub.findViewById(R.id.register_last_name)).setText(lastName);
        ((EditText) hub.findViewById(R.id.register_email)).setText(email);
        System.setProperty(StubOptions.LATENCY_PROPERTY, "150");
        hub.findViewById(R.id.register_button).performClick();
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        }
        System.clearProperty(StubOptions.LATENCY_PROPERTY);
    }

    /**
     * The app's event bus is a singleton that outlives a test's activity in this process; pausing
     * the activity makes its screens stop listening before the next test starts the app again.
     */
    public static void leave(Activity activity) {
        if (activity != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            Screen.waitFor(() -> true);
        }
    }
}
