/*
 * Builds two shared OkHttp clients once, when the class is first loaded, and wraps one of them in
 * Retrofit proxies for the app's API interface. CLIENT carries basic logging plus interceptors
 * that replay and store cookies, so every proxy returned by getInstance shares one cookie flow and
 * one set of timeouts. PICASSO_CLIENT has its own disk cache and is handed out for image
 * downloading. The static block calls DreamApp_.getInstance(), so the application object must
 * exist before any member of this class is first touched.
 */
package com.fenlelia.android.helpers;

import android.os.Build;
import android.support.annotation.NonNull;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.net.AddCookiesInterceptor;
import com.fenlelia.android.net.DreamNetwork;
import com.fenlelia.android.net.ReceivedCookiesInterceptor;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class ApiHelper {

    /**
     * Read timeout in seconds for both clients; the write timeout is twice as long and the connect
     * timeout much shorter.
     */
    private static final int TIMEOUT = 60;
    private static final int WRITE_TIMEOUT = 120;
    private static final int CONNECT_TIMEOUT = 10;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, well inside int range.
     */
    private static final int CACHE_SIZE = 100 * 1024 * 1024;  // 100 MB

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final OkHttpClient PICASSO_CLIENT = new OkHttpClient();

    static {
        CLIENT.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        CLIENT.setWriteTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        CLIENT.setReadTimeout(TIMEOUT, TimeUnit.SECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // request and response lines only, so credentials and cookies stay out of the log
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        CLIENT.interceptors().add(loggingInterceptor);

        // re-add the received cookies to the next/subsequent requests
        CLIENT.interceptors().add(new AddCookiesInterceptor());

        // save any received cookies
        CLIENT.interceptors().add(new ReceivedCookiesInterceptor());

        PICASSO_CLIENT.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        PICASSO_CLIENT.setWriteTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        PICASSO_CLIENT.setReadTimeout(TIMEOUT, TimeUnit.SECONDS);
        File dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            dir = DreamApp_.getInstance().getExternalCacheDir();
        else
            dir = DreamApp_.getInstance().getCacheDir();
        PICASSO_CLIENT.setCache(new Cache(dir, CACHE_SIZE));
        // As a network interceptor this runs only for requests that actually reach the network,
        // and it rewrites their Cache-Control to FORCE_CACHE before they are sent.
        PICASSO_CLIENT.networkInterceptors().add(chain -> {
            Request request = chain.request();
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
            return chain.proceed(request);
        });
    }

    @NonNull
    public static DreamNetwork getInstance(HttpUrl baseUrl) {
        // A new Retrofit instance is built on every call, but all of them use CLIENT, so cookies
        // and timeouts are common to every returned proxy.
        Retrofit rf = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return rf.create(DreamNetwork.class);
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static OkHttpClient getPicassoClient() {
        return PICASSO_CLIENT;
    }
}
