package com.galterix.rewandroid.service.gcm;

import android.content.pm.PackageManager;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.service.GCMRegistrationService;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * {@link InstanceIDListenerService} extension for processing
 * Instance ID callbacks.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        try {
            // Registers a fresh Device whenever the token changes, including when it is first
            // issued.
            GCMRegistrationService.getService(this).init(new Device(this));
        } catch (PackageManager.NameNotFoundException | UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // Failures are only printed, and nothing here retries the registration.
            e.printStackTrace();
        }
    }
}
