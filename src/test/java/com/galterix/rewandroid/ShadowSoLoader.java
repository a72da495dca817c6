package com.galterix.rewandroid;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric gives the app no native library folder, so SoLoader runs in its test mode, where it
 * loads libraries through System.loadLibrary.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
