package com.galterix.rewandroid;

import android.provider.Settings;

/**
 * The app as it runs on a device: Robolectric gives no ANDROID_ID, which a device always has.
 */
public class DeviceApplication extends MyApplication {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e7a4036");
        super.onCreate();
    }
}
