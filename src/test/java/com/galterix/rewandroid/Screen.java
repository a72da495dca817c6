package com.galterix.rewandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.home.HomeFragment_;
import com.galterix.rewandroid.ui.intro.IntroAct_;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Drives the app's screens under Robolectric as a person would see them.
 */
public class Screen {

    /**
     * Starts the launcher and the hub that it hands on to. Frames are drawn as the clock moves, so
     * that the app's endless progress animations leave the main looper idle.
     */
    public static HubActivity_ launch() {
        return launchRunning().get();
    }

    /** As launch(), keeping the hub's controller, which pauses and resumes it as the system does. */
    public static ActivityController<HubActivity_> launchRunning() {
        ShadowChoreographer.setPaused(true);
        IntroAct_ intro = Robolectric.buildActivity(IntroAct_.class).setup().get();
        Intent hubIntent = shadowOf(intro).getNextStartedActivity();
        return Robolectric.buildActivity(HubActivity_.class, hubIntent).setup();
    }

    /**
     * Waits for the dashboard and taps its tile at the position, after the pause that the
     * dashboard's cool-down between taps asks for. With agree, when the feed's EULA shows instead
     * of the tile's screen, agrees to it.
     */
    public static void tapTile(HubActivity_ hub, int position, boolean agree) {
        BooleanSupplier onDashboard = () -> hub.getSupportFragmentManager().findFragmentById(R.id.hub_fragment_container) instanceof HomeFragment_;
        assertTrue(waitFor(() -> onDashboard.getAsBoolean()
                && ((GridView) hub.findViewById(R.id.dashboard_container)).getChildCount() == 6));
        waitFor(() -> false, 1500);
        GridView tiles = hub.findViewById(R.id.dashboard_container);
        tiles.performItemClick(tiles.getChildAt(position), position, position);
        if (agree) {
            waitFor(() -> hub.findViewById(R.id.eula_accept) != null || !onDashboard.getAsBoolean());
            if (hub.findViewById(R.id.eula_accept) != null) {
                hub.findViewById(R.id.eula_accept).performClick();
            }
        }
    }

    /**
     * Runs the main looper, while the app's background threads talk to the server, until the
     * condition holds or 20 seconds pass.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 20000);
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * The texts of the shown text views under the view, in drawing order.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
