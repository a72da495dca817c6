/*
 * Checks the feed's EULA gate in front of the dashboard's search tiles: the first tap shows it,
 * agreeing opens the results, and a later tap goes straight to the results. After the EULA version
 * property is raised and the agent is picked again through settings, the same tile shows the EULA
 * once more. The property is set partway through the test and cleared after the class.
 */
package com.galterix.rewandroid.compliance;

import static com.galterix.rewandroid.settings.Steps.pickAgentByName;
import static com.galterix.rewandroid.settings.Steps.placeDeviceAt;
import static com.galterix.rewandroid.settings.Steps.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.settings.FreshProcessApplication;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.compliance.EulaFragment_;
import com.galterix.rewandroid.ui.home.HomeFragment_;
import com.galterix.rewandroid.ui.search.ResultsFragment_;
import com.galterix.rewandroid.ui.settings.AgentFragment_;
import com.galterix.rewandroid.ui.settings.SettingsDashboardFragment_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubOptions;
import stubserver.StubServer;

/**
 * The EULA gate in front of the dashboard's search tiles: the feed's EULA, agreed once per
 * version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h1000dp-normal")
public class EulaTest {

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
        // Cleared so the raised version does not carry into other test classes in the same JVM.
        System.clearProperty(StubOptions.EULA_VERSION_PROPERTY);
    }

    @Test
    public void agreeingOpensTheSearchAndTheEulaIsAskedAgainOnlyWhenTheServersVersionRises() {
        placeDeviceAt(45.5230, -122.6765);
        HubActivity_ hub = Screen.launch();

        Screen.tapTile(hub, 0, false);
        assertTrue(Screen.waitFor(() -> showing(hub, EulaFragment_.class)));
        // The HTML is read through Robolectric's WebView shadow as the last data loaded into the
        // view.
        String html = shadowOf((WebView) hub.findViewById(R.id.eula_html)).getLastLoadData().data;
        assertTrue(html, html.contains("You agree not to copy, redistribute or resell the data"));
        TextView agree = hub.findViewById(R.id.eula_accept);
        assertEquals("I Agree", agree.getText().toString());

        agree.performClick();
        // Agreeing leads on to the results screen.
        assertTrue(Screen.waitFor(() -> showing(hub, ResultsFragment_.class)));

        hub.onBackPressed();
        Screen.tapTile(hub, 3, false);
        assertTrue(Screen.waitFor(() -> showing(hub, ResultsFragment_.class)));
        // No EulaFragment_ is among the fragments at all, so the gate was skipped and not just
        // covered by the results.
        assertFalse(hub.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof EulaFragment_));

        // The server's EULA rises; the app reads the feed again when the agent is chosen again.
        System.setProperty(StubOptions.EULA_VERSION_PROPERTY, "2");
        hub.onBackPressed();
        Screen.tapTile(hub, 5, false);
        assertTrue(Screen.waitFor(() -> showing(hub, SettingsDashboardFragment_.class)));
        hub.findViewById(R.id.agent_button).performClick();
        assertTrue(Screen.waitFor(() -> showing(hub, AgentFragment_.class)));
        hub.findViewById(R.id.agent_profile_button).performClick();
        // pickAgentByName types "hollo" and picks the named agent; the home screen must then show
        // before the next tap.
        pickAgentByName(hub, "hollo", "Jane Holloway");
        assertTrue(Screen.waitFor(() -> showing(hub, HomeFragment_.class)));

        Screen.tapTile(hub, 3, false);
        // The tile that went straight to results before now shows the EULA again, since the
        // version was raised after the first agreement.
        assertTrue(Screen.waitFor(() -> showing(hub, EulaFragment_.class)));
    }
}
