/*
 * Launches the app against a StubServer on a local port, searches agents by name, picks the only
 * match and checks that the dashboard fills in. Every step waits through Screen.waitFor, which
 * returns false after 20 seconds, so assertTrue turns a screen that never comes into a failure.
 */
package com.galterix.rewandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.home.HomeFragment_;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The start as users go through it: launcher, hub, splash, agent picker, dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AppStartTest {

    /**
     * Static so that the server set up in startServer and the test read the same buffer.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(null, new PrintStream(LOG, true));
        server.start(0);
        // Set before Screen.launch builds any activity.
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void pickingAnAgentFoundByNameOpensTheDashboard() {
        HubActivity_ hub = Screen.launch();
        assertTrue(Screen.waitFor(() -> Screen.texts(hub).contains("Agent name or phone number")));
        // The uid is the ANDROID_ID that DeviceApplication stores in onCreate, so this checks that
        // registration sent the device's id.
        assertTrue(LOG.toString().contains("device/register: uid 5f2b8c1d9e7a4036, app_version 1.0,"));

        hub.findViewById(com.galterix.rewandroid.R.id.name_phone_button).performClick();
        assertTrue(Screen.waitFor(() -> hub.findViewById(com.galterix.rewandroid.R.id.agent_search_bar) != null));
        ((EditText) hub.findViewById(com.galterix.rewandroid.R.id.agent_search_bar)).setText("hollo");
        RecyclerView list = hub.findViewById(com.galterix.rewandroid.R.id.agent_list);
        assertTrue(Screen.waitFor(() -> Screen.texts(list).contains("Jane Holloway")));
        // One row: the text "hollo" narrowed the results to that agent.
        assertEquals(1, list.getChildCount());

        list.getChildAt(0).performClick();
        assertTrue(Screen.waitFor(() -> hub.getSupportFragmentManager().findFragmentById(
                com.galterix.rewandroid.R.id.hub_fragment_container) instanceof HomeFragment_));
        GridView tiles = hub.findViewById(com.galterix.rewandroid.R.id.dashboard_container);
        // Six tiles is the count every test here waits for before tapping the dashboard.
        assertTrue(Screen.waitFor(() -> tiles.getChildCount() == 6));
    }
}
