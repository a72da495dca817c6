/*
 * Debug settings screen whose buttons crash the app, reset the stored agent ID and EULA agreement,
 * toggle the theme-refresh service, clear Fresco's image caches, and toggle badge simulation and
 * the dev-codebase flag on the Device. Device changes are written back through REWContext.
 * Switching the codebase also drops the APIRequest singleton and rebuilds it, the hub services and
 * the context service. Button labels are matched to each flag when the view is bound and again on
 * every toggle.
 */
package com.galterix.rewandroid.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.device.DeviceStorage;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.service.timed_service.REWContextService;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugFragment extends SettingsFragment {

    //Member Variables
    public static boolean THEME_REFRESH = false;

    Button crashButton, clearEULAButton, clearImageCacheButton, developCodebaseButton, themeRefreshButton, badgeSimulateButton, forgetAgentButton;

    public Device device;

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_activity_debug);
    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();

        // Only the "turn off" labels are set here; when a flag is off, the label is left as it is.
        if(THEME_REFRESH){
            //If Theme refresh in on, allow user to turn it off
            themeRefreshButton.setText(R.string.title_end_theme_refresh);
        }

        if(device.isBadgeSimulation()){
            //Badge simulation is on, allow user to turn it off
            badgeSimulateButton.setText(R.string.title_disable_badge);
        }

        if(device.isDevCodebase()){
            developCodebaseButton.setText(R.string.title_disable_dev_codebase);
        }
    }

    @Override
    public void applyStyle() {

    }

    void crashButtonOnClick() {
        // Thrown straight from the click handler, so it escapes uncaught and brings the app down
        // with this message.
        throw new RuntimeException("Test Crash!");
    }

    void forgetAgentButtonOnClick(){
        try {
            DeviceStorage deviceStorage = new DeviceStorage(this.getActivity());
            // Overwrites the stored agent ID. A storage or JSON failure is reported to Crashlytics
            // instead of being thrown to the UI.
            deviceStorage.setAgentID("");
        } catch (IOException | JSONException e) {
            Crashlytics.logException(e);
        }
    }

    void clearEULAButtonOnClick() {

        clearEULAButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    DeviceStorage deviceStorage = new DeviceStorage(DebugFragment.this.getActivity());
                    // The agreement record is replaced with a JSON object that has no keys.
                    JSONObject clearAgreedEULA = new JSONObject();
                    deviceStorage.setAgreedEULA(clearAgreedEULA);

                } catch (IOException | JSONException e) {
                    Crashlytics.logException(e);
                }
            }
        });
    }

    void themeRefreshOnClick(){

        // Both branches act only when newThemeService exists. Without it, the flag and label stay
        // unchanged, so they never disagree with the service.
        if(!THEME_REFRESH){

            if (hub.newThemeService != null) {
                hub.newThemeService.start();
                THEME_REFRESH = true;
                themeRefreshButton.setText(R.string.title_end_theme_refresh);
            }

        } else {
            if (hub.newThemeService != null) {
                hub.newThemeService.pause();
                THEME_REFRESH = false;
                themeRefreshButton.setText(R.string.title_theme_refresh);
            }

        }

    }

    void clearImageCacheButtonOnClick(){
        //Clear Fresco Image pipeline
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // clearCaches empties both Fresco's memory and disk caches, so images are fetched again on
        // next display.
        imagePipeline.clearCaches();
    }

    void badgeSimulationOnClick(){

        // Flips the flag and sets the label to the opposite action, for example on becomes off and
        // the label reads "enable".
        if(device.isBadgeSimulation()) {
            device.setBadgeSimulation(false);
            badgeSimulateButton.setText(R.string.title_enable_badge);
        } else {
            device.setBadgeSimulation(true);
            badgeSimulateButton.setText(R.string.title_disable_badge);
        }

        //Persist device changes
        REWContext.getInstance().setDevice(device);
    }

    /**
     * The APIRequest singleton is dropped before the flag flips. updateRewContext then rebuilds it
     * from the updated device.
     */
    void developCodebaseOnClick() {

        //First let's kill the API request singleton
        APIRequest.clearInstance();

        if(device.isDevCodebase()) {
            device.setDevCodebase(false);
            developCodebaseButton.setText(R.string.title_enable_dev_codebase);
        } else {
            device.setDevCodebase(true);
            developCodebaseButton.setText(R.string.title_disable_dev_codebase);
        }

        // Update the values in the REWContext
        REWContext.getInstance().setDevice(device);
        updateRewContext(device.isDevCodebase());
    }

    /**
     * Rebuild order is APIRequest first, then hub services, then REWContextService, all with the
     * application context. If APIRequest.init throws, the later steps are skipped and only the
     * Crashlytics log records it.
     */
    void updateRewContext(boolean devCodebase){

        try {

            // Re-initialize the APIRequest singleton
            Context application = this.getContext().getApplicationContext();
            APIRequest.init(device, application);

            //Restart the services
            hub.initServices();

            // Register the device with the new client, which holds no token yet, and reload the
            // context
            REWContextService.init(application);

        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public String getFragmentTag() {
        return "debug-settings";
    }

    @Override
    public int getMaximumContainer() {
        return -1;
    }
}
