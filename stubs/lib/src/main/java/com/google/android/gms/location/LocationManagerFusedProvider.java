// Part of the stand-in for Play-services location, because that SDK (AndroidX-based, needing Play services at run
// time) is not usable here.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers {@link FusedLocationProviderApi} from Android's LocationManager, fusing its GPS and network providers:
 * the last location is the newer of theirs, and updates come from both (each at most once per interval).
 * Call on the main thread.
 */
final class LocationManagerFusedProvider implements FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, Registration> registrations = new HashMap<>();
    // Made on first use, so loading LocationServices needs no looper.
    private Handler mainHandler;

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        List<String> known = manager.getAllProviders();
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (known.contains(provider)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        // A copy, so the caller may change it.
        return newest == null ? null : new Location(newest);
    }

    @Override
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = locationManager(client);
        removeLocationUpdates(client, listener);
        if (request.expirationDuration <= 0) {
            return;
        }
        final Registration registration = new Registration(manager, listener);
        List<String> known = manager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (known.contains(provider)) {
                // The request's priority is ignored here and a fix is requested from every shown
                // provider that the LocationManager has, unlike the fused provider, which picks
                // its sources and power use from the priority. Fixes from GPS and from the network
                // provider reach the listener separately, not merged into one stream.
                manager.requestLocationUpdates(provider, request.interval, 0f, registration, Looper.getMainLooper());
            }
        }
        registrations.put(listener, registration);
        if (request.expirationDuration != Long.MAX_VALUE) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.postDelayed(registration.expiry, request.expirationDuration);
        }
    }

    @Override
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        requireConnected(client);
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            registration.cancel();
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        requireConnected(client);
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void requireConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet");
        }
    }

    /**
     * One listener's updates from the LocationManager, ended by removal or expiry.
     */
    private final class Registration implements android.location.LocationListener {
        private final LocationManager manager;
        private final LocationListener listener;

        final Runnable expiry = new Runnable() {
            @Override
            public void run() {
                if (registrations.get(listener) == Registration.this) {
                    registrations.remove(listener);
                }
                cancel();
            }
        };

        Registration(LocationManager manager, LocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        void cancel() {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(expiry);
            }
            manager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
