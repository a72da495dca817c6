/*
 * Registers a new user while a standalone agent account is set, choosing an agent in
 * BrandedAgentSearchFragment_ on the way, and checks the server stored that choice. Settings is
 * reached through tile 5 and the Profile button, the pager is moved to page 0 for the registration
 * form, then the agent picker is opened from it. The picked name must show back on the form before
 * the fields are filled in.
 */
package com.galterix.rewandroid.account;

import static com.galterix.rewandroid.details.DetailsScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galterix.rewandroid.DeviceApplication;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.agent.search.BrandedAgentSearchFragment_;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer_;
import com.galterix.rewandroid.ui.settings.ProfileFragment_;
import com.galterix.rewandroid.ui.settings.SettingsDashboardFragment_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * A standalone agent account lets a person registering pick an agent of the brokerage
 * (BrandedAgentSearchFragment_); the pick goes to the server with the registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BrandedAgentRegisterTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // "1005" is also the key under which the registered user is looked up at the end.
        server = new StubServer("1005", null);
        server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void registeringPicksAnAgentOfTheBrokerage() {
        HubActivity_ hub = Screen.launch();
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.dashboard_container) != null
                && ((GridView) hub.findViewById(R.id.dashboard_container)).getChildCount() == 6));
        GridView tiles = hub.findViewById(R.id.dashboard_container);
        tiles.performItemClick(tiles.getChildAt(5), 5, 5);
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof SettingsDashboardFragment_));
        hub.findViewById(R.id.profile_button).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof LoginRegisterContainer_));
        ((ViewPager) hub.findViewById(R.id.viewPager)).setCurrentItem(0);

        // The agent picker on the registration page appears only after the page has laid out,
        // hence the wait.
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.select_agent_center_container) != null));
        hub.findViewById(R.id.select_agent_center_container).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof BrandedAgentSearchFragment_
                && Screen.texts(hub.findViewById(R.id.agent_list)).contains("Elena Ruiz")));
        RecyclerView agents = hub.findViewById(R.id.agent_list);
        // The wait above only proved the list contains "Elena Ruiz"; the first row is tapped and
        // the next wait proves that the chosen name is "Elena Ruiz".
        agents.getChildAt(0).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof LoginRegisterContainer_
                && hub.findViewById(R.id.select_agent_text) != null
                && "Elena Ruiz".equals(((TextView) hub.findViewById(R.id.select_agent_text)).getText().toString())));

        ((EditText) hub.findViewById(R.id.register_first_name)).setText("Rosa");
        ((EditText) hub.findViewById(R.id.register_last_name)).setText("Vidal");
        ((EditText) hub.findViewById(R.id.register_email)).setText("rosa@example.com");
        // Registering with the picked agent ends on the profile screen, which shows the user is
        // logged in.
        hub.findViewById(R.id.register_button).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof ProfileFragment_));
        // The stored user's agentId equals "1005", so the pick made in the search screen went to
        // the server with the registration.
        assertEquals("1005", server.users().byEmail("1005", "rosa@example.com").agentId());
    }
}
