/*
 * Checks that the dashboard's tile badges follow the counts the stub server holds for one account.
 * The class starts the stub once and points the app at it before the test runs. The test launches
 * the app logged in, checks the two recommendation badges, then has the agent post twice and
 * watches the Messages badge rise after each post.
 */
package com.galterix.rewandroid.messages;

import static org.junit.Assert.assertTrue;

import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.settings.FreshProcessApplication;
import com.galterix.rewandroid.ui.HubActivity_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AgentDesk;
import stubserver.Messages;
import stubserver.StubServer;
import stubserver.Users;

/**
 * The dashboard's badges while logged in: what the agent recommends and has not been looked at
 * yet (data/recommendations.json for account 1002: two listings, one search), and the messages
 * not read yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardBadgesTest {

    private static final String ACCOUNT = "1002";
    private static final String EMAIL = "lee.park@example.com";
    /**
     * Tile positions are child indexes in the dashboard grid, which waitForDashboard only accepts
     * once it holds six children.
     */
    private static final int FAVORITES_TILE = 1;
    private static final int SEARCHES_TILE = 2;
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(ACCOUNT, null);
        server.start(0);
        // Set once for the class, before any test launches the app, so every launch reaches this
        // stub.
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * True when the tile's view, or any view under it, shows the count among its texts.
     */
    private static boolean badge(HubActivity_ hub, int tile, String count) {
        return Screen.texts(Inbox.tiles(hub).getChildAt(tile)).contains(count);
    }

    @Test
    public void theBadgesFollowTheServersCounts() {
        HubActivity_ hub = Inbox.launchLoggedIn(server, ACCOUNT, EMAIL).get();
        assertTrue(Screen.waitFor(() -> badge(hub, FAVORITES_TILE, "2") && badge(hub, SEARCHES_TILE, "1"), 40000));

        AgentDesk desk = server.agentDesk();
        Users.User lead = desk.lead(ACCOUNT, EMAIL);
        // A new thread with one agent post, not yet read, makes the Messages badge read 1.
        Messages.Thread thread = desk.start(lead, "Mortgage pre-approval", "Have you talked to a lender?");
        assertTrue(Screen.waitFor(() -> badge(hub, Inbox.MESSAGES_TILE, "1"), 40000));
        // A second agent post in the same thread makes the badge read 2, so the badge counts
        // unread posts, not threads.
        desk.reply(thread, "I can recommend two.");
        assertTrue(Screen.waitFor(() -> badge(hub, Inbox.MESSAGES_TILE, "2"), 40000));
    }
}
