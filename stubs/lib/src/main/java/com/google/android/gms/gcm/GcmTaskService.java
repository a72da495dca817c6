// Stand-in for Play services' GcmTaskService (not served here): runs each task that GcmNetworkManager hands it
// (an ACTION_TASK_READY intent) through onRunTask on a worker thread, one at a time, and asks GcmNetworkManager to
// retry it when the run answers RESULT_RESCHEDULE or its network requirement is not met.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmTaskService extends Service {

    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";

    private ExecutorService executor;

    /** Runs on a worker thread; returns one of GcmNetworkManager's RESULT_* values. */
    public abstract int onRunTask(TaskParams params);

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
                        runTask(intent);
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    private void runTask(Intent intent) {
        String tag = intent.getStringExtra(GcmNetworkManager.EXTRA_TAG);
        Bundle extras = intent.getBundleExtra(GcmNetworkManager.EXTRA_EXTRAS);
        int requiredNetwork = intent.getIntExtra(GcmNetworkManager.EXTRA_REQUIRED_NETWORK, Task.NETWORK_STATE_ANY);
        int attempt = intent.getIntExtra(GcmNetworkManager.EXTRA_ATTEMPT, 0);

        // This stub checks the network itself and, when it is missing, reschedules without calling
        // onRunTask; in Play services the scheduler waits for the required network before it
        // starts the task at all.
        int result = networkAvailable(requiredNetwork)
                ? onRunTask(new TaskParams(tag, extras))
                : GcmNetworkManager.RESULT_RESCHEDULE;
        if (result == GcmNetworkManager.RESULT_RESCHEDULE) {
            GcmNetworkManager.getInstance(this)
                    .reschedule(getClass().getName(), tag, extras, requiredNetwork, attempt + 1);
        }
    }

    private boolean networkAvailable(int requiredNetwork) {
        if (requiredNetwork == Task.NETWORK_STATE_ANY) {
            return true;
        }
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return false;
        }
        return requiredNetwork != Task.NETWORK_STATE_UNMETERED || !connectivity.isActiveNetworkMetered();
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
