package com.galterix.rewandroid.settings;

import static com.galterix.rewandroid.settings.Steps.showing;
import static com.galterix.rewandroid.settings.Steps.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.agent.AgentSearchSplashFragment_;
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
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer("1001", null);
        server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void noSuperUsers() {
        System.clearProperty(StubOptions.SUPER_DEVICES_PROPERTY);
    }

    @Test
    public void forgettingTheAgentTakesTheAppBackToThePicker() {
        System.setProperty(StubOptions.SUPER_DEVICES_PROPERTY, "0000000000000000," + DEVICE_UID);
        HubActivity_ hub = Screen.launch();
        tapTile(hub, 5);
        assertTrue(Screen.waitFor(() -> showing(hub, SettingsDashboardFragment_.class)));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.debug_button).getVisibility());
        hub.findViewById(R.id.debug_button).performClick();
        assertTrue(Screen.waitFor(() -> showing(hub, DebugFragment_.class)));

        hub.findViewById(R.id.forget_agent_id).performClick();
        hub.finish();
        HubActivity_ again = Screen.launch();
        assertTrue(Screen.waitFor(() -> showing(again, AgentSearchSplashFragment_.class)
                && Screen.texts(again).contains("Agent name or phone number")));
    }

    @Test
    public void otherDevicesHaveNoDebugScreen() {
        System.setProperty(StubOptions.SUPER_DEVICES_PROPERTY, "0000000000000000");
        HubActivity_ hub = Screen.launch();
        tapTile(hub, 5);
        assertTrue(Screen.waitFor(() -> showing(hub, SettingsDashboardFragment_.class)));
        assertEquals(View.GONE, hub.findViewById(R.id.debug_button).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.header_developer_options).getVisibility());
    }
}
