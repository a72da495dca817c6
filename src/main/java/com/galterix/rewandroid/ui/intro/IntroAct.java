package com.galterix.rewandroid.ui.intro;

import android.app.Activity;
import android.os.Bundle;

import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.ui.HubActivity_;

/**
 * The launcher: hands the notification that opened the app, if any, on to the hub and closes.
 */
public class IntroAct extends Activity {

    Notification notification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HubActivity_.intent(this).notification(notification).start();
        finish();
    }
}
