// Stand-in for Fabric (not served here): the base type of what Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /** Called once by {@link Fabric#with} with the application context. */
    protected abstract void onStart(Context context);
}
