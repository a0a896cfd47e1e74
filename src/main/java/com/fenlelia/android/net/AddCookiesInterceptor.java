/*
 * Rebuilds each outgoing request with one Cookie header for each stored value, then passes it on
 * down the OkHttp chain.
 */
package com.fenlelia.android.net;

import com.fenlelia.android.helpers.HelperFactory;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashSet;

/**
 * Sends the session cookies that ReceivedCookiesInterceptor kept back with every request.
 */
public class AddCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        HashSet<String> cookies = HelperFactory.getToken();
        // When getToken gives null, the request goes out unchanged, with no Cookie header.
        if (cookies != null) {
            for (String cookie : cookies) {
                builder.addHeader("Cookie", cookie);
            }
        }
        return chain.proceed(builder.build());
    }
}
