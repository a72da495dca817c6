package com.galterix.rewandroid.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galterix.rewandroid.interfaces.Cooldown;
import com.galterix.rewandroid.interfaces.DelayedClickListener;

/**
 * Cooldown timer handler class that executes a {@link Cooldown#onCooldownFinished()} after a given delay
 */
public class CooldownUtil {
    /**
     * A single handler is shared by every target, so one pending cooldown blocks cooldowns for all
     * other targets.
     */
    private static Handler delayHandler = new Handler(Looper.getMainLooper());
    private static long now;
    /**
     * Shared across every view using setDelayedClickListener, so a click on one view suppresses
     * clicks on all of them for the delay. Clicks within the delay after class load are also
     * dropped.
     */
    private static long lastClickTime = System.currentTimeMillis();

    /**
     * Provide a default delay for the callback {@link Cooldown#onCooldownFinished()} on the
     * passed in object.
     *
     * @param target Object implements {@link Cooldown#onCooldownFinished()}
     */
    public static void cooldown(final Cooldown target) {
        cooldown(target, 500); // default cool down of 500ms
    }

    /**
     * Provide a delay for the callback {@link Cooldown#onCooldownFinished()} on the
     * passed in object.
     *
     * @param target Object implements {@link Cooldown#onCooldownFinished()}
     * @param delay delay in milliseconds
     */
    public static void cooldown(final Cooldown target, final long delay) {
        // A runnable posted to a Handler is queued as a message with what 0. While one callback is
        // pending, later calls are dropped and their targets are never notified.
        if (delayHandler.hasMessages(0)) return; // cool down in progress
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                target.onCooldownFinished();
            }
        },delay);
    }

    /**
     * Add click listener that does not trigger too often
     *
     * @param view final View to add click listener to
     * @param callback {@link DelayedClickListener#onClick()}
     * @param delay delay in milliseconds
     */
    public static void setDelayedClickListener(final DelayedClickListener callback, final View view, final long delay) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CooldownUtil.now = System.currentTimeMillis();
                // For example, with a delay of 500, a click 300ms after the last accepted one is
                // ignored and does not reset the timer.
                if (CooldownUtil.now - CooldownUtil.lastClickTime < delay) return; // no need to trigger click because clicked not too long ago

                CooldownUtil.lastClickTime = CooldownUtil.now;
                callback.onClick();
            }
        });
    }

}
