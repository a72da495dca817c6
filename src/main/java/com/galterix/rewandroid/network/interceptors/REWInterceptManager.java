package com.galterix.rewandroid.network.interceptors;

import android.content.Context;

import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.device.DeviceStorage;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fills the {account} path segment of the account services with the chosen agent's account id
 * from DeviceStorage. Retrofit leaves the placeholder unreplaced and sends it encoded as
 * %7Baccount%7D. Without a stored id the request goes out unchanged.
 */
public class REWInterceptManager implements Interceptor {

    private static final String ACCOUNT_SEGMENT = "%7Baccount%7D";

    private final Device device;
    private final DeviceStorage deviceStorage;

    public REWInterceptManager(Device device, Context context) {
        this.device = device;
        this.deviceStorage = new DeviceStorage(context);
    }

    public boolean hasAccountID() {
        return deviceStorage.getAgentID() != null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        List<String> segments = request.url().encodedPathSegments();

        if (segments.contains(ACCOUNT_SEGMENT)) {
            String accountID = deviceStorage.getAgentID();

            if (accountID != null) {
                HttpUrl.Builder urlBuilder = request.url().newBuilder();

                for (int i = 0; i < segments.size(); i++) {
                    if (ACCOUNT_SEGMENT.equals(segments.get(i))) {
                        urlBuilder.setPathSegment(i, accountID);
                    }
                }

                request = request.newBuilder().url(urlBuilder.build()).build();
            }
        }

        return chain.proceed(request);
    }
}
