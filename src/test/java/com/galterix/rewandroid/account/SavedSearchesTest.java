/*
 * Checks saved searches end to end against a local StubServer: a user registers, runs a Beaverton
 * search, saves it under a title, finds it under Saved searches, reopens it, renames it and
 * deletes it from the row's context menu. Each step is confirmed by reading the user's saved
 * titles and criteria straight from the server. A second test stops the server during a save, then
 * starts a new StubServer on the same port that knows none of the earlier users, to check the
 * error paths. Both tests share one server and run in name order, so the second runs after the
 * first and may find the device still logged in. home() is also called from FavoritesTest.
 */
package com.galterix.rewandroid.account;

import static com.galterix.rewandroid.details.DetailsScreen.register;
import static com.galterix.rewandroid.details.DetailsScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.rew.listing.ListingResult;
import com.galterix.rewandroid.settings.FreshProcessApplication;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.home.HomeFragment_;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer_;
import com.galterix.rewandroid.ui.saved_searches.SavedSearchesFragment_;
import com.galterix.rewandroid.ui.search.ResultsFragment_;
import com.galterix.rewandroid.ui.settings.ProfileFragment_;
import com.galterix.rewandroid.ui.settings.SettingsDashboardFragment_;
import com.galterix.rewandroid.util.dialog.REWDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubserver.Users;

/**
 * Saved searches: saving the current search from the results, finding it under Saved searches
 * (dashboard tile 2), opening it again, renaming and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SavedSearchesTest {

    /**
     * Shared by both tests; the second stops and restarts it and must leave it running for
     * stopServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer("1001", null);
        server.start(0);
        // Points rew.api.base at the server before any test launches the app.
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aSavedSearchIsListedReopenedRenamedAndDeleted() {
        HubActivity_ hub = Screen.launch();
        Screen.tapTile(hub, 5, false);
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof SettingsDashboardFragment_));
        hub.findViewById(R.id.profile_button).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof LoginRegisterContainer_));
        register(hub, "Theo", "Lang", "theo@example.com");
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof ProfileFragment_));
        // The user record lets later checks read saved titles and criteria straight from the
        // server.
        Users.User theo = server.users().byEmail("1001", "theo@example.com");

        // Search Beaverton (as the refine form sets a criterion) and save it.
        home(hub);
        Screen.tapTile(hub, 3, true);
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof ResultsFragment_));
        // The results service's private "search" field is taken by reflection and given a
        // search_city value, then setSearch and executeRequestImmediately run it at once.
        DynamicSearch search = ReflectionHelpers.getField(hub.searchResultsService, "search");
        search.getSearchParameters().setParameter("search_city", "Beaverton");
        hub.searchResultsService.setSearch(search);
        hub.searchResultsService.executeRequestImmediately();
        // onlyIn passes only once every current result has a Beaverton address, so results from
        // before the criterion was set cannot satisfy the wait.
        assertTrue(Screen.waitFor(() -> onlyIn("Beaverton", hub.searchResultsService.getCurrentResults())));
        // The left button on the results screen opens the title dialog that enterTitle fills in.
        hub.findViewById(R.id.left_button_container).performClick();
        enterTitle("Beaverton homes");
        assertTrue(Screen.waitFor(() -> server.users().searchTitles(theo).containsValue("Beaverton homes")));
        // The user has exactly one saved search here, so the first key of the id-to-title map is
        // its id; that id is reused for the criteria check and the rename check.
        int id = server.users().searchTitles(theo).keySet().iterator().next();
        assertEquals("Beaverton", server.users().searchCriteria(theo, id).get("search_city").getAsString());

        // It is listed under Saved searches; opening it runs its criteria again.
        openSavedSearches(hub);
        assertEquals(Collections.singletonList("Beaverton homes"), listedTitles(hub));
        // With no current results onlyIn stays false, so the next wait can pass only on results
        // brought by reopening the saved search.
        hub.searchResultsService.setResults(null);
        RecyclerView list = hub.findViewById(R.id.saved_searches_list);
        // Rows of other kinds may sit in the list, so the first SearchItemViewHolder row is looked
        // up before clicking.
        list.findViewHolderForAdapterPosition(firstSearchRow(list)).itemView.performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof ResultsFragment_
                && onlyIn("Beaverton", hub.searchResultsService.getCurrentResults())));
        // Beyond matching addresses, the reopened search must give exactly 28 listings.
        assertEquals(28, hub.searchResultsService.getCurrentResults().getFullListings().size());

        // Update renames it.
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.left_button_container) != null));
        hub.findViewById(R.id.left_button_container).performClick();
        enterTitle("Beaverton picks");
        assertTrue(Screen.waitFor(() -> server.users().searchTitles(theo).get(id).equals("Beaverton picks")));
        openSavedSearches(hub);
        assertEquals(Collections.singletonList("Beaverton picks"), listedTitles(hub));

        // Delete from the row's menu.
        SavedSearchesFragment_ saved = (SavedSearchesFragment_) shown(hub);
        list = hub.findViewById(R.id.saved_searches_list);
        // The long click comes before onContextItemSelected is given a menu item with id 1; the
        // wait that follows passes only if that choice removed the search on the server.
        list.findViewHolderForAdapterPosition(firstSearchRow(list)).itemView.performLongClick();
        saved.onContextItemSelected(new RoboMenuItem(1));
        assertTrue(Screen.waitFor(() -> server.users().searchTitles(theo).isEmpty()));
        // No wait is needed for this check because listedTitles returns empty both for a list with
        // no search rows and for a list that is not visible.
        assertTrue(listedTitles(hub).isEmpty());
    }

    @Test
    public void failedSavesAndListsShowAnError() throws Exception {
        HubActivity_ hub = Screen.launch();
        Screen.tapTile(hub, 5, false);
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof SettingsDashboardFragment_));
        hub.findViewById(R.id.profile_button).performClick();
        // The server may still know the device as logged in from the test before.
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof LoginRegisterContainer_ || shown(hub) instanceof ProfileFragment_));
        // Registration happens only if the login screen appeared; otherwise the session left by
        // the first test is used.
        if (shown(hub) instanceof LoginRegisterContainer_) {
            register(hub, "Iris", "Moreau", "iris@example.com");
            assertTrue(Screen.waitFor(() -> shown(hub) instanceof ProfileFragment_));
        }
        home(hub);
        Screen.tapTile(hub, 3, true);
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof ResultsFragment_
                && hub.searchResultsService.getCurrentResults() != null));

        // Saving while the server is out of reach ends the progress and says so.
        int port = server.port();
        server.stop();
        // The progress dialog is read before the save starts, so the wait below watches that same
        // instance close.
        REWDialog progress = ReflectionHelpers.getField(shown(hub), "rewProgressDialog");
        hub.findViewById(R.id.left_button_container).performClick();
        enterTitle("Downtown");
        // Both conditions are needed, since the progress dialog closing alone would also happen on
        // success.
        assertTrue(Screen.waitFor(() -> !progress.isShowing() && hub.isShowingErrorMessage()));
        // Dismissing the error keeps it from satisfying the error check in the next step.
        hub.dismissErrorMessage();

        // Back from a restart, the server has forgotten the device and refuses its saved searches.
        StubServer forgetful = new StubServer("1001", null);
        forgetful.start(port);
        try {
            home(hub);
            Screen.tapTile(hub, 2, false);
            // The fragment, the hub's error message and the fragment's own error container must
            // all show together.
            assertTrue(Screen.waitFor(() -> shown(hub) instanceof SavedSearchesFragment_ && hub.isShowingErrorMessage()
                    && shown(hub).getView().findViewById(R.id.saved_searches_error_container).getVisibility() == View.VISIBLE));
            // The error's blank notice, not the logged-out one.
            assertEquals("", ((TextView) hub.findViewById(R.id.saved_searches_error_notice)).getText().toString());
        } finally {
            // Runs even when an assertion fails, so the original server is running again for
            // stopServer and later tests.
            forgetful.stop();
            server.start(port);
        }
    }

    /** Back to the dashboard from the screens in front of it. */
    static void home(HubActivity_ hub) {
        // Keeps pressing back, waiting once after each press, until the home fragment is the one
        // shown; package-private because FavoritesTest uses it too.
        while (!(shown(hub) instanceof HomeFragment_)) {
            hub.onBackPressed();
            Screen.waitFor(() -> true);
        }
    }

    private static void openSavedSearches(HubActivity_ hub) {
        home(hub);
        Screen.tapTile(hub, 2, false);
        // The wait needs at least one saved-search row, so this only fits steps where a saved
        // search exists.
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof SavedSearchesFragment_ && !listedTitles(hub).isEmpty()));
    }

    /** Types the title into the save dialog and saves. */
    private static void enterTitle(String title) {
        // Waiting until the newest dialog is a showing MaterialDialog makes sure the title goes
        // into the save dialog and not into an older dialog.
        assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(title);
        // The result is ignored; the call only waits before the positive button is clicked.
        Screen.waitFor(() -> true);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * The city must sit between ", " and ",": for "Beaverton", "12 Main St, Beaverton, OR" passes
     * while "Beaverton Ave, Portland, OR" fails; null or empty results give false.
     */
    private static boolean onlyIn(String city, SearchResults results) {
        if (results == null || results.getFullListings().isEmpty()) {
            return false;
        }
        for (ListingResult listing : results.getFullListings()) {
            if (!listing.getFormattedAddress().contains(", " + city + ",")) {
                return false;
            }
        }
        return true;
    }

    /** Titles of the listed saved searches. */
    private static List<String> listedTitles(HubActivity_ hub) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = hub.findViewById(R.id.saved_searches_list);
        // A missing list, a missing adapter or a list that is not visible all give an empty
        // result.
        if (list == null || list.getAdapter() == null || list.getVisibility() != android.view.View.VISIBLE) {
            return titles;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Only SearchItemViewHolder rows count, and the first text in each row is taken as its
            // title; positions without a bound holder are skipped.
            if (holder != null && holder.getClass().getSimpleName().equals("SearchItemViewHolder")) {
                titles.add(Screen.texts(holder.itemView).get(0));
            }
        }
        return titles;
    }

    private static int firstSearchRow(RecyclerView list) {
        // Gives the adapter position of the first bound SearchItemViewHolder row, or fails with an
        // AssertionError when there is none.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.getClass().getSimpleName().equals("SearchItemViewHolder")) {
                return i;
            }
        }
        throw new AssertionError("No saved search row");
    }
}
