/*
 * Drives the app's results map against a local stub server and checks what is shown against the
 * server's listing records in DATA. Each test reaches the map through searchOnMap, then changes
 * the search by moving the camera, drawing a polygon or circle on an overlay view, or placing the
 * device and opening nearby. It then waits for the results service to go idle and compares the
 * held results with the listings that the same geometry selects from DATA. The server and the
 * SEARCHES counter are static and shared by every test in the class, so search counts are read as
 * differences before and after an action.
 */
package com.galterix.rewandroid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.model.search.dynamic_search.shape.MapBounds;
import com.galterix.rewandroid.model.search.dynamic_search.shape.PolygonShape;
import com.galterix.rewandroid.model.search.dynamic_search.shape.RadiusShape;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.rew.listing.ListingResult;
import com.galterix.rewandroid.settings.FreshProcessApplication;
import com.galterix.rewandroid.settings.Steps;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.search.map_results.ListingContainer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Search results on the map: clustered markers and the listing preview, drawn shapes, nearby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MapSearchTest {

    /**
     * Started once for the class, and its base URL goes into the "rew.api.base" system property so
     * the app's requests reach it.
     */
    private static StubServer server;
    /** Searches the server has answered. */
    private static final AtomicInteger SEARCHES = new AtomicInteger();
    /**
     * Every listing the server can return, keyed by MLS number; expected results are counted from
     * these records, not from what the app shows.
     */
    private static final Map<String, JsonObject> DATA = SearchSteps.data();

    @BeforeClass
    public static void startServer() throws Exception {
        // The stream drops every byte written to it, and only println is overridden. It counts
        // each logged line that starts with "POST " and contains "/search/", so SEARCHES grows
        // only for requests the server logs through println.
        server = new StubServer("1001", new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
            }
        }) {
            @Override
            public void println(String line) {
                if (line.startsWith("POST ") && line.contains("/search/")) {
                    SEARCHES.incrementAndGet();
                }
            }
        });
        server.start(0);
        // Set after the server has started and before any test launches the app.
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void mapShowsClusteredMarkersAndTappingOnePreviewsItsListing() {
        HubActivity_ hub = searchOnMap();
        GoogleMap map = SearchSteps.googleMap(hub);
        int listings = SearchSteps.listings(hub).size();
        // At the search's opening zoom there are fewer markers than listings, so some listings are
        // grouped into clusters.
        assertTrue(Screen.waitFor(() -> !SearchSteps.markers(map).isEmpty()));
        assertTrue(SearchSteps.markers(map).size() < listings);

        // Zoomed in on one listing, the markers near it stand alone.
        ListingResult target = SearchSteps.listings(hub).get(0);
        // At zoom 17 around one listing's position, that listing is expected to get a marker of
        // its own.
        map.performCameraGesture(CameraUpdateFactory.newLatLngZoom(target.getPosition(), 17));
        // markerFor gives null while the listing sits in a cluster, so this waits both for any
        // search set off by the camera move to end and for the listing to stand alone.
        assertTrue(Screen.waitFor(() -> !hub.searchResultsService.isPending() && SearchSteps.markerFor(hub, target) != null));
        Marker marker = SearchSteps.markerFor(hub, target);
        // The organizer's marker must also be among the markers the map itself holds.
        assertTrue(SearchSteps.markers(map).contains(marker));
        map.performMarkerClick(marker);

        ListingContainer preview = hub.findViewById(R.id.map_listing_container);
        // The preview is matched by its visible text: the tapped listing's formatted price, then
        // its address.
        assertTrue(Screen.waitFor(() -> preview.isShowing() && Screen.texts(preview).contains(target.getFormattedPrice())));
        assertTrue(Screen.texts(preview).contains(target.getAddress()));
    }

    @Test
    public void zoomingInWithinAOnePageAreaNarrowsTheResultsWithoutAskingTheServer() {
        HubActivity_ hub = searchOnMap();
        GoogleMap map = SearchSteps.googleMap(hub);
        // With zoom 12 around this point, the visible area must hold some but not all listings,
        // and no more than one page, for the assertions below to pass.
        LatLng lakeOswego = new LatLng(45.42, -122.69);

        // From here, exactly one search may reach the server across both zoom steps.
        int before = SEARCHES.get();
        map.performCameraGesture(CameraUpdateFactory.newLatLngZoom(lakeOswego, 12));
        // The zoom to 12 sends one search, whose shape becomes the visible map bounds.
        assertTrue(Screen.waitFor(() -> SEARCHES.get() == before + 1 && shape(hub) instanceof MapBounds && SearchSteps.idle(hub)));
        assertTrue(SearchSteps.mapAtRest(hub));
        LatLngBounds area = shape(hub).getBounds();
        int inArea = SearchSteps.results(hub).getTotal();
        // All of the area's results fit on one page, which is what lets the next, closer zoom be
        // answered from the results already held.
        assertFalse(SearchSteps.results(hub).getPagination().hasNextPage());
        assertJustTheListings(hub, l -> area.contains(new LatLng(lat(l), lng(l))));

        // Zooming to 13 shrinks the bounds inside the area already fetched. The results count must
        // drop while SEARCHES stays at before + 1, so the app narrows its held results itself.
        map.performCameraGesture(CameraUpdateFactory.newLatLngZoom(lakeOswego, 13));
        assertTrue(Screen.waitFor(() -> SearchSteps.results(hub).getCount() < inArea));
        LatLngBounds closer = shape(hub).getBounds();
        // The expected count is taken again from DATA against the new, smaller bounds. The held
        // count and the "N Listings" label must both match it.
        long inside = DATA.values().stream().filter(l -> closer.contains(new LatLng(lat(l), lng(l)))).count();
        assertEquals(inside, SearchSteps.results(hub).getCount());
        assertEquals(inside + " Listings", SearchSteps.text(hub, R.id.results_count));
        assertEquals(before + 1, SEARCHES.get());
    }

    @Test
    public void drawingAPolygonReturnsJustTheListingsInsideIt() {
        HubActivity_ hub = searchOnMap();
        View drawView = hub.findViewById(R.id.polygonDrawView);
        // The main button opens the drawing options; the third option opens the polygon overlay.
        hub.findViewById(R.id.map_prime_fab).performClick();
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.map_third_fab_container).isShown()));
        hub.findViewById(R.id.map_third_fab).performClick();
        assertTrue(Screen.waitFor(drawView::isShown));

        float w = drawView.getWidth();
        float h = drawView.getHeight();
        List<PointF> stroke = new ArrayList<>();
        // Corners are fractions of the view's size, forming a square from 30% to 70% of its width
        // and height, with the first corner repeated so the last edge closes it.
        float[][] corners = {{0.3f, 0.3f}, {0.7f, 0.3f}, {0.7f, 0.7f}, {0.3f, 0.7f}, {0.3f, 0.3f}};
        // Each of the four edges is split at t = 0, 0.1 … 0.9, giving 40 points; t never reaches
        // 1, so a corner appears only as the start of the next edge. For a 720-pixel-wide view,
        // the first edge runs x = 216, 244.8 … 475.2.
        for (int c = 0; c < corners.length - 1; c++) {
            for (int step = 0; step < 10; step++) {
                float t = step / 10f;
                stroke.add(new PointF(w * (corners[c][0] + (corners[c + 1][0] - corners[c][0]) * t),
                        h * (corners[c][1] + (corners[c + 1][1] - corners[c][1]) * t)));
            }
        }
        drag(drawView, stroke);

        // Lifting the finger ends the drawing, and the search then holds a PolygonShape whose
        // points are lat/lng values.
        assertTrue(Screen.waitFor(() -> shape(hub) instanceof PolygonShape && SearchSteps.idle(hub)));
        List<LatLng> ring = ((PolygonShape) shape(hub)).getPolygonPoints();
        assertTrue(ring.size() >= 4);
        assertFalse(drawView.isShown());
        // Listings are judged against the app's own ring, using the even-odd test in inside.
        assertJustTheListings(hub, l -> inside(ring, lat(l), lng(l)));
    }

    @Test
    public void drawingARadiusReturnsJustTheListingsInsideIt() {
        HubActivity_ hub = searchOnMap();
        View drawView = hub.findViewById(R.id.circleDrawView);
        hub.findViewById(R.id.map_prime_fab).performClick();
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.map_second_fab_container).isShown()));
        hub.findViewById(R.id.map_second_fab).performClick();
        assertTrue(Screen.waitFor(drawView::isShown));

        float w = drawView.getWidth();
        float h = drawView.getHeight();
        List<PointF> stroke = new ArrayList<>();
        // Eleven points start at the view's center and move right by 2% of its width each, so the
        // drag covers 20% of the width; for a width of 720 that is x = 360 to 504.
        for (int step = 0; step <= 10; step++) {
            stroke.add(new PointF(w * 0.5f + w * 0.02f * step, h * 0.5f));
        }
        drag(drawView, stroke);

        assertTrue(Screen.waitFor(() -> shape(hub) instanceof RadiusShape && SearchSteps.idle(hub)));
        RadiusShape circle = (RadiusShape) shape(hub);
        // The radius is compared below with the output of miles, so it is read in miles.
        assertTrue(circle.getRadiusDistance() > 0.2);
        assertJustTheListings(hub, l -> miles(circle.getRadiusCenter(), lat(l), lng(l)) <= circle.getRadiusDistance());
    }

    @Test
    public void nearbySearchesAroundTheDeviceLocation() {
        // The device is placed at the same point the zoom test centers on.
        Steps.placeDeviceAt(45.42, -122.69);

        // The feed's licence comes first; once agreed to, it opens the whole feed's results.
        HubActivity_ hub = SearchSteps.dashboard();
        // The first tap on tile 0 must show result rows before going back. The dashboard must be
        // showing again before the second tap, which leads to the nearby search.
        Screen.tapTile(hub, 0, true);
        assertTrue(Screen.waitFor(() -> SearchSteps.rows(hub) > 0));
        hub.onBackPressed();
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.dashboard_container) != null
                && hub.findViewById(R.id.dashboard_container).isShown()));
        Screen.tapTile(hub, 0, true);
        assertTrue(Screen.waitFor(() -> shape(hub) instanceof RadiusShape && SearchSteps.idle(hub)));
        RadiusShape nearby = (RadiusShape) shape(hub);
        // A nearby search is a radius shape of type CURRENT_LOCATION, centered on the device's
        // position to within 1e-6 degrees.
        assertEquals(SearchShape.ShapeType.CURRENT_LOCATION, nearby.getShapeType());
        assertEquals(45.42, nearby.getRadiusCenter().latitude, 1e-6);
        assertEquals(-122.69, nearby.getRadiusCenter().longitude, 1e-6);
        assertTrue(SearchSteps.listings(hub).size() > 0);
        // Every held listing lies within one mile of the device. The total must equal the count of
        // DATA records within that mile.
        assertJustTheListings(hub, l -> miles(nearby.getRadiusCenter(), lat(l), lng(l)) <= 1.0);
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.mapview).isShown()));
    }

    /**
     * Opens search from the dashboard, waits for results, switches to the map by its label, then
     * waits until the map shows at least one marker. Finally it waits for the camera and the
     * marker count to hold still for a second, so each test starts from a map at rest.
     */
    private static HubActivity_ searchOnMap() {
        HubActivity_ hub = SearchSteps.searchFromDashboard();
        assertTrue(SearchSteps.settled(hub));
        SearchSteps.clickText(hub.getWindow().getDecorView(), hub.getString(R.string.label_map));
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.mapview).isShown()
                && !SearchSteps.markers(SearchSteps.googleMap(hub)).isEmpty()));
        assertTrue(SearchSteps.mapAtRest(hub));
        return hub;
    }

    /** The shown results are exactly the server's listings that pass the test. */
    private static void assertJustTheListings(HubActivity_ hub, Predicate<JsonObject> in) {
        // The expected count must lie strictly between zero and all listings, so a condition that
        // keeps every listing or none fails instead of passing trivially.
        long expected = DATA.values().stream().filter(in).count();
        assertTrue(expected > 0 && expected < DATA.size());
        // The total checks the search as a whole; the loop checks each listing the results hold,
        // and uses its address as the failure message.
        assertEquals(expected, SearchSteps.results(hub).getTotal());
        for (ListingResult listing : SearchSteps.listings(hub)) {
            assertTrue(listing.getAddress(), in.test(DATA.get(listing.getListingMLS())));
        }
    }

    /** The shape of the search the results belong to, once results are held. */
    private static SearchShape shape(HubActivity_ hub) {
        // Null while no results are held, so waitFor conditions using instanceof stay false until
        // the first results arrive.
        return SearchSteps.results(hub) == null ? null : SearchSteps.search(hub).getSearchShape();
    }

    /** A finger put down on the view, moved through the points and lifted. */
    private static void drag(View view, List<PointF> points) {
        // All events share one down time, and each comes 16 ms after the one before it; the fifth
        // point is at down + 64. The first point is sent as DOWN, the last as UP and the rest as
        // MOVE, so a one-point list sends only DOWN.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.size(); i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.size() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 16L * i, action, points.get(i).x, points.get(i).y, 0);
            view.dispatchTouchEvent(event);
            // Each event goes back to the MotionEvent pool once the view has handled it.
            event.recycle();
        }
    }

    private static double lat(JsonObject listing) {
        return listing.get("Latitude").getAsDouble();
    }

    private static double lng(JsonObject listing) {
        return listing.get("Longitude").getAsDouble();
    }

    /**
     * Even-odd ray test. Each edge runs from point j to point i, with j starting at the last point
     * so the ring closes. The flag flips when an edge straddles the point's latitude and crosses
     * east of the point, so an odd number of flips means inside. For the ring
     * (0,0),(0,1),(1,1),(1,0) and the point (0.5,0.5), only the edge at longitude 1 flips the
     * flag, so the point is inside. A straddling edge has two different latitudes, so the division
     * is never by zero.
     */
    private static boolean inside(List<LatLng> ring, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            LatLng a = ring.get(i);
            LatLng b = ring.get(j);
            if ((a.latitude > lat) != (b.latitude > lat)
                    && lng < (b.longitude - a.longitude) * (lat - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                in = !in;
            }
        }
        return in;
    }

    /**
     * Haversine great-circle distance using an Earth radius of 3958.8 miles. For example, 0.01
     * degrees of latitude gives 0.01 × π/180 × 3958.8 ≈ 0.69 miles.
     */
    private static double miles(LatLng center, double lat, double lng) {
        double dLat = Math.toRadians(lat - center.latitude);
        double dLng = Math.toRadians(lng - center.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(center.latitude))
                * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(a));
    }
}
