/*
 * Checks what the app does with push messages while logged in, against one stub server shared by
 * the class. Pushes the stub queues are drained with takePushes and handed to the app's push
 * listener as intents. Under Robolectric a started service only records its intent, so the helpers
 * run those services in a loop until a notification appears. The port kept at start lets a test
 * stop the stub and start it again at the same address, which covers the out-of-reach cases. Each
 * test drains pushes queued by earlier steps before it acts, so only the pushes it caused are
 * delivered.
 */
package com.galterix.rewandroid.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.settings.FreshProcessApplication;
import com.galterix.rewandroid.service.gcm.MyGcmListenerService;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.messages.ChatFragment_;
import com.galterix.rewandroid.ui.saved_searches.SavedSearchesFragment_;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.iid.InstanceID;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.AgentDesk;
import stubserver.Messages;
import stubserver.StubServer;
import stubserver.Users;

/**
 * Push, logged in: the push token the app registers, the notification a message push posts and
 * where its tap leads, the quick reply from it, and the retries of what failed while the server
 * was out of reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class PushNotificationTest {

    private static final String EMAIL = "sam.reyes@example.com";
    private static StubServer server;
    /**
     * The port the stub took on its first start; restarts reuse it so the base URL set once stays
     * valid.
     */
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(Inbox.ACCOUNT, null);
        port = server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The push stand-ins are process-wide too, and keep the application of the test that first
     * used them; FreshProcessApplication drops the app's own singletons.
     */
    @Before
    public void freshPushStandIns() throws Exception {
        // The field is private, hence setAccessible; set with a null target writes a static field,
        // so the next getInstance builds a fresh one.
        for (Class<?> standIn : new Class<?>[] {GcmNetworkManager.class, InstanceID.class}) {
            Field instance = standIn.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<Notification> notifications() {
        // Every notification the app has posted and not cancelled, read from the
        // NotificationManager's shadow.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into "null", so comparisons fail plainly instead of
        // throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Hands the push messages the server sent to the app's push listener, as the push service does. */
    private static void deliver(List<AgentDesk.Push> pushes) {
        for (AgentDesk.Push push : pushes) {
            // Each push carries the server's sender and its data pairs as string extras, the form
            // the listener receives from the push service.
            Intent intent = new Intent(GcmListenerService.ACTION_RECEIVE).setClass(app(), MyGcmListenerService.class)
                    .putExtra(GcmListenerService.EXTRA_FROM, push.from);
            push.data.forEach(intent::putExtra);
            app().startService(intent);
        }
        // startService only records each intent; this creates and runs the listener for each, then
        // for any service it starts in turn.
        Inbox.runStartedServices();
    }

    /** Waits for a notification, running the services the app starts meanwhile. */
    private static Notification awaitNotification() {
        // Services are run on every poll because the notification is posted only after work the
        // listener hands on to other services.
        assertTrue(Screen.waitFor(() -> {
            Inbox.runStartedServices();
            return !notifications().isEmpty();
        }));
        // The tests read the one notification showing; a later push for the same person replaces
        // it rather than adding another.
        return notifications().get(0);
    }

    /** The person presses Home: the app goes to the background. */
    private static void toBackground(ActivityController<HubActivity_> controller) {
        // Pause then stop leaves the activity stopped, as pressing Home does, so pushes count as
        // arriving in the background.
        controller.pause().stop();
    }

    /** Answers from the notification's reply action, as the system does with what was typed. */
    private static void quickReply(Notification notification, String text) throws Exception {
        // The first action is the reply; the bundle key has to equal the result key of that
        // action's RemoteInput for the app to find the text.
        Notification.Action action = notification.actions[0];
        Intent typed = new Intent();
        Bundle results = new Bundle();
        results.putCharSequence("key_text_reply", text);
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), typed, results);
        // The typed intent is merged into the action's pending intent as it is sent, so the reply
        // text arrives in its extras.
        action.actionIntent.send(app(), 0, typed);
    }

    private static List<String> posts(Messages.Thread thread) {
        return thread.posts.stream().map(post -> post.from + ": " + post.text).collect(Collectors.toList());
    }

    @Test
    public void theServerSendsPushesToTheTokenTheAppRegistered() throws Exception {
        Inbox.launchLoggedIn(server, EMAIL);
        AgentDesk desk = server.agentDesk();
        // Drained first so that only the push the new thread causes is counted.
        desk.takePushes();
        desk.start(Inbox.lead(server, EMAIL), "Welcome", "Glad to help with your search.");

        // Asks for a token under the same sender id and scope the app registers with; the single
        // push must be addressed to it.
        String token = InstanceID.getInstance(app()).getToken(app().getString(R.string.gcm_defaultSenderId), "GCM", null);
        List<AgentDesk.Push> pushes = desk.takePushes();
        assertEquals(1, pushes.size());
        assertEquals(token, pushes.get(0).pushToken);
    }

    @Test
    public void aMessagePushPostsANotificationWhoseTapOpensTheConversation() throws Exception {
        ActivityController<HubActivity_> running = Inbox.launchLoggedIn(server, EMAIL);
        // Sent to the background first, since a push that arrives while the app is in front posts
        // no notification.
        toBackground(running);
        AgentDesk desk = server.agentDesk();
        desk.takePushes();
        Messages.Thread thread = desk.start(Inbox.lead(server, EMAIL), "Showing at 5pm", "See you at the front door?");
        deliver(desk.takePushes());

        Notification notification = awaitNotification();
        assertEquals("Showing at 5pm", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text is the sender's name and the post, joined by a colon; the title is the thread's
        // subject.
        assertEquals("Jane Holloway: See you at the front door?", text(notification));

        notification.contentIntent.send();
        // The tap starts the launcher; Inbox.start plays it through to the hub it hands on to.
        HubActivity_ hub = Inbox.start(shadowOf(app()).getNextStartedActivity()).get();
        assertTrue(Screen.waitFor(() -> Inbox.top(hub) instanceof ChatFragment_
                && Screen.texts(Inbox.list(hub)).contains("See you at the front door?")));
        assertTrue(Screen.waitFor(() -> thread.userRead));
    }

    @Test
    public void aQuickReplyFromTheNotificationReachesTheServerInItsThread() throws Exception {
        toBackground(Inbox.launchLoggedIn(server, EMAIL));
        AgentDesk desk = server.agentDesk();
        desk.takePushes();
        Messages.Thread older = desk.start(Inbox.lead(server, EMAIL), "Inspection walk-through", "Inspection is on Friday.");
        deliver(desk.takePushes());
        awaitNotification();
        Messages.Thread thread = desk.start(Inbox.lead(server, EMAIL), "Keys", "The keys are at the office.");
        deliver(desk.takePushes());
        // A notification is already showing for the older thread, so the test waits until the one
        // showing ends with the newer post.
        assertTrue(Screen.waitFor(() -> text(awaitNotification()).endsWith("The keys are at the office.")));

        quickReply(awaitNotification(), "I will pick them up at noon.");
        assertTrue(Screen.waitFor(() -> {
            Inbox.runStartedServices();
            return posts(thread).contains("lead: I will pick them up at noon.");
        }));
        // The reply goes to the thread of the notification answered, not to the older one.
        assertFalse(posts(older).contains("lead: I will pick them up at noon."));
        assertTrue(Screen.waitFor(() -> "Message sent to Jane Holloway".equals(ShadowToast.getTextOfLatestToast())));
        // Once the reply is sent, its notification is removed.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void whatFailedWhileTheServerWasOutOfReachIsRetriedByTheTaskService() throws Exception {
        toBackground(Inbox.launchLoggedIn(server, EMAIL));
        AgentDesk desk = server.agentDesk();
        desk.takePushes();
        Messages.Thread thread = desk.start(Inbox.lead(server, EMAIL), "Appraisal", "The appraisal came in at value.");

        // The push arrives while the server is out of reach: the unread count for the
        // notification can't be fetched, so nothing is posted until a retry gets through.
        server.stop();
        deliver(desk.takePushes());
        // Used only to let a second pass; its false result is ignored.
        Screen.waitFor(() -> false, 1000);
        assertTrue(notifications().isEmpty());
        // Once the server is back, the retry gets through and posts the notification that
        // awaitNotification waits for.
        server.start(port);
        Notification notification = awaitNotification();
        assertEquals("Jane Holloway: The appraisal came in at value.", text(notification));

        // So does a quick reply: it is sent once the server is back.
        server.stop();
        quickReply(notification, "Great news.");
        assertTrue(Screen.waitFor(() -> {
            Inbox.runStartedServices();
            // While the server is down, the reply is held and the person is told so by this toast.
            return app().getString(R.string.notice_message_delayed).equals(ShadowToast.getTextOfLatestToast());
        }));
        // Held, not lost: it reaches the thread only after the restart, when the retried service
        // runs.
        assertFalse(posts(thread).contains("lead: Great news."));
        server.start(port);
        assertTrue(Screen.waitFor(() -> {
            Inbox.runStartedServices();
            return posts(thread).contains("lead: Great news.");
        }));
    }

    @Test
    public void messagePushesWaitForTheBackgroundAndPushesForSomeoneElseAreDropped() throws Exception {
        ActivityController<HubActivity_> running = Inbox.launchLoggedIn(server, EMAIL);
        Users.User lead = Inbox.lead(server, EMAIL);
        AgentDesk desk = server.agentDesk();
        desk.takePushes();
        desk.start(lead, "Parking", "There is a garage spot.");
        // In front, the app shows new messages itself.
        deliver(desk.takePushes());
        // Runs services for two seconds and always returns false, so a notification, had one been
        // posted, would be there to see.
        Screen.waitFor(() -> {
            Inbox.runStartedServices();
            return false;
        }, 2000);
        assertTrue(notifications().isEmpty());

        toBackground(running);
        app().startService(favoritePush(lead.id, "A favorite dropped its price"));
        Notification notification = awaitNotification();
        assertEquals("A favorite dropped its price", text(notification));
        // Appending a digit makes an id no user here has, for example "42" becomes "420", so this
        // push is for someone else.
        app().startService(favoritePush(lead.id + "0", "Someone else's favorite changed"));
        Screen.waitFor(() -> {
            Inbox.runStartedServices();
            return false;
        }, 2000);
        // The text is unchanged, so the other person's push posted nothing over it.
        assertEquals("A favorite dropped its price", text(notifications().get(0)));

        // A saved search's push replaces it, and its tap opens the saved searches.
        app().startService(push("search", lead.id, "New homes match your saved search"));
        // Waits until the one notification shows the search text, which replaces the favorite's
        // text.
        assertTrue(Screen.waitFor(() -> "New homes match your saved search".equals(text(awaitNotification()))));
        notifications().get(0).contentIntent.send();
        HubActivity_ hub = Inbox.start(shadowOf(app()).getNextStartedActivity()).get();
        assertTrue(Screen.waitFor(() -> Inbox.top(hub) instanceof SavedSearchesFragment_));
    }

    /** A push about a favorite listing, for the user with this id. */
    private static Intent favoritePush(String userId, String text) {
        return push("favorite", userId, text);
    }

    private static Intent push(String type, String userId, String text) {
        // For type "favorite", user "42" and text "X" the payload is {"title":"Price
        // change","message":"X","meta":{"type":"favorite","id":"1","user":"42"}}; the sender
        // matches the one the server's own pushes use.
        return new Intent(GcmListenerService.ACTION_RECEIVE).setClass(app(), MyGcmListenerService.class)
                .putExtra(GcmListenerService.EXTRA_FROM, AgentDesk.SENDER_ID)
                .putExtra("message", "{\"title\":\"Price change\",\"message\":\"" + text + "\","
                        + "\"meta\":{\"type\":\"" + type + "\",\"id\":\"1\",\"user\":\"" + userId + "\"}}");
    }
}
