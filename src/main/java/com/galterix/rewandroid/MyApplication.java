/*
 * Sets up the process when it starts, in order: crash reporting, Foreground.init, the image
 * pipeline, a shared flag, and the network and context singletons built around one Device. It then
 * builds the dependency component that the form library reaches through FormApplication's
 * getFormComponent.
 */
package com.galterix.rewandroid;

import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.android.gms.analytics.Tracker;
import com.galterix.formlibrary.FormApplication;
import com.galterix.formlibrary.dagger.FormDependencyComponent;
import com.galterix.rewandroid.dagger.DaggerFormComponent;
import com.galterix.rewandroid.dagger.FormComponent;
import com.galterix.rewandroid.dagger.FormModule;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.service.timed_service.REWContextService;
import com.galterix.rewandroid.util.Foreground;
import com.galterix.rewandroid.util.SystemUtil;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication implements FormApplication {

    /**
     * Built at the end of onCreate; getFormComponent returns null before that point.
     */
    FormComponent formComponent;

    public FormDependencyComponent getFormComponent() {
        return formComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts first so that exceptions from the later setup steps can be
        // logged.
        Fabric.with(this, new Crashlytics.Builder().disabled(false).build());

        Foreground.init(this);

        // Fresco loads images through this OkHttp client, so its Stetho network interceptor sees
        // each image request.
        OkHttpClient client =
                new OkHttpClient.Builder()
                        .addNetworkInterceptor(new StethoInterceptor())
                        .build();
        ImagePipelineConfig imagePipelineConfig =
                OkHttpImagePipelineConfigFactory.newBuilder(this, client)
                        .build();
        Fresco.initialize(this, imagePipelineConfig);
        // Reset to false on every process start.
        SystemUtil.setSharedBoolean(this, "zoom_executed_tag", false);
        try {
            // APIRequest and REWContext share this one Device, so it is built first. If any step
            // throws, the remaining steps are skipped and the exception is logged to Crashlytics
            // instead of crashing the app.
            Device device = new Device(getApplicationContext());
            APIRequest.init(device, getApplicationContext());
            REWContext.init(device);
            REWContextService.init(getApplicationContext());
        } catch (PackageManager.NameNotFoundException | UnsupportedEncodingException | NoSuchAlgorithmException | KeyManagementException e) {
            Crashlytics.logException(e);
        }

        // Built outside the try block, so it exists even when the setup above failed.
        formComponent = DaggerFormComponent.builder().formModule(new FormModule(this)).build();
    }

    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this application.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        return mTracker;
    }

}
