/*
 * Opens the search results and checks that the feed's disclaimer can be reached from the list's
 * disclaimer button and from the map's compliance label, and that it shows the feed's notices and
 * the chosen agent's contact line. Both ways must open the same DisclaimerFragment_.
 */
package com.galterix.rewandroid.compliance;

import static com.galterix.rewandroid.settings.Steps.showing;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.settings.FreshProcessApplication;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.compliance.DisclaimerFragment_;
import com.galterix.rewandroid.ui.search.ResultsFragment_;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The feed's disclaimer, from the results list's header and from the map's compliance label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h1000dp-normal")
public class DisclaimerTest {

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

    @Test
    public void theListHeaderAndTheMapLabelShowTheFeedsDisclaimer() {
        HubActivity_ hub = Screen.launch();
        Screen.tapTile(hub, 3, true);
        // The wait needs the disclaimer button as well as the results fragment, since the click
        // follows at once.
        assertTrue(Screen.waitFor(() -> showing(hub, ResultsFragment_.class) && hub.findViewById(R.id.button_disclaimer) != null));

        hub.findViewById(R.id.button_disclaimer).performClick();
        assertTrue(Screen.waitFor(() -> showing(hub, DisclaimerFragment_.class)
                && Screen.texts(hub).contains("About this data")));
        // The texts are gathered once the heading is shown; all three lines must be present, and
        // the whole list is printed when one is missing.
        List<String> texts = Screen.texts(hub);
        assertTrue(texts.toString(), texts.containsAll(List.of(
                "Listing information is provided by Cascade Sample MLS and is deemed reliable but not guaranteed.",
                "Data is for consumers' personal, non-commercial use only and may not be used for any purpose other than to identify prospective properties.",
                "Your agent: Jane Holloway, (503) 555-0101")));

        hub.onBackPressed();
        assertTrue(Screen.waitFor(() -> showing(hub, ResultsFragment_.class) && hub.findViewById(R.id.right_button_container) != null));
        // The right button leads to the view holding the map's compliance label, which must be
        // visible before its text is read.
        hub.findViewById(R.id.right_button_container).performClick();
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.map_compliance_container) != null
                && hub.findViewById(R.id.map_compliance_container).getVisibility() == View.VISIBLE));
        View label = hub.findViewById(R.id.map_compliance_container);
        // The short label names the feed, and clicking it must open the same disclaimer with the
        // agent's contact line.
        assertTrue(Screen.texts(label).contains("Listing data (c) Cascade Sample MLS"));
        label.performClick();
        assertTrue(Screen.waitFor(() -> showing(hub, DisclaimerFragment_.class)
                && Screen.texts(hub).contains("Your agent: Jane Holloway, (503) 555-0101")));
    }
}
