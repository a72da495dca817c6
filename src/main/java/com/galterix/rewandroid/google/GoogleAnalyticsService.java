/*
 * Sends screen views and events to a Google Analytics tracker supplied by the caller. The
 * constructor only turns dry-run mode off on the shared GoogleAnalytics instance, so hits are
 * really dispatched. Each send method does nothing when the tracker is null.
 */
package com.galterix.rewandroid.google;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsService {
    private static final Boolean DRY_RUN = false;

    private Tracker tracker;

    public GoogleAnalyticsService(Context context, Tracker tracker) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        analytics.setDryRun(DRY_RUN);

        this.tracker = tracker;
    }

    public void trackScreenView(String name) {
        if (tracker != null) {
            // The screen name stays set on the tracker, so later hits from the same tracker also
            // carry it.
            tracker.setScreenName(name);

            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void trackEvent(String category, String action) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .build());
        }
    }

    /**
     * Same as the two-argument form, with a label added to the event.
     */
    public void trackEvent(String category, String action, String label) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }
}
