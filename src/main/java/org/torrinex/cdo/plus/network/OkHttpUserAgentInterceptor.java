/*
 * Stamps every outgoing OkHttp request with one fixed User-Agent built from the app name and the
 * device's Android release.
 */
package org.torrinex.cdo.plus.network;

import android.os.Build;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUserAgentInterceptor implements Interceptor {
    private static final String TAG = "OkHttpUserAgentInterceptor";
    private static final String USER_AGENT = "User-Agent";
    private final String userAgent;

    public OkHttpUserAgentInterceptor(String appName) {
        // Built once: appName "Demo" on Android 12 gives "Demo/1.0 okhttp/4.9.2 Android/12".
        userAgent = appName + "/1.0 okhttp/4.9.2 Android/" + Build.VERSION.RELEASE;
        Log.d(TAG, "Setting interceptor user agent to " + userAgent);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any User-Agent already on the request rather than adding a second one.
        Request request = chain.request().newBuilder()
                .header(USER_AGENT, userAgent)
                .build();
        Log.d(TAG, "Setting user agent to '" + userAgent + "' for url " + request.url().toString());
        return chain.proceed(request);
    }
}
