/*
 * Reads and writes booleans in the app's default shared preferences and checks whether a dial
 * intent can be handled; it also holds a fixed list of three ABI names.
 */
package com.galterix.rewandroid.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class SystemUtil {

    private static final ArrayList<String> RENDERSCRIPT_ACCEPT_ABIS;

    static {
        RENDERSCRIPT_ACCEPT_ABIS = new ArrayList<>();
        RENDERSCRIPT_ACCEPT_ABIS.add("armeabi-v7a");
        RENDERSCRIPT_ACCEPT_ABIS.add("mips");
        RENDERSCRIPT_ACCEPT_ABIS.add("x86");
    }

    public static void setSharedBoolean(Context context, String preferenceName, Boolean preferenceValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(preferenceName, preferenceValue);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static Boolean getSharedBoolean(Context context, String preferenceName, Boolean defaultValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // defaultValue is unboxed here, so it must not be null.
        return sharedPref.getBoolean(preferenceName, defaultValue);
    }

    public static Boolean canPresentDialer(Context context) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        // resolveActivity returns null when no installed activity handles ACTION_DIAL.
        return dialIntent.resolveActivity(context.getPackageManager()) != null;
    }

}
