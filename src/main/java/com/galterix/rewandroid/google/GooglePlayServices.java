/*
 * Reports whether Google Play services are usable on the device; only result code 0 from the
 * availability check yields true.
 */
package com.galterix.rewandroid.google;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServices {

    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        return googleAPI.isGooglePlayServicesAvailable(context) == 0;
    }
}
