/*
 * Builds the Retrofit client the app uses for its API. It layers TLS with a custom trust manager
 * and certificate pinning, persistent cookies, auth token, nonce and account interceptors, and a
 * Gson converter. build must run before getRetrofit or the token and account methods, since it
 * creates the retrofit instance and the interceptors those methods read.
 */
package com.galterix.rewandroid.network;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galterix.formlibrary.network.converters.RuntimeFormFieldAdapterFactory;
import com.galterix.rewandroid.network.converters.AnnotatedConverterFactory;
import com.galterix.rewandroid.network.interceptors.AuthTokenInterceptor;
import com.galterix.rewandroid.network.interceptors.NonceInterceptor;
import com.galterix.rewandroid.network.interceptors.REWInterceptManager;
import com.galterix.rewandroid.rew.device.Device;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class APIRestAdapter {
    private Retrofit retrofit;
    private Device device;
    AuthTokenInterceptor tokenInterceptor;
    REWInterceptManager rewInterceptManager;

    /**
     * Constructor
     */
    public APIRestAdapter(Device device) {
        this.device = device;
    }

    /**
     * Creates the retrofit client that has the auth token interceptor
     * and implements caching for cookies.
     */
    public void build(Context context) {
        // If the TLS context cannot be made, the exception is sent to Crashlytics and retrofit
        // stays null.
        try {
            /**
             * Override SSL Certificate Validation, use custom pub key sha2
             * validation instead.
             */
            TrustManager[] pubKeyManager = new TrustManager[]{
                    new PubKeyManager()
            };

            // The SSL context uses PubKeyManager as its only trust manager; the same manager is
            // passed to the socket factory below.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, pubKeyManager, null);

            // Kept in a field so token reads and writes after build reach the interceptor that
            // stamps requests.
            this.tokenInterceptor = new AuthTokenInterceptor(this.device);
            this.tokenInterceptor.setLogLevel(AuthTokenInterceptor.LogLevel.NONE);
            NonceInterceptor nonceInterceptor = NonceInterceptor.getInstance();
            nonceInterceptor.setLogLevel(NonceInterceptor.LogLevel.NONE);
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            // Kept in a field so hasAccountID can query it after build.
            this.rewInterceptManager = new REWInterceptManager(this.device, context);

            /* Certificate Pinner */
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add("app.homesearch.example", "sha256/ZtJr6xjFS4+rykhicE3Qo3GHD9MrZlNfBFnFR/5K7Zg=")
                    .add("app.homesearch.example", "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=")
                    .add("app.homesearch.example", "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=")
                    .add("*.app.homesearch.example", "sha256/ZtJr6xjFS4+rykhicE3Qo3GHD9MrZlNfBFnFR/5K7Zg=")
                    .add("*.app.homesearch.example", "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=")
                    .add("*.app.homesearch.example", "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=")
                    .build();

            // Cookies persist in shared preferences across launches. Up to 5 idle connections are
            // kept for 60 s, and read and connect time out after 60 s. Application interceptors
            // run in the order added (token, nonce, account manager), before the Stetho network
            // interceptor sees the request.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .cookieJar(new PersistentCookieJar(new SetCookieCache(),
                            new SharedPrefsCookiePersistor(context)))
                    .sslSocketFactory(sslContext.getSocketFactory(), new PubKeyManager())
                    .connectionPool(new ConnectionPool(5, 60000, TimeUnit.MILLISECONDS))
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .addInterceptor(this.tokenInterceptor)
                    .addInterceptor(nonceInterceptor)
                    .addInterceptor(this.rewInterceptManager)
                    .certificatePinner(certificatePinner)
                    .build();

            GsonBuilder gsonBuilder = new GsonBuilder();
            // The context must be an Application, or the cast throws; that exception is not caught
            // here.
            gsonBuilder.registerTypeAdapterFactory(new RuntimeFormFieldAdapterFactory((Application) context).build());

            Gson gson = gsonBuilder.create();

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .client(okClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(new AnnotatedConverterFactory(gson));

            // A rew.api.base system property overrides the base URL either way. Otherwise a
            // dev-codebase device gets the dev host, and a null device gets the production host.
            if(this.device != null && this.device.isDevCodebase()) {
                retrofitBuilder.baseUrl(System.getProperty("rew.api.base", "https://dev.app.homesearch.example/api/v1/"));
            } else {
                retrofitBuilder.baseUrl(System.getProperty("rew.api.base", "https://app.homesearch.example/api/v1/"));
            }

            this.retrofit = retrofitBuilder.build();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Crashlytics.logException(e);
        }
    }

    public Retrofit getRetrofit() {
        return this.retrofit;
    }

    public String getAuthenticationToken() {
        // Valid only after build has created the interceptor.
        return tokenInterceptor.getAuthenticationToken();
    }

    public void setAuthenticationToken(String authenticationToken) {
        tokenInterceptor.setAuthenticationToken(authenticationToken);
    }

    public boolean hasAccountID() {
        // Delegates to the REWInterceptManager created in build.
        return rewInterceptManager.hasAccountID();
    }
}
