package com.galterix.rewandroid.messages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.home.HomeFragment_;
import com.galterix.rewandroid.ui.intro.IntroAct_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;
import stubserver.Users;

/**
 * Steps through the app's dashboard and Messages screens for the messages and push tests.
 */
class Inbox {

    static final String ACCOUNT = "1001";
    static final int MESSAGES_TILE = 4;

    /**
     * Starts the app from its launcher and waits for the dashboard. The first time, the person
     * signs up from the Messages screen's button, as a logged-out person does there; the server
     * keeps the device logged in after that.
     */
    static ActivityController<HubActivity_> launchLoggedIn(StubServer server, String email) {
        return launchLoggedIn(server, ACCOUNT, email);
    }

    static ActivityController<HubActivity_> launchLoggedIn(StubServer server, String account, String email) {
        ActivityController<HubActivity_> controller = start(new Intent(RuntimeEnvironment.getApplication(), IntroAct_.class));
        HubActivity_ hub = controller.get();
        waitForDashboard(hub);
        if (!registered(server, account, email)) {
            Screen.tapTile(hub, MESSAGES_TILE, false);
            assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.fab) != null));
            hub.findViewById(R.id.fab).performClick();
            assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.register_first_name) != null));
            ((EditText) hub.findViewById(R.id.register_first_name)).setText("Ana");
            ((EditText) hub.findViewById(R.id.register_last_name)).setText("Lopez");
            ((EditText) hub.findViewById(R.id.register_email)).setText(email);
            ((EditText) hub.findViewById(R.id.register_phone)).setText("(503) 555-0188");
            hub.findViewById(R.id.register_button).performClick();
            assertTrue(Screen.waitFor(() -> registered(server, account, email)));
            // Signed up, the person is on the Messages screen or, as the app closes the screens
            // above the dashboard, back on the dashboard.
            assertTrue(Screen.waitFor(() -> !Screen.texts(hub).contains("Sign Up")));
            if (!Screen.waitFor(() -> top(hub) instanceof HomeFragment_, 3000)) {
                hub.onBackPressed();
            }
            waitForDashboard(hub);
        }
        return controller;
    }

    /**
     * Starts the launcher with the intent, as Screen.launch() does, and the hub it hands on to.
     * The launcher closes itself in onCreate, so, as on a device, it is never started.
     */
    static ActivityController<HubActivity_> start(Intent launcherIntent) {
        ShadowChoreographer.setPaused(true);
        IntroAct_ intro = Robolectric.buildActivity(IntroAct_.class, launcherIntent).create().get();
        Intent hubIntent = shadowOf(intro).getNextStartedActivity();
        return Robolectric.buildActivity(HubActivity_.class, hubIntent).setup();
    }

    /**
     * Runs the services the app, a pending intent or a push asked to start, as the system does:
     * each start in a new instance of its service.
     */
    @SuppressWarnings("unchecked")
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Users.User lead(StubServer server, String email) {
        return server.agentDesk().lead(ACCOUNT, email);
    }

    private static boolean registered(StubServer server, String account, String email) {
        try {
            server.agentDesk().lead(account, email);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static Fragment top(HubActivity_ hub) {
        return hub.getSupportFragmentManager().findFragmentById(R.id.hub_fragment_container);
    }

    static GridView tiles(HubActivity_ hub) {
        return hub.findViewById(R.id.dashboard_container);
    }

    static void waitForDashboard(HubActivity_ hub) {
        assertTrue(Screen.waitFor(() -> top(hub) instanceof HomeFragment_
                && tiles(hub) != null && tiles(hub).getChildCount() == 6));
    }

    /** The list of the screen in front: the threads on Messages, the posts on a conversation. */
    static RecyclerView list(HubActivity_ hub) {
        Fragment top = top(hub);
        return top == null || top.getView() == null ? null : top.getView().findViewById(R.id.list);
    }

    /** The Messages screen's list, once it shows a row with the subject. */
    static RecyclerView threadList(HubActivity_ hub, String subject) {
        assertTrue(Screen.waitFor(() -> row(list(hub), subject) != null, 40000));
        return list(hub);
    }

    /** The row of the list that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        if (list == null || list.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A thread row shows its unread dot while the thread holds posts the person has not read. */
    static boolean unreadMark(View row) {
        return ((ViewGroup) row).getChildAt(0).getVisibility() == View.VISIBLE;
    }
}
