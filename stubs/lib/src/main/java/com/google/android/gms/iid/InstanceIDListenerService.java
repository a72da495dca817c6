// Stand-in for Play services' InstanceIDListenerService (not served here): an intent with action ACTION_INSTANCE_ID
// (and no other content) makes it call onTokenRefresh on a worker thread.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InstanceIDListenerService extends Service {

    public static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    private ExecutorService executor;

    /** Called when the tokens should be fetched again and passed on to the app's server. */
    public void onTokenRefresh() {
    }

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
                    if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
                        onTokenRefresh();
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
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
