// Stands in for Play-services location's FusedLocationProviderApi, because that SDK (AndroidX-based, needing Play
// services at run time) is not usable here.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Device location for a connected {@link GoogleApiClient}. The methods need a location permission (else
 * SecurityException) and a connected client (else IllegalStateException).
 */
public interface FusedLocationProviderApi {

    /**
     * The newest last-known fix, or null when there is none.
     */
    Location getLastLocation(GoogleApiClient client);

    /**
     * Sends fixes to {@code listener} on the main thread as the request asks, replacing an earlier request for the
     * same listener.
     */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
