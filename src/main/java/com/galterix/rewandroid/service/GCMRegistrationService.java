/*
 * Fetches a push token for the app's sender id through Instance ID, records in shared preferences
 * whether that worked, and posts the token with the device on the event bus. getService hands out
 * a cached GCMRegistrationService_, whose serviceRequest runs this class's version on a background
 * thread. init stores the device and then starts the request, so the device is set before it is
 * put in the bundle.
 */
package com.galterix.rewandroid.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.event.state_event.GCMRegistrationEvent;
import com.galterix.rewandroid.google.GooglePlayServices;
import com.galterix.rewandroid.rew.device.Device;

public class GCMRegistrationService extends REWService
    {
        private SharedPreferences sharedPreferences;
        private Device device;
        private Context context;

        private static GCMRegistrationService instance;

        /**
         * Creates the instance once, through the subclass, and keeps the first caller's context;
         * later calls ignore their argument.
         */
        public static GCMRegistrationService getService(Context context){
            if(instance == null){
                instance = GCMRegistrationService_.getInstance_(context);
            }

            return instance;
        }

        public GCMRegistrationService(Context context)
        {
            this.context = context;
            this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        public void init(Device device)
        {
            this.device = device;

            serviceRequest();
        }

        void serviceRequest()
        {
            // Without Play Services nothing happens, not even the preference write.
            if (GooglePlayServices.checkPlayServices(context))
            {
                Bundle bundle = new Bundle();

                try{
                    InstanceID instanceID = InstanceID.getInstance(context);
                    String token = instanceID.getToken(context.getString(R.string.gcm_defaultSenderId),
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                    // Remember whether a push token was obtained.
                    sharedPreferences.edit().putBoolean("sent-token-to-server", true).apply();

                    bundle.putString("push_token_extra_key", token);
                    bundle.putParcelable("device_extra_key", device);

                    eventBus.send(new GCMRegistrationEvent(bundle));
                }
                catch (Exception e){
                    // Any failure, including a failed token fetch, stores false and sends no
                    // event.
                    sharedPreferences.edit().putBoolean("sent-token-to-server", false).apply();
                }

            }
        }

    }
