/*
 * Drives the Settings, Agent screen under Robolectric against a local stub API server. It checks
 * the agent card's texts, checks that its phone, mail and link icons start dial, send and view
 * intents carrying the shown phone, address and URL, and checks that picking another agent lands
 * on that agent's home dashboard. One server serves the whole class, and its address reaches the
 * app through the rew.api.base system property. Both tests reach the card through openAgentCard.
 */
package com.galterix.rewandroid.settings;

import static com.galterix.rewandroid.settings.Steps.pickAgentByName;
import static com.galterix.rewandroid.settings.Steps.showing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.home.HomeFragment_;
import com.galterix.rewandroid.ui.settings.AgentFragment_;
import com.galterix.rewandroid.ui.settings.SettingsDashboardFragment_;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Settings, Agent: the assigned agent's card with its call, mail and website actions, and
 * choosing another agent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h1000dp-normal")
public class AgentSettingsTest {

    /**
     * Shared by both tests; it is started once before them and stopped once after them.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer("1001", null);
        // start gets port 0 and baseUrl is read only after it, so the property holds the address
        // the started server actually has.
        server.start(0);
        // Must be set before the first Screen.launch so the app's requests go to this server.
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theAgentCardCallsMailsAndOpensTheAgentsWebsite() {
        // A device with a phone app; without one the call button is hidden.
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        // Activities started with an implicit intent only match filters that declare
        // CATEGORY_DEFAULT, so without it the dialer would not resolve.
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        // The activity is registered first so the filter on the next line has an activity to
        // attach to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, dial);
        HubActivity_ hub = openAgentCard();
        assertTrue(Screen.texts(hub).containsAll(List.of("Jane Holloway", "Portland homes, from bungalows to lofts",
                "https://harborline-realty.example/jane-holloway/", "jane.holloway@harborline-realty.example",
                "(503) 555-0101")));

        hub.findViewById(R.id.agent_profile_phone_icon).performClick();
        Intent call = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The tel: URI carries the phone text exactly as the card shows it, parentheses and space
        // included.
        assertEquals(Uri.parse("tel:(503) 555-0101"), call.getData());

        hub.findViewById(R.id.agent_profile_mail_icon).performClick();
        // The started intent is a wrapper whose EXTRA_INTENT holds the actual send intent, so it
        // is unwrapped before checking.
        Intent mail = shadowOf(hub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL is an array of recipients; here exactly one, the agent's address.
        assertArrayEquals(new String[] {"jane.holloway@harborline-realty.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        hub.findViewById(R.id.agent_profile_link_icon).performClick();
        Intent web = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://harborline-realty.example/jane-holloway/"), web.getData());
    }

    @Test
    public void choosingAnotherAgentOpensThatAgentsDashboard() {
        HubActivity_ hub = openAgentCard();
        hub.findViewById(R.id.agent_profile_button).performClick();
        pickAgentByName(hub, "okafor", "Tom Okafor");
        // Polled, because the switch to the new agent completes asynchronously; both the home
        // screen and the new agent's texts must be present.
        assertTrue(Screen.waitFor(() -> showing(hub, HomeFragment_.class)
                && Screen.texts(hub).containsAll(List.of("Tom Okafor", "Beaverton and the west side"))));
    }

    private static HubActivity_ openAgentCard() {
        HubActivity_ hub = Screen.launch();
        // Tile 5 leads to the settings dashboard, as the wait after it checks.
        Screen.tapTile(hub, 5, false);
        assertTrue(Screen.waitFor(() -> showing(hub, SettingsDashboardFragment_.class)));
        hub.findViewById(R.id.agent_button).performClick();
        assertTrue(Screen.waitFor(() -> showing(hub, AgentFragment_.class)));
        return hub;
    }
}
