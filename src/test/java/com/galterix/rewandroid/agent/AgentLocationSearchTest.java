/*
 * Drives the agent picker from the location button: the map starts at the device's placed
 * location, a city can be chosen from the autocomplete, and the search button either lists the
 * agents for that place or shows a no-agents notice. The server answers both the API and the
 * geocoding requests through rew.api.base and rew.google.base, and the Google property is cleared
 * after the class. Each test places the device before launching, and the first map check expects
 * the camera at that spot. One test covers places without agents; the other covers two cities with
 * agents, the name filter and picking an agent.
 */
package com.galterix.rewandroid.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.galterix.rewandroid.settings.Steps.map;
import static com.galterix.rewandroid.settings.Steps.near;
import static com.galterix.rewandroid.settings.Steps.placeDeviceAt;
import static com.galterix.rewandroid.settings.Steps.row;
import static com.galterix.rewandroid.settings.Steps.top;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.settings.FreshProcessApplication;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.agent.location_search.AgentLocationSearchFragment_;
import com.galterix.rewandroid.ui.agent.location_search.AgentLocationSearchListFragment_;
import com.galterix.rewandroid.ui.home.HomeFragment_;
import com.galterix.rewandroid.views.DelayAutoCompleteTextView;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The agent picker's location search: the device's city from its location, or a city typed in,
 * turned into country, state and city by the Google geocoding stand-in, then the agents there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h1000dp-normal")
public class AgentLocationSearchTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
        // Geocoding goes to the same server under "google/", so the place suggestions and
        // coordinates below come from it.
        System.setProperty("rew.google.base", server.baseUrl() + "google/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clears the geocoding property so later test classes in the same JVM do not inherit it.
        System.clearProperty("rew.google.base");
    }

    @Test
    public void placesWithoutAgentsSayNoAgentIsFound() {
        // Placed before launch so the map's first camera target can be checked against these
        // coordinates.
        placeDeviceAt(45.0, -126.0); // at sea, off the coast
        HubActivity_ hub = Screen.launch();
        // The location button is waited for before it is clicked.
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.location_button) != null));
        hub.findViewById(R.id.location_button).performClick();
        // The null check on the map comes first so near() is never called without a map; near
        // compares the camera target with the placed coordinates.
        assertTrue(Screen.waitFor(() -> top(hub) instanceof AgentLocationSearchFragment_
                && map(top(hub), R.id.agent_search_map) != null && near(map(top(hub), R.id.agent_search_map).getCameraPosition().target, 45.0, -126.0)));
        hub.findViewById(R.id.location_search_button).performClick();
        // With no agents at the device's spot, the search screen's own error container shows and
        // the list screen is not expected.
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.agent_location_search_error_container).getVisibility() == View.VISIBLE));
        assertTrue(Screen.texts(hub).contains("No Agents Found"));

        DelayAutoCompleteTextView place = hub.findViewById(R.id.location_search);
        place.setText("seat");
        // "seat" must yield exactly one suggestion before its text is checked.
        assertTrue(Screen.waitFor(() -> place.getAdapter().getCount() == 1));
        assertEquals("Seattle, WA, USA", place.getAdapter().getItem(0));
        // The item listener is called directly, as a tap on the first suggestion would, with null
        // parent and view and position 0.
        place.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue(Screen.waitFor(() -> near(map(top(hub), R.id.agent_search_map).getCameraPosition().target, 47.6062, -122.3321)));
        hub.findViewById(R.id.location_search_button).performClick();
        // This time the list screen opens but shows its own no-agents notice, and the list has no
        // laid-out rows.
        assertTrue(Screen.waitFor(() -> top(hub) instanceof AgentLocationSearchListFragment_
                && hub.findViewById(R.id.agentSearchNoticeContainer).getVisibility() == View.VISIBLE
                && Screen.texts(hub.findViewById(R.id.agentSearchNoticeContainer)).contains("No Agents Found")));
        assertEquals(0, ((RecyclerView) hub.findViewById(R.id.agent_list)).getChildCount());
    }

    @Test
    public void findsTheAgentsOfTheDevicesCityAndOfATypedCityAndPickingOneOpensTheDashboard() {
        placeDeviceAt(45.5230, -122.6765); // downtown Portland
        HubActivity_ hub = Screen.launch();
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.location_button) != null));
        hub.findViewById(R.id.location_button).performClick();

        assertTrue(Screen.waitFor(() -> top(hub) instanceof AgentLocationSearchFragment_
                && map(top(hub), R.id.agent_search_map) != null && near(map(top(hub), R.id.agent_search_map).getCameraPosition().target, 45.5230, -122.6765)));
        hub.findViewById(R.id.location_search_button).performClick();

        assertTrue(Screen.waitFor(() -> top(hub) instanceof AgentLocationSearchListFragment_
                && Screen.texts(hub.findViewById(R.id.agent_list)).contains("Marcus Bell")));
        // The list's texts are taken once so the checks below look at one snapshot.
        List<String> portland = Screen.texts(hub.findViewById(R.id.agent_list));
        // The state's featured agents first, then the city's others.
        assertTrue(portland.toString(), portland.containsAll(List.of("Jane Holloway", "Tom Okafor", "Marcus Bell", "Priya Nair")));
        // An agent who appears for Hillsboro later is absent here, so the list depends on the
        // place searched.
        assertFalse(portland.contains("David Chen"));
        ((EditText) hub.findViewById(R.id.agent_search_bar)).setText("pri");
        // Typing into the agent search bar filters the shown list; "pri" must leave one row whose
        // texts are exactly name, phone and state, in that order.
        assertTrue(Screen.waitFor(() -> Screen.texts(hub.findViewById(R.id.agent_list)).equals(List.of("Priya Nair", "(503) 555-0103", "Oregon"))));

        // Back returns to the location screen, where the next place is typed.
        hub.onBackPressed();
        assertTrue(Screen.waitFor(() -> top(hub) instanceof AgentLocationSearchFragment_
                && hub.findViewById(R.id.location_search) != null));
        DelayAutoCompleteTextView place = hub.findViewById(R.id.location_search);
        place.setText("hills");
        assertTrue(Screen.waitFor(() -> place.getAdapter().getCount() == 1));
        assertEquals("Hillsboro, OR, USA", place.getAdapter().getItem(0));
        place.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue(Screen.waitFor(() -> near(map(top(hub), R.id.agent_search_map).getCameraPosition().target, 45.5229, -122.9898)));

        hub.findViewById(R.id.location_search_button).performClick();
        assertTrue(Screen.waitFor(() -> top(hub) instanceof AgentLocationSearchListFragment_
                && Screen.texts(hub.findViewById(R.id.agent_list)).contains("David Chen")));
        RecyclerView list = hub.findViewById(R.id.agent_list);
        // The Hillsboro list leaves out an agent who was listed for Portland, and also an inactive
        // agent.
        assertFalse(Screen.texts(list).contains("Marcus Bell"));
        assertFalse("an inactive agent", Screen.texts(list).contains("Sam Whitaker"));

        // row finds the list row showing that name; clicking it must lead to the home screen
        // showing the picked agent.
        row(list, "David Chen").performClick();
        assertTrue(Screen.waitFor(() -> top(hub) instanceof HomeFragment_
                && Screen.texts(hub).contains("David Chen")));
    }
}
