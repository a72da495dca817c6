package com.galterix.rewandroid.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether any of the app's activities is started, so that code can tell the app is in
 * the background.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    private int started = 0;

    public static Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised: call init(Application) first");
        }
        return instance;
    }

    public boolean isBackground() {
        return started == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
