// Stands in for Play-services location's LocationServices, because that SDK (AndroidX-based, needing Play services
// at run time) is not usable here.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    /** Served by Android's LocationManager. */
    public static final Api API = new Api("LocationServices.API", Context.LOCATION_SERVICE);

    public static final FusedLocationProviderApi FusedLocationApi = new LocationManagerFusedProvider();

    private LocationServices() {
    }
}
