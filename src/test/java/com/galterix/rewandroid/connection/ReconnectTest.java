/*
 * Runs the app against a local stub server and takes the network away just as the search results
 * open, then brings it back. Both tests start the same way: dashboard first, then both the
 * device's reported network and the server cut, then the results showing the error screen. They
 * differ only in what reloads the screen: a connectivity broadcast in the first, the error
 * screen's Retry button in the second. The server and its port are shared by the whole class, so
 * restoring must reuse the port the app was pointed at in startServer.
 */
package com.galterix.rewandroid.connection;

import static com.galterix.rewandroid.settings.Steps.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.settings.FreshProcessApplication;
import com.galterix.rewandroid.settings.Steps;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.home.HomeFragment_;
import com.galterix.rewandroid.ui.search.ResultsFragment_;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * Losing the connection: the error screen, and the screen loading again once the connection is
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h1000dp-normal")
public class ReconnectTest {

    private static StubServer server;
    /**
     * The port chosen at the first start, kept so restoreNetwork can bring the server back where
     * the app's base URL already points.
     */
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer("1001", null);
        // Starting on port 0 lets the server take any free port; the port it returns is what gets
        // stored.
        port = server.start(0);
        // The app reads this base URL for its API calls, so it has to be set before any test
        // launches an activity.
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theErrorScreenShowsWhileTheNetworkIsCutAndTheScreenReloadsWhenItIsBack() throws Exception {
        HubActivity_ hub = resultsOpenedOffline();

        restoreNetwork();
        // Restoring alone does not tell the app anything; this broadcast is the connectivity
        // change it reacts to by loading the results again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Screen.waitFor(() -> "125 Listings".equals(resultsCount(hub))));
        // The reload must also clear the error: the error view is hidden and its text gone.
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.handset_error_screen).getVisibility() != View.VISIBLE
                && !Screen.texts(hub).contains("Network Error")));
    }

    @Test
    public void theErrorScreensRetryReloadsTheScreen() throws Exception {
        HubActivity_ hub = resultsOpenedOffline();

        restoreNetwork();
        // The condition never holds, so this only lets the app run for a second. No broadcast is
        // sent here, so the results must stay unloaded until Retry is pressed.
        Screen.waitFor(() -> false, 1000);
        // An empty string, not null, so the count view exists but has nothing in it yet.
        assertEquals("", resultsCount(hub));
        Steps.withText(hub.getWindow().getDecorView(), "Retry").performClick();
        assertTrue(Screen.waitFor(() -> "125 Listings".equals(resultsCount(hub))));
    }

    /** The dashboard, then the network cut, then the search results opened. */
    private static HubActivity_ resultsOpenedOffline() {
        HubActivity_ hub = Screen.launch();
        assertTrue(Screen.waitFor(() -> showing(hub, HomeFragment_.class)));

        cutNetwork();
        // The dashboard tile at index 3 opens the search results, as the next wait shows.
        Screen.tapTile(hub, 3, true);
        assertTrue(Screen.waitFor(() -> showing(hub, ResultsFragment_.class)
                && hub.findViewById(R.id.handset_error_screen).getVisibility() == View.VISIBLE
                && Screen.texts(hub).containsAll(List.of("Network Error", "Retry"))));
        return hub;
    }

    private static String resultsCount(HubActivity_ hub) {
        TextView count = hub.findViewById(R.id.results_count);
        return count == null ? null : count.getText().toString();
    }

    /** No network on the device, and the server out of reach. */
    private static void cutNetwork() {
        // A null active network makes the device report no connection, and stopping the server
        // makes any request fail as well.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        server.stop();
    }

    /** The server back on its port and the device online. */
    private static void restoreNetwork() throws Exception {
        // Same port as before, otherwise the base URL set in startServer would point at nothing.
        server.start(port);
        // A connected Wi-Fi network, so the app sees the device online again.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
