/*
 * Adds a new random UUID in the X-Nonce header to each request that passes through it, and can log
 * the method, URL and nonce through Timber. Callers share the one instance that getInstance
 * returns, so one log level applies to every client that installs it.
 */
package com.galterix.rewandroid.network.interceptors;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Gives every request a fresh random nonce in the X-Nonce header.
 */
public class NonceInterceptor implements Interceptor {

    public enum LogLevel {NONE, BASIC}

    private static final String HEADER_NONCE = "X-Nonce";

    private static NonceInterceptor instance;
    private LogLevel logLevel = LogLevel.NONE;

    private NonceInterceptor() {}

    /**
     * Synchronized, so two threads calling this at the same time cannot each create their own
     * instance.
     */
    public static synchronized NonceInterceptor getInstance() {
        if (instance == null) {
            instance = new NonceInterceptor();
        }

        return instance;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String nonce = UUID.randomUUID().toString();
        // header() replaces any X-Nonce the request already carries, so the request holds exactly
        // one nonce value.
        Request request = chain.request().newBuilder().header(HEADER_NONCE, nonce).build();

        if (logLevel != LogLevel.NONE) {
            Timber.d("%s %s nonce: %s", request.method(), request.url(), nonce);
        }

        return chain.proceed(request);
    }
}
