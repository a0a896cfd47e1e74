/*
 * Lets the request run first, then hands the Set-Cookie values of the response to setToken as a
 * new set.
 */
package com.fenlelia.android.net;

import com.fenlelia.android.helpers.HelperFactory;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashSet;

/**
 * Keeps the cookies a response sets (the session) in HelperFactory's token set.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // A response without Set-Cookie keeps the earlier set, so the session outlives ordinary
        // replies.
        if (!response.headers("Set-Cookie").isEmpty()) {
            HelperFactory.setToken(new HashSet<>(response.headers("Set-Cookie")));
        }
        return response;
    }
}
