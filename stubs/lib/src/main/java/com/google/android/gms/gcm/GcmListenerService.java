// Stand-in for Play services' GcmListenerService (not served here): a downstream message arrives as an intent with
// action ACTION_RECEIVE whose extras are the message data plus the sender under EXTRA_FROM, e.g.
//   startService(new Intent(ACTION_RECEIVE).setClass(ctx, MyListener.class).putExtra("from", id).putExtra("message", json))
// onMessageReceived(from, data) then runs on a worker thread, one message at a time.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_FROM = "from";

    private ExecutorService executor;

    /** Runs on a worker thread; data holds the message's key/value pairs without the sender. */
    public abstract void onMessageReceived(String from, Bundle data);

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
                    if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
                        Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                        String from = data.getString(EXTRA_FROM);
                        data.remove(EXTRA_FROM);
                        onMessageReceived(from, data);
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
