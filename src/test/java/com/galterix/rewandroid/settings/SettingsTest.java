/*
 * Exercises three settings against the stub server. The map and marker types chosen on the Maps
 * screen change the results map. Turning off the remember-last-search switch makes the search tile
 * reopen the whole feed instead of the last nearby search. Profile sends a guest to sign-in.
 * resultsCount waits until the search service is no longer pending and the count label has text,
 * then returns that text, which the tests compare between visits. openResultsMapAtAListing brings
 * up the results map and zooms onto the first listing; marker kinds are then told apart by the
 * text of each marker's toString, read through Steps.markers.
 */
package com.galterix.rewandroid.settings;

import static com.galterix.rewandroid.settings.Steps.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.map.REWInteractiveMap;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer_;
import com.galterix.rewandroid.ui.search.ResultsFragment_;
import com.galterix.rewandroid.ui.settings.MapsFragment_;
import com.galterix.rewandroid.ui.settings.SettingsDashboardFragment_;
import com.galterix.rewandroid.rew.listing.Listing;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.rey.material.widget.Switch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Settings: the map's type and markers, remembering the last search, and the profile entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h1000dp-normal")
public class SettingsTest {

    /**
     * Shared by the class; the tests also share the spinner property set beside it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer("1001", null);
        server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
        // Spinners tell their listener of a new selection when laid out, as on a device, not at
        // once from setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so later test classes in the same JVM get Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void mapAndMarkerTypeSettingsChangeTheMap() {
        HubActivity_ hub = Screen.launch();
        Screen.tapTile(hub, 3, true);
        GoogleMap before = openResultsMapAtAListing(hub);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, before.getMapType());
        // By default the map is normal and shows price markers, whose toString holds a bitmap
        // rather than the house drawable.
        assertTrue(Screen.waitFor(() -> !houses(before) && Steps.markers(before).stream().anyMatch(m -> m.toString().contains("bitmap"))));

        hub.onBackPressed();
        Screen.tapTile(hub, 5, false);
        assertTrue(Screen.waitFor(() -> showing(hub, SettingsDashboardFragment_.class)));
        hub.findViewById(R.id.maps_button).performClick();
        assertTrue(Screen.waitFor(() -> showing(hub, MapsFragment_.class)));
        Spinner mapTypes = hub.findViewById(R.id.spinner_maps);
        Spinner markerTypes = hub.findViewById(R.id.spinner_markers);
        assertEquals("Standard", mapTypes.getSelectedItem());
        assertEquals("Price Marker", markerTypes.getSelectedItem());
        // Index 1 of the map list is Satellite and index 0 of the marker list is Default Marker,
        // as the asserts below confirm.
        mapTypes.setSelection(1);
        markerTypes.setSelection(0);
        // A fixed 500 ms pause lets the spinners be laid out, which is when their listeners hear
        // of the new selection under the property set in startServer.
        Screen.waitFor(() -> false, 500);
        assertEquals("Satellite", mapTypes.getSelectedItem());
        assertEquals("Default Marker", markerTypes.getSelectedItem());

        // Two backs: from the Maps screen to the dashboard, then from the dashboard to home.
        hub.onBackPressed();
        hub.onBackPressed();
        Screen.tapTile(hub, 3, false);
        GoogleMap after = openResultsMapAtAListing(hub);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, after.getMapType());
        // Polled, because the markers are redrawn as house icons only after the map fills.
        assertTrue(Screen.waitFor(() -> houses(after)));
    }

    @Test
    public void rememberingTheLastSearchReopensIt() {
        // The device gets a location before launch so a nearby search has somewhere to centre on.
        Steps.placeDeviceAt(45.5230, -122.6765);
        HubActivity_ hub = Screen.launch();
        Screen.tapTile(hub, 0, true);
        // The first visit to tile 0 gives the whole feed; its count text is kept for comparison
        // later.
        String wholeFeed = resultsCount(hub);

        hub.onBackPressed();
        Screen.tapTile(hub, 0, false);
        String nearby = resultsCount(hub);
        // The second visit gives the nearby search, so its count differs from the whole feed's.
        assertNotEquals(wholeFeed, nearby);

        // Search reopened from the dashboard: the last search, nearby.
        hub.onBackPressed();
        Screen.tapTile(hub, 3, false);
        // Equal count text shows that tile 3 reopened the last, nearby search.
        assertEquals(nearby, resultsCount(hub));

        hub.onBackPressed();
        Screen.tapTile(hub, 5, false);
        assertTrue(Screen.waitFor(() -> showing(hub, SettingsDashboardFragment_.class)));
        Switch remember = hub.findViewById(R.id.remember_last_search_switch);
        assertTrue(remember.isChecked());
        // The switch reacts to touches, not clicks, so a real down and up tap is dispatched and
        // its state change is polled.
        Steps.tap(remember);
        assertTrue(Screen.waitFor(() -> !remember.isChecked()));
        hub.onBackPressed();

        Screen.tapTile(hub, 3, false);
        // With remembering off, tile 3 opens the whole feed again instead of the nearby search.
        assertEquals(wholeFeed, resultsCount(hub));
    }

    @Test
    public void profileOpensSignInForAGuest() {
        HubActivity_ hub = Screen.launch();
        Screen.tapTile(hub, 5, false);
        assertTrue(Screen.waitFor(() -> showing(hub, SettingsDashboardFragment_.class)));
        hub.findViewById(R.id.profile_button).performClick();
        // A guest has no profile, so the profile button opens the login and register container.
        assertTrue(Screen.waitFor(() -> showing(hub, LoginRegisterContainer_.class)));
    }

    /** The results count the results list shows once its search has come back. */
    static String resultsCount(HubActivity_ hub) {
        // The id is checked for null before the cast, and a length above zero keeps an unfilled
        // label from being read before results arrive.
        assertTrue(Screen.waitFor(() -> showing(hub, ResultsFragment_.class) && !hub.searchResultsService.isPending()
                && hub.findViewById(R.id.results_count) != null
                && ((TextView) hub.findViewById(R.id.results_count)).length() > 0));
        return ((TextView) hub.findViewById(R.id.results_count)).getText().toString();
    }

    /** From the results list, the map of the results, zoomed in on the first listing. */
    private static GoogleMap openResultsMapAtAListing(HubActivity_ hub) {
        // The results open on the list, or on the map when the last search was an area of it.
        assertTrue(Screen.waitFor(() -> showing(hub, ResultsFragment_.class) && !hub.searchResultsService.isPending()
                && hub.searchResultsService.hasResults() && hub.findViewById(R.id.right_button_container) != null));
        // A fixed pause before reading the button text; a "Map" label means the list is open and
        // must be switched, otherwise the map is already shown.
        Screen.waitFor(() -> false, 500);
        if (Screen.texts(hub).contains("Map")) {
            hub.findViewById(R.id.right_button_container).performClick();
        }
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.mapview) != null && hub.findViewById(R.id.mapview).isShown()));
        // The view at R.id.mapview is cast to REWInteractiveMap and passed to Steps.map.
        GoogleMap map = Steps.map((REWInteractiveMap) hub.findViewById(R.id.mapview));
        assertTrue(Screen.waitFor(() -> !Steps.markers(map).isEmpty()));
        // Taken from the service's current results, so it is the same first listing that fed the
        // markers.
        Listing first = hub.searchResultsService.getCurrentResults().getFullListings().get(0);
        // Zoom 17 centred on that listing's position, done as a camera gesture.
        map.performCameraGesture(CameraUpdateFactory.newLatLngZoom(first.getPosition(), 17));
        return map;
    }

    /** Whether the map shows listings as house markers (rather than as their prices). */
    private static boolean houses(GoogleMap map) {
        // A house marker's toString names its drawable as "resource 0x" plus the id in hex, then a
        // closing brace. For an id of 0x7f080123 the match text is "resource 0x7f080123}", and the
        // brace keeps a longer id sharing that prefix from matching.
        String house = "resource 0x" + Integer.toHexString(com.galterix.fpolsinello.R.drawable.ic_map_house) + "}";
        // True as soon as any one marker is a house, so a mix of price and house markers still
        // counts as houses.
        return Steps.markers(map).stream().anyMatch(marker -> marker.toString().contains(house));
    }
}
