/*
 * Shows a Street View panorama at locationLatLng and can steer its camera from the device's
 * accelerometer and magnetometer. The panorama view receives the fragment's lifecycle calls and
 * its saved state, which is kept in a nested bundle. onStreetViewPanoramaReady stores the panorama
 * and hides the spinner once a location with links loads. Compass mode registers both sensors.
 * onSensorChanged smooths the readings, turns them into bearing and tilt, and animates the camera.
 * Pausing always unregisters the sensors, and resuming re-enables them only while isCompassMode is
 * set.
 */
package com.galterix.rewandroid.ui.details;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.util.AnimateUtil;
import com.galterix.rewandroid.util.TabletViewUtil;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ImageView;

import java.util.concurrent.TimeUnit;

/**
 * This displays a street view of a map location, optionally steered by the device's compass.
 */

public class StreetViewFragment extends ObserverFragment implements SensorEventListener,
        OnStreetViewPanoramaReadyCallback {

    /**
     * Null until the asynchronous ready callback runs; sensor and click code checks it before use.
     */
    private StreetViewPanorama mStreetViewPanorama;
    private StreetViewPanoramaView streetViewPanoramaView;
    /**
     * The single flag for compass mode: onResume, afterViewBinding and onStreetViewPanoramaReady
     * read it, and enableCompassMode and onClickCompassIcon change it.
     */
    protected boolean isCompassMode;
    private SensorManager mSensorManager;
    private Sensor mMAGNETIC;
    private Sensor mACCELEROMETER;
    /**
     * Smoothed accelerometer and magnetometer vectors, updated in place by onSensorChanged while
     * it holds the lock on this fragment.
     */
    private float[] mGravity = new float[3];
    private float[] mGeomagnetic = new float[3];
    /**
     * Tilt and bearing last sent to the camera, in degrees; they change only when an animation was
     * actually issued.
     */
    private float currentTilt = 0;
    private float currentAzimuth = 0;

    String address;
    LatLng locationLatLng;
    CircularProgressView progressBar;
    FloatingActionButton compassButton;
    ImageView imageViewCloseButton;

    public StreetViewFragment() {
        // Required empty public constructor.
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the panorama's saved state.
        streetViewPanoramaView = (StreetViewPanoramaView) view.findViewById(R.id.street_view_panorama);
        Bundle streetViewSavedInstanceState = savedInstanceState != null ?
                savedInstanceState.getBundle("StreetViewBundleKey") : null;
        // The view must get onCreate before the panorama is requested; it receives the nested
        // bundle written by onSaveInstanceState, or null on first creation.
        streetViewPanoramaView.onCreate(streetViewSavedInstanceState);
        streetViewPanoramaView.getStreetViewPanoramaAsync(this);

        // Set up sensors for accelerometer mode.
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without that sensor; afterViewBinding shows the
        // compass button only when both are present.
        mMAGNETIC = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mACCELEROMETER = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void onResume() {
        super.onResume();
        streetViewPanoramaView.onResume();
        // onPause stopped the sensor updates; compass mode takes them up again.
        if (isCompassMode) {
            enableCompassMode();
        }
    }

    @Override
    public void onPause() {
        streetViewPanoramaView.onPause();
        // Unregistered on every pause, whatever the mode, so no sensor events are delivered while
        // the fragment is not visible.
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        streetViewPanoramaView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses an existing nested bundle under the same key, so the panorama's state sits beside
        // the fragment's own state and onViewCreated can read it back.
        Bundle streetViewSaveBundle = outState.getBundle("StreetViewBundleKey");
        if (streetViewSaveBundle == null) {
            streetViewSaveBundle = new Bundle();
            outState.putBundle("StreetViewBundleKey", streetViewSaveBundle);
        }
        streetViewPanoramaView.onSaveInstanceState(streetViewSaveBundle);
    }

    @Override
    public int getMaximumContainer() {
        return 3;
    }

    @Override
    public String getFragmentTag() {
        return "Street View Fragment";
    }

    @Override
    public String getToolbarTitle() {
        // The toolbar shows the address field, which is null until something assigns it.
        return address;
    }

    @Override
    public void applyStyle() {

    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();

        // The spinner stays on top until showStreetView fades it out after the panorama loads.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        if (TabletViewUtil.isTablet(getContext())) {
            setIcon(imageViewCloseButton, com.galterix.fpolsinello.R.drawable.ic_clear_white);
        }
        if (mACCELEROMETER != null  && mMAGNETIC != null) {
            // Required sensors are present on device.
            compassButton.setVisibility(View.VISIBLE);
        }
        // Lock the map orientation so that the street view tracks the device's compass.
        if (isCompassMode) {
            // Enter compass mode after a short delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread 500 ms later, using the Handler tied to the current
                    // looper.
                    enableCompassMode();
                }
            }, 500);
        }

        // Records a screen view under the details map screen name every time the views are bound.
        hub.trackView(com.galterix.fpolsinello.R.string.screen_name_details_map);
    }

    void showStreetView() {
        // Both views are null-checked, since this can be called from the panorama listener when
        // either view has not been set.
        if (progressBar != null) {
            AnimateUtil.fadeOut(progressBar, AnimateUtil.DEFAULT_ANIMATION_DURATION);
        }
        if (streetViewPanoramaView != null) {
            streetViewPanoramaView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        mStreetViewPanorama = streetViewPanorama;
        // Set on every ready callback, so the panorama always opens at locationLatLng.
        mStreetViewPanorama.setPosition(locationLatLng);

        // If in compass mode, disable user direction changes.
        if (isCompassMode){
            mStreetViewPanorama.setPanningGesturesEnabled(false);
            mStreetViewPanorama.setZoomGesturesEnabled(false);
        }

        // Listen for navigation events.
        mStreetViewPanorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.
                OnStreetViewPanoramaChangeListener() {
            @Override
            public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
                // The listener fires on each navigation; showStreetView may run again, which fades
                // the spinner and shows the view each time.
                if (streetViewPanoramaLocation != null && streetViewPanoramaLocation.links != null) {
                    // The street view loaded, stop the spinner.
                    showStreetView();
                }
            }
        });

    }

    void onClickCloseIcon() {
        if (TabletViewUtil.isTablet(getContext())) {
            // Imitate press of back button for removing fullscreen street view on tablets.
            hub.getRewFragmentManager().onBackPressed();
        } else {
            // On phones the fragment is removed directly rather than through back navigation.
            hub.getRewFragmentManager().removeFragment(this);
        }
    }

    void onClickCompassIcon() {
        if (isCompassMode){
            // Exit compass mode.
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
                // Allow the user to navigate using touch again.
                mStreetViewPanorama.setPanningGesturesEnabled(true);
                mStreetViewPanorama.setZoomGesturesEnabled(true);
            }
            isCompassMode = false;
            // Full opacity marks compass mode as off; enableCompassMode sets half opacity to mark
            // it on.
            compassButton.setAlpha(1f);

        } else {
            enableCompassMode();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            // Low-pass filter: keep most of the previous reading to smooth sensor noise.
            final float alpha = 0.97f;
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Each component becomes 97% old value plus 3% new reading; for example, old 0
                // with a reading of 10 gives 0.3.
                mGravity[0] = mGravity[0] * alpha
                        + event.values[0] * (1f - alpha);
                mGravity[1] = mGravity[1] * alpha +
                        event.values[1] * (1f - alpha);
                mGravity[2] = mGravity[2] * alpha +
                        event.values[2] * (1f - alpha);
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mGeomagnetic[0] = mGeomagnetic[0] * alpha
                        + event.values[0] * (1f - alpha);
                mGeomagnetic[1] = mGeomagnetic[1] * alpha +
                        event.values[1] * (1f - alpha);
                mGeomagnetic[2] = mGeomagnetic[2] * alpha +
                        event.values[2] * (1f - alpha);
            }

            float R[] = new float[9];
            float I[] = new float[9];
            // Uses the smoothed vectors; when it returns false, this reading causes no camera
            // update.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity,
                    mGeomagnetic);

            if (success) {

                float orientation[] = new float[3];
                float remapped[] = new float[9];

                // Remaps the axes so that orientation is measured along the device's Z axis, the
                // layout used when the screen is held upright facing the view.
                SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X,
                        SensorManager.AXIS_Z, remapped);

                SensorManager.getOrientation(remapped, orientation);

                float azimuth = (float) (orientation[0] * 180f / Math.PI);
                // Converts radians to degrees and wraps negatives into 0–360; for example,
                // orientation[0] of -π/2 gives -90, which becomes 270.
                if (azimuth < 0f) azimuth += 360f;
                float tilt = (float) (orientation[1] * 180f / Math.PI);
                // Filter tilt.
                if (tilt != currentTilt) {
                    // When tilt differs from the last applied tilt, the previous bearing is
                    // reused, so that reading moves only the tilt.
                    azimuth = currentAzimuth;
                }
                StreetViewPanoramaCamera streetViewPanoramaCamera = new
                        StreetViewPanoramaCamera.Builder()
                        .bearing(azimuth)
                        .tilt(-tilt)
                        .build();
                if (mStreetViewPanorama != null) {
                    mStreetViewPanorama.animateTo(streetViewPanoramaCamera, TimeUnit.MILLISECONDS.toSeconds(100));
                    currentTilt = tilt;
                    currentAzimuth = azimuth;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void enableCompassMode(){
        //Register in sensor manager.
        mSensorManager.registerListener(this, mMAGNETIC, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);

        // Disable panning and zooming because compass mode does this automatically.
        if (mStreetViewPanorama != null) {
            mStreetViewPanorama.setPanningGesturesEnabled(false);
            mStreetViewPanorama.setZoomGesturesEnabled(false);
        }

        isCompassMode = true;
        // Half opacity marks the compass button as active; this also runs again from onResume and
        // the delayed start.
        compassButton.setAlpha(.5f);
    }
}
