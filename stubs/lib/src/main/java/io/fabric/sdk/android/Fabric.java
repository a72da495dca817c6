// Stand-in for Fabric (not served here): starts the kits it is given, once per process; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static volatile Fabric singleton;

    private Fabric() {
    }

    /** Starts the kits on the first call; later calls return the running instance and ignore their kits. */
    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    Context appContext = context.getApplicationContext() != null
                            ? context.getApplicationContext() : context;
                    for (Kit kit : kits) {
                        kit.onStart(appContext);
                    }
                    singleton = new Fabric();
                }
            }
        }
        return singleton;
    }
}
