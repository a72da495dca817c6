/*
 * Drives the inbox, a conversation, the new-message dialog and the thread menu through the real
 * screens, then checks both what is shown and what the stub server recorded. All tests share one
 * stub server and one person, so the first test to run signs the person up and the later ones find
 * them registered. Threads that earlier tests created stay on the server, so rows are found by
 * subject and never by position. Each test launches the app anew and waits up to the helpers'
 * limits for lists that fill from the server.
 */
package com.galterix.rewandroid.messages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.settings.FreshProcessApplication;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.messages.ChatFragment_;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AgentDesk;
import stubserver.Messages;
import stubserver.StubServer;
import stubserver.Users;

/**
 * Messages, logged in: the inbox, a conversation, a new one and deleting one, against the
 * threads the server keeps for the person.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MessageThreadsTest {

    private static final String EMAIL = "ana.lopez@example.com";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Created and started once for the class; the inbox-refusal test swaps it out and restarts
        // it on the same port before it returns.
        server = new StubServer(Inbox.ACCOUNT, null);
        server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Joins sender and text as "from: text", so one string checks both who wrote a post and what
     * it says; the person's own posts come back tagged "lead".
     */
    private static List<String> posts(Messages.Thread thread) {
        return thread.posts.stream().map(post -> post.from + ": " + post.text).collect(Collectors.toList());
    }

    @Test
    public void inboxListsThreadsNewestFirstWithUnreadMarks() {
        HubActivity_ hub = Inbox.launchLoggedIn(server, EMAIL).get();
        AgentDesk desk = server.agentDesk();
        Users.User lead = Inbox.lead(server, EMAIL);
        desk.start(lead, "Inspection report", "The report is attached.");
        desk.start(lead, "Open house Saturday", "Would 10am work for you?");

        Screen.tapTile(hub, Inbox.MESSAGES_TILE, false);
        RecyclerView list = Inbox.threadList(hub, "Open house Saturday");
        // The first row can show before the second one is bound, so the test waits for both before
        // it compares their positions.
        assertTrue(Screen.waitFor(() -> Inbox.row(list, "Inspection report") != null));
        View newest = Inbox.row(list, "Open house Saturday");
        View older = Inbox.row(list, "Inspection report");
        // A lower child index means nearer the top: the thread started later is listed first.
        assertTrue(list.indexOfChild(newest) < list.indexOfChild(older));
        assertTrue(Screen.texts(newest).contains("Would 10am work for you?"));
        // Both threads hold only agent posts the person has not opened yet, so both rows show
        // their dot.
        assertTrue(Inbox.unreadMark(newest));
        assertTrue(Inbox.unreadMark(older));
    }

    @Test
    public void openingAThreadShowsItsMessagesClearsItsMarkAndTakesAReply() {
        HubActivity_ hub = Inbox.launchLoggedIn(server, EMAIL).get();
        AgentDesk desk = server.agentDesk();
        Messages.Thread thread = desk.start(Inbox.lead(server, EMAIL), "Offer on Elm Street", "The sellers countered.");
        // The thread now holds two agent posts; the conversation must show both.
        desk.reply(thread, "They ask 455k.");

        Screen.tapTile(hub, Inbox.MESSAGES_TILE, false);
        RecyclerView list = Inbox.threadList(hub, "Offer on Elm Street");
        assertTrue(Inbox.unreadMark(Inbox.row(list, "Offer on Elm Street")));
        Inbox.row(list, "Offer on Elm Street").performClick();

        assertTrue(Screen.waitFor(() -> Inbox.top(hub) instanceof ChatFragment_
                && Screen.texts(Inbox.list(hub)).contains("They ask 455k.")));
        assertTrue(Screen.texts(Inbox.list(hub)).contains("The sellers countered."));
        // The server's flag turns true only once the app reports the thread as read after it was
        // opened.
        assertTrue(Screen.waitFor(() -> thread.userRead));

        ((EditText) hub.findViewById(R.id.response_box)).setText("Let us accept.");
        hub.findViewById(R.id.chat_send_button).performClick();
        // The server stores the reply in this same thread, tagged as the person's post.
        assertTrue(Screen.waitFor(() -> posts(thread).contains("lead: Let us accept.")));
        assertTrue(Screen.texts(Inbox.list(hub)).contains("Let us accept."));

        // A reply the server refuses, here one of blanks, shows an error to retry.
        ((EditText) hub.findViewById(R.id.response_box)).setText("  ");
        hub.findViewById(R.id.chat_send_button).performClick();
        // The blank reply goes out and fails; the error is dismissed so it cannot answer later
        // checks.
        assertTrue(Screen.waitFor(hub::isShowingErrorMessage));
        hub.dismissErrorMessage();

        hub.onBackPressed();
        // Back on the inbox, the row has lost its dot and now previews the person's own last post.
        assertTrue(Screen.waitFor(() -> {
            View row = Inbox.row(Inbox.list(hub), "Offer on Elm Street");
            return row != null && !Inbox.unreadMark(row) && Screen.texts(row).contains("Let us accept.");
        }));
    }

    @Test
    public void theNewMessageButtonStartsAConversationWithItsSubject() {
        HubActivity_ hub = Inbox.launchLoggedIn(server, EMAIL).get();
        Users.User lead = Inbox.lead(server, EMAIL);
        Screen.tapTile(hub, Inbox.MESSAGES_TILE, false);
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.fab) != null));

        hub.findViewById(R.id.fab).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Moving in June");
        // The dialog's text becomes the subject; the thread is not checked until the first post is
        // sent.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Screen.waitFor(() -> Inbox.top(hub) instanceof ChatFragment_
                && hub.findViewById(R.id.response_box) != null));
        ((EditText) hub.findViewById(R.id.response_box)).setText("Can we look at condos downtown?");
        hub.findViewById(R.id.chat_send_button).performClick();

        // The new thread must hold exactly the one post typed, under the subject from the dialog.
        assertTrue(Screen.waitFor(() -> server.agentDesk().threads(lead).stream()
                .anyMatch(t -> t.subject.equals("Moving in June")
                        && posts(t).equals(List.of("lead: Can we look at condos downtown?")))));
        hub.onBackPressed();
        assertNotNull(Inbox.row(Inbox.threadList(hub, "Moving in June"), "Moving in June"));
    }

    @Test
    public void anInboxTheServerRefusesShowsAnErrorToRetry() throws Exception {
        HubActivity_ hub = Inbox.launchLoggedIn(server, EMAIL).get();
        // The server comes back from a restart having forgotten the device, and refuses it.
        int port = server.port();
        server.stop();
        StubServer forgetful = new StubServer(Inbox.ACCOUNT, null);
        forgetful.start(port);
        try {
            Screen.tapTile(hub, Inbox.MESSAGES_TILE, false);
            assertTrue(Screen.waitFor(hub::isShowingErrorMessage));
        } finally {
            forgetful.stop();
            server.start(port);
        }
    }

    @Test
    public void deletingAThreadRemovesIt() {
        HubActivity_ hub = Inbox.launchLoggedIn(server, EMAIL).get();
        Users.User lead = Inbox.lead(server, EMAIL);
        Messages.Thread thread = server.agentDesk().start(lead, "Price drop on Oak Ave", "Down 10k today.");
        Screen.tapTile(hub, Inbox.MESSAGES_TILE, false);
        RecyclerView list = Inbox.threadList(hub, "Price drop on Oak Ave");

        // A long press selects the thread and opens its menu: View, Delete.
        Inbox.row(list, "Price drop on Oak Ave").performLongClick();
        // Hands item 1 to the activity as a context-menu choice, as the system does when an item
        // of the opened menu is tapped.
        hub.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(1));

        // Checked three ways: the server's flag, the row gone from the same list, and the thread
        // no longer among the person's threads.
        assertTrue(Screen.waitFor(() -> thread.deleted));
        assertTrue(Screen.waitFor(() -> Inbox.row(list, "Price drop on Oak Ave") == null));
        assertFalse(server.agentDesk().threads(lead).contains(thread));
    }
}
