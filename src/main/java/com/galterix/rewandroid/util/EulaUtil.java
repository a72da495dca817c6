package com.galterix.rewandroid.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.galterix.rewandroid.rew.device.DeviceStorage;
import com.galterix.rewandroid.rew.feed.Feed;

import org.json.JSONException;
import org.json.JSONObject;

public class EulaUtil {

    /**
     * Determine if the eula needs to be shown to the user
     *
     * @param feed Feed used to get information related to eula compliance and localstorage compliance status
     * @param context Application context used to access localstorage
     * @return boolean Flag that shows if the EULA needs to be shown to the user
     */
    public static boolean shouldShowEula(Feed feed, Context context) {
        // Feeds without EULA compliance never show the EULA.
        if (feed.getEulaCompliance() != null) {
            boolean eulaAgreed;
            try {
                 eulaAgreed = isEULAAgreed(feed, context);
            } catch (JSONException je) {
                // if set local storage is wrong, ask again to be safe; but don't crash
                Crashlytics.logException(je);
                return true;
            }
            if (!eulaAgreed) return true;
        }
        return false;
    }

    /**
     * Expects stored data shaped as { feedName: { "version": int } }. A missing entry, empty feed
     * name or missing version counts as not agreed.
     */
    private static boolean isEULAAgreed(Feed feed, Context context) throws JSONException {
        DeviceStorage localStorage = new DeviceStorage(context);
        JSONObject agreedEULA = localStorage.getAgreedEULA();
        if (agreedEULA != null) {
            String feedName = feed.getName();
            if (feedName != null && !feedName.isEmpty()) {
                if (agreedEULA.has(feedName)) {
                    JSONObject feedAgreedEULA = agreedEULA.getJSONObject(feedName);
                    if (feedAgreedEULA.has("version")) {
                        Integer currentEulaVersion = feed.getEulaCompliance().getVersion();
                        if (currentEulaVersion == null) { // accept if null
                            return true;
                        } else {
                            // A stored version equal to or newer than the current one counts as
                            // agreed. A non-numeric stored version throws JSONException, which the
                            // caller treats as not agreed.
                            return feedAgreedEULA.getInt("version") >= currentEulaVersion;
                        }
                    }
                }
            }
        }
        return false;
    }

}
