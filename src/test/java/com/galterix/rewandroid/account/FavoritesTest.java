/*
 * Drives one signed-up user through favoriting two listings from their details screens, then
 * checks the Favorites list against the server's record as rows are dragged, swiped away and
 * restored. The single test registers through Settings > Profile so that the server holds a user
 * whose favorites can be read back with server.users(). It then walks the hub activity from screen
 * to screen, waiting on each one with Screen.waitFor before acting. The helpers move the list
 * through the fragment's own ItemTouchAdapter, read by reflection, and read the shown order back
 * from each row's hidden MLS text.
 */
package com.galterix.rewandroid.account;

import static com.galterix.rewandroid.details.DetailsScreen.heartResource;
import static com.galterix.rewandroid.details.DetailsScreen.openListing;
import static com.galterix.rewandroid.details.DetailsScreen.register;
import static com.galterix.rewandroid.details.DetailsScreen.shown;
import static com.galterix.rewandroid.details.DetailsScreen.shownListing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.galterix.rewandroid.DeviceApplication;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.favorites.FavoritesFragment_;
import com.galterix.rewandroid.ui.favorites.ItemTouchAdapter;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer_;
import com.galterix.rewandroid.ui.search.ResultsFragment_;
import com.galterix.rewandroid.ui.settings.ProfileFragment_;
import com.galterix.rewandroid.ui.settings.SettingsDashboardFragment_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubserver.Users;

/**
 * Favorites (dashboard tile 1): the listings a user hearted, in the order they drag them to,
 * swiped away and brought back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class FavoritesTest {

    /**
     * MLS numbers of the two listings; the server keys each favorite as the MLS number followed by
     * the type passed to openListing, here "Residential".
     */
    private static final String CONDO = "22500107";
    private static final String HOUSE = "22500114";
    /**
     * One server for the whole class, started before the test and stopped after it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer("1001", null);
        server.start(0);
        // Both properties point at the server's base URL before the test launches the hub
        // activity; the Google one adds a "google/" path on the same server.
        System.setProperty("rew.api.base", server.baseUrl());
        System.setProperty("rew.google.base", server.baseUrl() + "google/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void favoritesAreListedReorderedSwipedAwayAndBroughtBack() {
        // Sign up from Settings > Profile, then search.
        HubActivity_ hub = Screen.launch();
        Screen.tapTile(hub, 5, false);
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof SettingsDashboardFragment_));
        hub.findViewById(R.id.profile_button).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof LoginRegisterContainer_));
        register(hub, "Ines", "Okoro", "ines@example.com");
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof ProfileFragment_));
        // The user record lets later checks read this user's favorites straight from the server.
        Users.User ines = server.users().byEmail("1001", "ines@example.com");
        SavedSearchesTest.home(hub);
        Screen.tapTile(hub, 3, true);
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof ResultsFragment_));

        // Heart two listings from their details.
        openListing(hub, CONDO, "Residential");
        favorite(hub);
        // Back leaves the first details screen before the second listing is opened.
        hub.onBackPressed();
        openListing(hub, HOUSE, "Residential");
        favorite(hub);
        // The server keeps favorites in the order they were added, condo first, while the next
        // check shows the app listing them the other way round.
        assertEquals(Arrays.asList(CONDO + "Residential", HOUSE + "Residential"), server.users().favoriteUids(ines));

        // Both are listed, newest first.
        openFavorites(hub);
        assertEquals(Arrays.asList(HOUSE, CONDO), listed(hub));

        // Dragging the condo to the top is kept when Favorites is opened again.
        drag(hub, 2, 1);
        assertEquals(Arrays.asList(CONDO, HOUSE), listed(hub));
        // Leaving and reopening Favorites before checking again shows that the dragged order
        // outlived the screen.
        hub.onBackPressed();
        openFavorites(hub);
        assertEquals(Arrays.asList(CONDO, HOUSE), listed(hub));

        // Swiping away the row just dragged removes that listing, on the server too; undo brings
        // it back.
        drag(hub, 2, 1);
        assertEquals(Arrays.asList(HOUSE, CONDO), listed(hub));
        swipe(hub, 1);
        // The row and the server's record must both have dropped the house before the wait passes,
        // so the check covers the time the removal takes to reach the server.
        assertTrue(Screen.waitFor(() -> listed(hub).equals(Arrays.asList(CONDO))
                && server.users().favoriteUids(ines).equals(Arrays.asList(CONDO + "Residential"))));
        // The undo snackbar is read from the fragment's private "snackbar" field, and its action
        // button is clicked directly.
        Snackbar snackbar = ReflectionHelpers.getField(shown(hub), "snackbar");
        snackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        // After undo the house is back on top and the server holds two favorites again; only the
        // server's count is checked, not its order.
        assertTrue(Screen.waitFor(() -> listed(hub).equals(Arrays.asList(HOUSE, CONDO))
                && server.users().favoriteUids(ines).size() == 2));
    }

    /**
     * Waiting for the outline heart first makes sure the shown listing is not yet a favorite, so
     * the click turns it on rather than off; the second wait needs both the filled heart and the
     * listing's bookmarked flag.
     */
    private static void favorite(HubActivity_ hub) {
        assertTrue(Screen.waitFor(() -> heartResource(hub) == R.drawable.ic_favorite_heart_outline));
        hub.findViewById(R.id.fav_icon).performClick();
        assertTrue(Screen.waitFor(() -> heartResource(hub) == R.drawable.ic_favorite_heart
                && ((Listing) shownListing(hub)).isBookmarked()));
    }

    /**
     * The wait needs at least one Favorites row, so this only fits steps where a favorite already
     * exists; with none the assertion fails.
     */
    private static void openFavorites(HubActivity_ hub) {
        SavedSearchesTest.home(hub);
        Screen.tapTile(hub, 1, false);
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof FavoritesFragment_ && !listed(hub).isEmpty()));
    }

    /** MLS numbers of the listed favorites, top to bottom. */
    private static List<String> listed(HubActivity_ hub) {
        // Positions without a bound view holder, and rows without the hidden MLS view, are
        // skipped, so the result can be shorter than getItemCount(); a missing list or adapter
        // gives an empty list.
        List<String> mls = new ArrayList<>();
        RecyclerView list = hub.findViewById(R.id.favoritesList);
        if (list == null || list.getAdapter() == null) {
            return mls;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView hidden = holder == null ? null : holder.itemView.findViewById(R.id.HIDDEN_MLS);
            if (hidden != null) {
                mls.add(hidden.getText().toString());
            }
        }
        return mls;
    }

    /** A long-press drag of the row at one position onto another, as ItemTouchHelper reports it. */
    private static void drag(HubActivity_ hub, int from, int to) {
        RecyclerView list = hub.findViewById(R.id.favoritesList);
        // touchAdapter is the fragment's private field; the drag is opened with ACTION_STATE_DRAG
        // and closed with ACTION_STATE_IDLE around onMove, so whatever the adapter does on drop
        // runs after the move.
        ItemTouchAdapter touch = ReflectionHelpers.getField(shown(hub), "touchAdapter");
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(from);
        touch.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        touch.onMove(list, dragged, list.findViewHolderForAdapterPosition(to));
        // The result is ignored; the call is used only to wait between the move and the drop.
        Screen.waitFor(() -> true);
        touch.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        // The condition never holds, so this only waits out its limit of 500 before the caller
        // reads the list.
        Screen.waitFor(() -> false, 500);
    }

    /** A swipe of the row at the position, as ItemTouchHelper reports it. */
    private static void swipe(HubActivity_ hub, int position) {
        RecyclerView list = hub.findViewById(R.id.favoritesList);
        ItemTouchAdapter touch = ReflectionHelpers.getField(shown(hub), "touchAdapter");
        // No wait here; the caller waits for the row and the server to change.
        touch.onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.START);
    }
}
