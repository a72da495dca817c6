package com.galterix.rewandroid.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.internal.LinkedTreeMap;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.rewcontext.REWContext;

/**
 * Helper class to return location either as the last known good location or by triggering a location request and
 * returning a callback with either a success or error.  This class builds the necessary Google Api Client
 * connection for that request and implements the ConnectionCallback and LocationUpdate until it determines
 * that the location retrieval has completed.  The resulting callback is represented by the interface
 * LocationRequestCallback which requires that implementing classes override three methods.
 *
 * The following is an example implementation:
 *
 * LocationRequestUtil locationRequest;
 *
 *    public void getLocation(Context context) {
 *      LocationRequestUtil.LocationRequestCallback locationRequestCallback = new LocationRequestUtil.LocationRequestCallback() {
 *          public void onCurrentLocation(Location location) {
 *              // handle location
 *          }
 *
 *          public void onLocationRequestFailed(String error) {
 *              // handle error
 *          }
 *
 *          public void accessLocationDenied() {
 *              // handle permission denied
 *          }
 *      };
 *
 *      locationRequest = new LocationRequestUtil(context, locationRequestCallback);
 *
 *      if (!locationRequest.hasAccessLocationPermission()) {
 *        MainActivity.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.REQUEST_ACCESS_FINE_LOCATION);
 *      } else {
 *          locationRequest.getLocation();
 *      }
 *
 *    }
 */
public class LocationRequestUtil implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private final Context context;
    private GoogleApiClient googleApiClient;
    private LocationRequestCallback callback;

    /**
     * The client is built only when getLocation runs, after the permission check.
     */
    public LocationRequestUtil(Context context, LocationRequestCallback callback) {

        this.context = context;
        this.callback = callback;
        googleApiClient = null;

    }

    public boolean hasAccessLocationPermission() {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public void getLocation() {

        if (!hasAccessLocationPermission()) {
            callback.accessLocationDenied();
            return;
        }

        // Each call builds and connects a new client. Results arrive through onConnected or
        // onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked. If it is disabled, failure is reported without
            // asking the fused provider.
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                REWContext rewContext = REWContext.getInstance();

                //noinspection ResourceType
                Location loc = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                // The mocked location overrides only a cached last location. Fixes delivered later
                // to onLocationChanged are passed on unmocked.
                if (loc != null && rewContext.getMockedLocation() != null) {
                    LinkedTreeMap<String, Double> mockedLocation = rewContext.getMockedLocation();
                    loc.setLatitude(Double.parseDouble(mockedLocation.get("lat").toString()));
                    loc.setLongitude(Double.parseDouble(mockedLocation.get("lng").toString()));
                }

                if (loc != null) {
                    callback.onCurrentLocation(loc);
                } else {
                    // With no cached location, updates are requested, and the callback fires only
                    // if one arrives before the request expires.
                    LocationRequest mLocationRequest = createLocationRequest();
                    //noinspection ResourceType
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
                }
            } else {
                callback.onLocationRequestFailed(context.getString(R.string.no_location_available_error));
            }
        } catch (SecurityException se) {
            // Permission can be revoked between hasAccessLocationPermission and these calls.
            callback.onLocationRequestFailed(context.getString(R.string.no_location_available_error));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // This message is a raw string, not the localized resource used for the other failures.
        callback.onLocationRequestFailed("Connection Failure: " +
                connectionResult.toString());
    }

    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        // Updates are every 1s and stop after 10s. If no fix comes within that window, no callback
        // is made.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setExpirationDuration(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return mLocationRequest;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed on the first fix, so onCurrentLocation fires once per request.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        callback.onCurrentLocation(location);
    }

    public interface LocationRequestCallback {
        void onCurrentLocation(Location location);

        void onLocationRequestFailed(String msg);

        void accessLocationDenied();
    }
}
