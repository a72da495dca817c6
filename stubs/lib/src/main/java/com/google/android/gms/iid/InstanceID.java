// Stand-in for Play services' InstanceID (not served here): hands out a token per sender id and scope, a random
// UUID made on first request and kept in SharedPreferences, so the same token comes back until the app data is
// cleared. No server is asked.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFERENCES = "com.google.android.gms.iid.tokens";

    private static InstanceID instance;

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new InstanceID(appContext != null ? appContext : context);
        }
        return instance;
    }

    /** Throws IOException for an empty sender id or scope, as there is nobody to issue a token for. */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (TextUtils.isEmpty(authorizedEntity) || TextUtils.isEmpty(scope)) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = authorizedEntity + "|" + scope;
        synchronized (this) {
            String token = preferences.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
