/*
 * Covers the Debug screen that the stub server offers only to device uids listed in the
 * StubOptions.SUPER_DEVICES_PROPERTY system property. It checks forgetting the chosen agent,
 * turning the develop codebase on and then off, and the Debug screen's absence for unlisted
 * devices. Each test sets the property before launching, and noSuperUsers clears it after each
 * test. The stub server is shared by the class. openDebug goes from launch to the settings
 * dashboard and into Debug, asserting the button is visible on the way.
 */
package com.galterix.rewandroid.settings;

import static com.galterix.rewandroid.settings.Steps.pickAgentByName;
import static com.galterix.rewandroid.settings.Steps.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.agent.AgentSearchSplashFragment_;
import com.galterix.rewandroid.ui.settings.AgentFragment_;
import com.galterix.rewandroid.ui.settings.DebugFragment_;
import com.galterix.rewandroid.ui.settings.SettingsDashboardFragment_;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubOptions;
import stubserver.StubServer;

/**
 * The Debug screen, which the server opens to super-user devices only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h1000dp-normal")
public class DebugTest {

    /** The device's uid, its ANDROID_ID (see DeviceApplication). */
    private static final String DEVICE_UID = "5f2b8c1d9e7a4036";
    /**
     * One server for all three tests, started before the first and stopped after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer("1001", null);
        server.start(0);
        // Set before any launch so the app's requests reach this server.
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void noSuperUsers() {
        // System properties are JVM-wide, so a super-user list left from one test would change
        // what the next test's device is allowed to see.
        System.clearProperty(StubOptions.SUPER_DEVICES_PROPERTY);
    }

    @Test
    public void forgettingTheAgentTakesTheAppBackToThePicker() {
        // The list is comma-separated and this device's uid is the second entry, so the server has
        // to match any entry, not only the first.
        System.setProperty(StubOptions.SUPER_DEVICES_PROPERTY, "0000000000000000," + DEVICE_UID);
        HubActivity_ hub = openDebug();
        hub.findViewById(R.id.forget_agent_id).performClick();
        // Finishing the hub and launching a new one starts the app over. With the agent forgotten,
        // it opens the agent search splash instead of a dashboard.
        hub.finish();
        HubActivity_ again = Screen.launch();
        assertTrue(Screen.waitFor(() -> showing(again, AgentSearchSplashFragment_.class)
                && Screen.texts(again).contains("Agent name or phone number")));
    }

    @Test
    public void developCodebaseOnThenOffKeepsTheAppWorkingAgainstTheSameServer() {
        System.setProperty(StubOptions.SUPER_DEVICES_PROPERTY, DEVICE_UID);
        HubActivity_ hub = openDebug();
        Button codebase = hub.findViewById(R.id.develop_codebase);
        // The first click turns the develop codebase on, so the button then reads the disable
        // title. The second click turns it off, and the button goes back to the enable title.
        for (int title : new int[] {R.string.title_disable_dev_codebase, R.string.title_enable_dev_codebase}) {
            codebase.performClick();
            assertEquals(hub.getString(title), codebase.getText().toString());
            // The app builds its API client again in the background.
            Screen.waitFor(() -> false, 1500);
        }

        // Back leaves Debug for the dashboard; the rest checks that the app still talks to the
        // stub after both switches.
        hub.onBackPressed();
        assertTrue(Screen.waitFor(() -> showing(hub, SettingsDashboardFragment_.class)));
        hub.findViewById(R.id.agent_button).performClick();
        assertTrue(Screen.waitFor(() -> showing(hub, AgentFragment_.class)));
        hub.findViewById(R.id.agent_profile_button).performClick();
        pickAgentByName(hub, "okafor", "Tom Okafor");
        Screen.tapTile(hub, 3, true);
        // The pattern needs a first digit of 1 to 9, so "0 Listings" or an empty count fails; at
        // least one listing must come back.
        assertTrue(SettingsTest.resultsCount(hub).matches("[1-9]\\d* Listings"));
    }

    @Test
    public void otherDevicesHaveNoDebugScreen() {
        // Only another uid is listed, so this device is not a super user.
        System.setProperty(StubOptions.SUPER_DEVICES_PROPERTY, "0000000000000000");
        HubActivity_ hub = Screen.launch();
        Screen.tapTile(hub, 5, false);
        assertTrue(Screen.waitFor(() -> showing(hub, SettingsDashboardFragment_.class)));
        assertEquals(View.GONE, hub.findViewById(R.id.debug_button).getVisibility());
        // Both the button and its section header must be hidden, not just the button.
        assertEquals(View.GONE, hub.findViewById(R.id.header_developer_options).getVisibility());
    }

    /** Settings, then its Debug screen, which a super user's device shows. */
    private static HubActivity_ openDebug() {
        HubActivity_ hub = Screen.launch();
        Screen.tapTile(hub, 5, false);
        assertTrue(Screen.waitFor(() -> showing(hub, SettingsDashboardFragment_.class)));
        // Asserted before the click, so a hidden button fails here rather than as a silent no-op
        // click.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.debug_button).getVisibility());
        hub.findViewById(R.id.debug_button).performClick();
        assertTrue(Screen.waitFor(() -> showing(hub, DebugFragment_.class)));
        return hub;
    }
}
