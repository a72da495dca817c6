/*
 * Runs searches from the dashboard against a local stub server and checks the results list against
 * the listing records in DATA. The tests cover paging to the end, each sort order, refining by
 * price, bedrooms and city, and the empty state. Refinements are posted as RefineSearchEvents on
 * the app's event bus, and dialogs are driven by clicking their visible text. Steps wait for the
 * results service to go idle before reading results, because the list, the count label and the
 * held results change only after the server answers.
 */
package com.galterix.rewandroid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.galterix.rewandroid.settings.FreshProcessApplication;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.RefineSearchEvent;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.rew.listing.ListingResult;
import com.galterix.rewandroid.ui.HubActivity_;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Search from the dashboard: the results list, its pages, its sort orders and refining it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SearchResultsTest {

    private static StubServer server;
    private static final Map<String, JsonObject> DATA = SearchSteps.data();

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is given a null log stream; unlike the map tests, no searches are counted
        // here.
        server = new StubServer("1001", null);
        server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void listShowsTheFirstPageAndScrollingLoadsTheNext() {
        HubActivity_ hub = SearchSteps.searchFromDashboard();
        assertTrue(SearchSteps.settled(hub));
        // The total covers every listing in DATA, but the first page holds only 100 of them.
        assertEquals(DATA.size(), SearchSteps.results(hub).getTotal());
        assertEquals(100, SearchSteps.listings(hub).size());
        assertEquals(DATA.size() + " Listings", SearchSteps.text(hub, R.id.results_count));

        readToTheEnd(hub);
        // After reading to the end, pagination stands at page 2, and the list holds at least as
        // many rows as DATA has listings.
        assertEquals(2, SearchSteps.results(hub).getPagination().getPage());
        assertTrue(SearchSteps.rows(hub) >= DATA.size());
    }

    @Test
    public void eachSortOrderReordersTheResultsAndAResortFromTheEndPagesAgain() {
        HubActivity_ hub = SearchSteps.searchFromDashboard();
        assertTrue(SearchSteps.settled(hub));
        // With no sort chosen, results come ordered by price from high to low.
        assertSorted(hub, Comparator.comparingDouble(price()).reversed());

        sortBy(hub, "Date - Newest First");
        assertSorted(hub, Comparator.comparing(listedOn()).reversed());
        sortBy(hub, "Date - Oldest First");
        assertSorted(hub, Comparator.comparing(listedOn()));
        sortBy(hub, "Price - Low to High");
        assertSorted(hub, Comparator.comparingDouble(price()));

        // Read to the end and on past it, where the last page asks once more and nothing comes.
        readToTheEnd(hub);
        // Scrolling past the end once more sets off the extra request for a page that brings
        // nothing; the half-second pause lets it finish.
        SearchSteps.list(hub).scrollToPosition(SearchSteps.rows(hub) - 1);
        Screen.waitFor(() -> false, 500);
        // Sorting again from there must restart paging. The label shows the full total again, and
        // reading to the end yields every listing exactly once, with the distinct MLS numbers
        // equal to DATA's size, so no page is lost or repeated.
        sortBy(hub, "Price - High to Low");
        assertEquals(DATA.size() + " Listings", SearchSteps.text(hub, R.id.results_count));
        readToTheEnd(hub);
        assertSorted(hub, Comparator.comparingDouble(price()).reversed());
        assertEquals(DATA.size(), SearchSteps.listings(hub).stream().map(ListingResult::getListingMLS).distinct().count());
    }

    /**
     * Scrolling to the last row makes the list ask for further pages. The wait ends once the held
     * listings number as many as DATA.
     */
    private static void readToTheEnd(HubActivity_ hub) {
        SearchSteps.list(hub).scrollToPosition(SearchSteps.rows(hub) - 1);
        assertTrue(Screen.waitFor(() -> SearchSteps.idle(hub) && SearchSteps.listings(hub).size() == DATA.size()));
    }

    @Test
    public void refiningByPriceBedsAndCityNarrowsTheResultsAndTheCountsAgree() {
        HubActivity_ hub = SearchSteps.searchFromDashboard();
        assertTrue(SearchSteps.settled(hub));
        openRefine(hub);

        // Price bounds and the bedroom minimum replace any earlier value (SET), while the city is
        // added as a location token (ADD).
        refine(new SearchUpdateData(false, "minimum_price", "300000", SearchUpdateData.actionType.SET));
        refine(new SearchUpdateData(false, "maximum_price", "600000", SearchUpdateData.actionType.SET));
        refine(new SearchUpdateData(false, "minimum_bedrooms", "3", SearchUpdateData.actionType.SET));
        refine(new SearchUpdateData(false, "search_city", "Beaverton", SearchUpdateData.actionType.ADD));
        // The wait ends only when the total is below both the full count and 20, which the
        // unrefined search does not meet.
        assertTrue(Screen.waitFor(() -> !hub.searchResultsService.isPending()
                && SearchSteps.results(hub).getTotal() < DATA.size() && SearchSteps.results(hub).getTotal() < 20));
        Screen.waitFor(() -> false, 500);

        List<ListingResult> found = SearchSteps.listings(hub);
        // The same filter applied to DATA: the city must match exactly, bedrooms must be at least
        // 3, and price must lie in 300000 to 600000 inclusive.
        long expected = DATA.values().stream().filter(l -> l.get("AddressCity").getAsString().equals("Beaverton")
                && l.get("NumberOfBedrooms").getAsInt() >= 3
                && l.get("ListingPrice").getAsInt() >= 300000 && l.get("ListingPrice").getAsInt() <= 600000).count();
        assertTrue(expected > 0);
        assertEquals(expected, found.size());
        assertEquals(expected, SearchSteps.results(hub).getTotal());
        // Before it is tapped, the refine button's label already carries the refined count.
        assertTrue(refineButton().getText().toString().contains(String.valueOf(expected)));

        refineButton().performClick();
        assertTrue(Screen.waitFor(() -> !SearchSteps.dialogRoot().isShown()));
        assertEquals(expected + " Listings", SearchSteps.text(hub, R.id.results_count));
        assertEquals(expected + 1, SearchSteps.rows(hub)); // the listings and the disclaimer row
        // The search fits on one page: reaching its end asks for no second page.
        SearchSteps.list(hub).scrollToPosition(SearchSteps.rows(hub) - 1);
        Screen.waitFor(() -> false, 500);
        // Pagination still stands at page 1.
        assertEquals(1, SearchSteps.results(hub).getPagination().getPage());

        // Taking the city token off widens the search to every city again.
        openRefine(hub);
        // REMOVE takes off the same city token that ADD put on.
        refine(new SearchUpdateData(false, "search_city", "Beaverton", SearchUpdateData.actionType.REMOVE));
        long anyCity = DATA.values().stream().filter(l -> l.get("NumberOfBedrooms").getAsInt() >= 3
                && l.get("ListingPrice").getAsInt() >= 300000 && l.get("ListingPrice").getAsInt() <= 600000).count();
        // The wider count must exceed the narrowed one, so the effect of removing the city can be
        // seen.
        assertTrue(anyCity > expected);
        assertTrue(Screen.waitFor(() -> SearchSteps.idle(hub) && SearchSteps.results(hub).getTotal() == anyCity));
        assertEquals(anyCity, SearchSteps.listings(hub).size());
    }

    @Test
    public void aSearchThatMatchesNothingShowsTheEmptyState() {
        HubActivity_ hub = SearchSteps.searchFromDashboard();
        assertTrue(SearchSteps.settled(hub));
        openRefine(hub);

        // No listing meets this minimum price, so the total drops to zero.
        refine(new SearchUpdateData(false, "minimum_price", "5000000", SearchUpdateData.actionType.SET));
        assertTrue(Screen.waitFor(() -> !hub.searchResultsService.isPending() && SearchSteps.results(hub).getTotal() == 0));
        // With nothing matched, the refine button reads "No Results" instead of a count.
        assertTrue(Screen.waitFor(() -> "No Results".contentEquals(refineButton().getText())));

        refineButton().performClick();
        // Applying a search with no results shows the error container with the detailed notice and
        // hides the list.
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.searches_error_container).isShown()));
        assertEquals(hub.getString(R.string.notice_no_results_detailed), SearchSteps.text(hub, R.id.searches_error_notice));
        assertFalse(SearchSteps.list(hub).isShown());
    }

    private static Button refineButton() {
        return SearchSteps.dialogRoot().findViewById(R.id.refineSearchButton);
    }

    /**
     * The first menu item opens the sort dialog, where the order is picked by its title and
     * confirmed with "Select". The wait for the dialog is not asserted, but clickText throws if
     * either text is missing.
     */
    private static void sortBy(HubActivity_ hub, String title) {
        hub.findViewById(R.id.menu_item_one).performClick();
        Screen.waitFor(() -> SearchSteps.dialogRoot() != null && SearchSteps.dialogRoot().isShown());
        SearchSteps.clickText(SearchSteps.dialogRoot(), title);
        SearchSteps.clickText(SearchSteps.dialogRoot(), "Select");
        assertTrue(SearchSteps.settled(hub));
    }

    /**
     * Waits until the latest dialog holds the refine button, then pauses a further second before
     * any change is sent.
     */
    private static void openRefine(HubActivity_ hub) {
        SearchSteps.clickText(hub.getWindow().getDecorView(), "Refine");
        assertTrue(Screen.waitFor(() -> SearchSteps.dialogRoot() != null && SearchSteps.dialogRoot().findViewById(R.id.refineSearchButton) != null));
        Screen.waitFor(() -> false, 1000);
    }

    /** What the refine screen's location tokens and fields send to its presenter. */
    private static void refine(SearchUpdateData change) {
        EventBus.getInstance().send(new RefineSearchEvent(change));
        Screen.waitFor(() -> false, 300);
    }

    /**
     * A copy is sorted, then compared position by position using compare == 0, so listings that
     * tie may appear in either order. Two listings at the same price can trade places and still
     * pass. At least two listings are required, since a single one is always in order.
     */
    private static void assertSorted(HubActivity_ hub, Comparator<ListingResult> order) {
        List<ListingResult> shown = SearchSteps.listings(hub);
        List<ListingResult> sorted = new ArrayList<>(shown);
        sorted.sort(order);
        assertEquals(sorted.size() > 1, true);
        for (int i = 0; i < shown.size(); i++) {
            assertEquals(0, order.compare(sorted.get(i), shown.get(i)));
        }
    }

    private static ToDoubleFunction<ListingResult> price() {
        // Throws NumberFormatException if a listing's price text is not a number.
        return l -> Double.parseDouble(l.getListingPrice());
    }

    private static java.util.function.Function<ListingResult, String> listedOn() {
        // The date comes from DATA's ListingDate, since the result row does not carry it, and is
        // compared as a string.
        return l -> DATA.get(l.getListingMLS()).get("ListingDate").getAsString();
    }
}
