// Stand-in for Play services' GcmNetworkManager (not served here): when a task falls due it starts the task's
// GcmTaskService with an ACTION_TASK_READY intent carrying the tag and extras. Pending tasks live in this process
// only (nothing survives a restart); a task whose run asks to be rescheduled is retried with a doubling delay.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";
    static final String EXTRA_REQUIRED_NETWORK = "required_network";
    static final String EXTRA_ATTEMPT = "attempt";

    private static final long FIRST_RETRY_DELAY_MILLIS = 30 * 1000L;
    private static final long MAX_RETRY_DELAY_MILLIS = 60 * 60 * 1000L;

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Tasks not yet handed to their service, by service name and tag (a retry has a key of its own).
    private final Map<String, Runnable> pending = new HashMap<>();
    private int retries;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new GcmNetworkManager(appContext != null ? appContext : context);
        }
        return instance;
    }

    public void schedule(Task task) {
        enqueue(task.getServiceName() + "/" + task.getTag(), task.getServiceName(), task.getTag(), task.getExtras(),
                task.getRequiredNetwork(), 0, task.getStartDelayMillis(), task.isUpdateCurrent());
    }

    /**
     * Called by GcmTaskService when a run returned RESULT_RESCHEDULE; attempt counts the retries from 1. A retry
     * neither replaces nor is replaced by a task scheduled with the same tag.
     */
    synchronized void reschedule(String serviceName, String tag, Bundle extras, int requiredNetwork, int attempt) {
        long delay = Math.min(FIRST_RETRY_DELAY_MILLIS << Math.min(attempt - 1, 7), MAX_RETRY_DELAY_MILLIS);
        enqueue(serviceName + "/" + tag + "#retry" + (++retries), serviceName, tag, extras, requiredNetwork, attempt,
                delay, false);
    }

    private synchronized void enqueue(final String key, String serviceName, String tag, Bundle extras,
                                      int requiredNetwork, int attempt, long delayMillis, boolean updateCurrent) {
        Runnable earlier = pending.get(key);
        if (earlier != null) {
            if (!updateCurrent) {
                return;
            }
            handler.removeCallbacks(earlier);
        }
        final Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setClassName(context, serviceName)
                .putExtra(EXTRA_TAG, tag)
                .putExtra(EXTRA_EXTRAS, extras)
                .putExtra(EXTRA_REQUIRED_NETWORK, requiredNetwork)
                .putExtra(EXTRA_ATTEMPT, attempt);
        Runnable start = new Runnable() {
            @Override
            public void run() {
                synchronized (GcmNetworkManager.this) {
                    if (pending.get(key) != this) {
                        return;
                    }
                    pending.remove(key);
                }
                context.startService(intent);
            }
        };
        pending.put(key, start);
        handler.postDelayed(start, delayMillis);
    }
}
