package com.galterix.rewandroid.search;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.TextView;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.map.BaseMapView;
import com.galterix.rewandroid.map.REWInteractiveMap;
import com.galterix.rewandroid.map.cluster_manager.MarkerOrganizer;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.rew.listing.ListingResult;
import com.galterix.rewandroid.service.SearchResultsService;
import com.galterix.rewandroid.ui.HubActivity_;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The steps a person takes to reach the search screens, and what the tests read off them.
 */
final class SearchSteps {

    private SearchSteps() {}

    private static Map<String, JsonObject> data;

    /** The server's listing records by MLS number, for the facts a result row does not carry. */
    static synchronized Map<String, JsonObject> data() {
        if (data == null) {
            data = new HashMap<>();
            try (InputStreamReader in = new InputStreamReader(
                    StubServer.class.getResourceAsStream("/data/listings.json"), StandardCharsets.UTF_8)) {
                for (JsonElement listing : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("listings")) {
                    data.put(listing.getAsJsonObject().get("ListingMLS").getAsString(), listing.getAsJsonObject());
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return data;
    }

    /** Launcher to dashboard, with the agent the server hands the device. */
    static HubActivity_ dashboard() {
        HubActivity_ hub = Screen.launch();
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.dashboard_container) != null
                && ((GridView) hub.findViewById(R.id.dashboard_container)).getChildCount() == 6));
        return hub;
    }

    /** Dashboard tile "Search", until the list shows its first results. */
    static HubActivity_ searchFromDashboard() {
        HubActivity_ hub = dashboard();
        Screen.tapTile(hub, 3, true);
        assertTrue(Screen.waitFor(() -> rows(hub) > 0));
        return hub;
    }

    static RecyclerView list(HubActivity_ hub) {
        return hub.findViewById(R.id.search_results_list);
    }

    /** Rows the results list holds (listings plus its trailing row). */
    static int rows(HubActivity_ hub) {
        RecyclerView list = list(hub);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static SearchResults results(HubActivity_ hub) {
        return hub.searchResultsService.getCurrentResults();
    }

    /** Waits until no search is in flight and results are held. */
    static boolean settled(HubActivity_ hub) {
        return Screen.waitFor(() -> idle(hub));
    }

    /** No search is in flight and results are held. */
    static boolean idle(HubActivity_ hub) {
        return !hub.searchResultsService.isPending() && results(hub) != null;
    }

    static List<ListingResult> listings(HubActivity_ hub) {
        return new ArrayList<>(results(hub).getFullListings());
    }

    static String text(HubActivity_ hub, int id) {
        return ((TextView) hub.findViewById(id)).getText().toString();
    }

    /** Clicks the text view showing exactly this text (or its nearest clickable parent) under root. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" in " + Screen.texts(root));
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            ViewParent parent = target.getParent();
            target = (View) parent;
        }
        target.performClick();
    }

    /** The stand-in map under the results map view. */
    static GoogleMap googleMap(HubActivity_ hub) {
        return (GoogleMap) field(BaseMapView.class, hub.findViewById(R.id.mapview), "map");
    }

    /** Waits until no search is in flight and the map's camera has kept still for a second. */
    static boolean mapAtRest(HubActivity_ hub) {
        GoogleMap map = googleMap(hub);
        Object[] last = {null};
        long[] since = {System.currentTimeMillis()};
        return Screen.waitFor(() -> {
            Object now = map.getCameraPosition().toString() + markers(map).size();
            if (!now.equals(last[0]) || hub.searchResultsService.isPending()) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        });
    }

    /** The markers the stand-in map holds. */
    @SuppressWarnings("unchecked")
    static List<Marker> markers(GoogleMap map) {
        return new ArrayList<>((List<Marker>) field(GoogleMap.class, map, "markers"));
    }

    /** The search the app's results service runs. */
    static DynamicSearch search(HubActivity_ hub) {
        return (DynamicSearch) field(SearchResultsService.class, hub.searchResultsService, "search");
    }

    /** The marker the map's marker organizer shows for the listing alone, or null (none, or in a cluster). */
    static Marker markerFor(HubActivity_ hub, Listing listing) {
        MarkerOrganizer<?> organizer = (MarkerOrganizer<?>) field(REWInteractiveMap.class, hub.findViewById(R.id.mapview), "markerOrganizer");
        return organizer == null ? null : organizer.getMarker(listing);
    }

    private static Object field(Class<?> owner, Object target, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static View dialogRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
