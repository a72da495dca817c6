package com.galterix.rewandroid.network.interceptors;

import com.galterix.rewandroid.rew.device.Device;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Sends the authentication token in the X-Auth-Token header of every request. The token is the
 * one the device-register reply returns; REWContextService stores it through
 * APIRequest.setAuthenticationToken. Until then requests go out without the header.
 */
public class AuthTokenInterceptor implements Interceptor {

    public enum LogLevel {NONE, BASIC}

    private static final String HEADER_AUTH_TOKEN = "X-Auth-Token";

    private final Device device;
    private volatile String authenticationToken;
    private LogLevel logLevel = LogLevel.NONE;

    public AuthTokenInterceptor(Device device) {
        this.device = device;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = authenticationToken;

        if (token != null && !token.isEmpty()) {
            request = request.newBuilder().header(HEADER_AUTH_TOKEN, token).build();
        }

        if (logLevel != LogLevel.NONE) {
            Timber.d("%s %s token: %b", request.method(), request.url(), request.header(HEADER_AUTH_TOKEN) != null);
        }

        return chain.proceed(request);
    }
}
