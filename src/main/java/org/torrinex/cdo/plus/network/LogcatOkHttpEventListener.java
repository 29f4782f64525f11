/*
 * Logs each OkHttp call lifecycle callback to Logcat under one tag, then passes the callback on to
 * the base EventListener unchanged. For a request that opens a new connection, the lines appear in
 * the order OkHttp fires them: call start, proxy selection, DNS, connect with the secure handshake
 * inside it, connection acquired, request headers and body, response headers and body, connection
 * released and call end. The five failure callbacks log at error level, and three of them attach
 * the IOException; every other callback logs at debug level. It holds no fields apart from the
 * constant tag, so one instance can observe many calls at once.
 */
package org.torrinex.cdo.plus.network;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogcatOkHttpEventListener extends EventListener {

    /**
     * Shared by every log line here, so filtering Logcat by this tag shows the whole sequence.
     */
    private static final String TAG = "LogcatOkHttpEventListener";

    @Override
    public void requestFailed(@NotNull Call call, @NotNull IOException ioe) {
        // Only the call's string form is logged; the exception itself is dropped from the log
        // line.
        Log.e(TAG, "request failed: " + call.toString());
        super.requestFailed(call, ioe);
    }

    @Override
    public void cacheConditionalHit(@NotNull Call call, @NotNull Response cachedResponse) {
        Log.d(TAG, "cacheConditionalHit");
        super.cacheConditionalHit(call, cachedResponse);
    }

    @Override
    public void cacheHit(@NotNull Call call, @NotNull Response response) {
        Log.d(TAG, "cacheHit");
        super.cacheHit(call, response);
    }

    @Override
    public void cacheMiss(@NotNull Call call) {
        Log.d(TAG, "cacheMiss");
        super.cacheMiss(call);
    }

    @Override
    public void callEnd(@NotNull Call call) {
        // Only the event name is logged, so lines from calls running at the same time interleave
        // and cannot be told apart.
        Log.d(TAG, "callEnd");
        super.callEnd(call);
    }

    @Override
    public void callFailed(@NotNull Call call, @NotNull IOException ioe) {
        // Passing ioe as the third argument makes Logcat print its stack trace after the message.
        Log.e(TAG, "callFailed: " + call, ioe);
        super.callFailed(call, ioe);
    }

    @Override
    public void callStart(@NotNull Call call) {
        Log.d(TAG, "callStart");
        super.callStart(call);
    }

    @Override
    public void canceled(@NotNull Call call) {
        // The message is spelled "cancelled", unlike the callback name, which matters when
        // searching the log.
        Log.d(TAG,"cancelled");
        super.canceled(call);
    }

    @Override
    public void connectEnd(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy,
                           @Nullable Protocol protocol)
    {
        // The negotiated protocol may be null; neither it nor the address is written to the log.
        Log.d(TAG, "connectEnd");
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
    }

    @Override
    public void connectFailed(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy,
                              @Nullable Protocol protocol, @NotNull IOException ioe)
    {
        // Logged at error level with the stack trace; the address and proxy that failed are left
        // out.
        Log.e(TAG, "connectFailed", ioe);
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectStart(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy)
    {
        Log.d(TAG, "connectStart");
        super.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void connectionAcquired(@NotNull Call call, @NotNull Connection connection) {
        Log.d(TAG, "connectionAcquired");
        super.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(@NotNull Call call, @NotNull Connection connection) {
        Log.d(TAG, "connectionReleased");
        super.connectionReleased(call, connection);
    }

    @Override
    public void dnsEnd(@NotNull Call call, @NotNull String domainName, @NotNull List<InetAddress> inetAddressList) {
        // The domain and resolved address list are not logged, only the event name.
        Log.d(TAG, "dnsEnd");
        super.dnsEnd(call, domainName, inetAddressList);
    }

    @Override
    public void dnsStart(@NotNull Call call, @NotNull String domainName) {
        Log.d(TAG, "dnsStart");
        super.dnsStart(call, domainName);
    }

    @Override
    public void proxySelectEnd(@NotNull Call call, @NotNull HttpUrl url, @NotNull List<Proxy> proxies) {
        Log.d(TAG, "proxySelectEnd");
        super.proxySelectEnd(call, url, proxies);
    }

    @Override
    public void proxySelectStart(@NotNull Call call, @NotNull HttpUrl url) {
        Log.d(TAG, "proxySelectStart");
        super.proxySelectStart(call, url);
    }

    @Override
    public void requestBodyEnd(@NotNull Call call, long byteCount) {
        // byteCount, the size of the request body sent, is discarded; only the event is recorded.
        Log.d(TAG, "requestBodyEnd");
        super.requestBodyEnd(call, byteCount);
    }

    @Override
    public void requestBodyStart(@NotNull Call call) {
        Log.d(TAG, "requestBodyStart");
        super.requestBodyStart(call);
    }

    @Override
    public void requestHeadersEnd(@NotNull Call call, @NotNull Request request) {
        Log.d(TAG, "requestHeadersEnd");
        super.requestHeadersEnd(call, request);
    }

    @Override
    public void requestHeadersStart(@NotNull Call call) {
        Log.d(TAG, "requestHeadersStart");
        super.requestHeadersStart(call);
    }

    @Override
    public void responseBodyEnd(@NotNull Call call, long byteCount) {
        Log.d(TAG, "responseBodyEnd");
        super.responseBodyEnd(call, byteCount);
    }

    @Override
    public void responseBodyStart(@NotNull Call call) {
        Log.d(TAG, "responseBodyStart");
        super.responseBodyStart(call);
    }

    @Override
    public void responseFailed(@NotNull Call call, @NotNull IOException ioe) {
        Log.e(TAG, "responseFailed", ioe);
        super.responseFailed(call, ioe);
    }

    @Override
    public void responseHeadersEnd(@NotNull Call call, @NotNull Response response) {
        Log.d(TAG, "responseHeadersEnd");
        super.responseHeadersEnd(call, response);
    }

    @Override
    public void responseHeadersStart(@NotNull Call call) {
        Log.d(TAG, "responseHeadersStart");
        super.responseHeadersStart(call);
    }

    @Override
    public void satisfactionFailure(@NotNull Call call, @NotNull Response response) {
        // Error level even though no exception is passed; the response is not inspected.
        Log.e(TAG, "satisfactionFailure");
        super.satisfactionFailure(call, response);
    }

    @Override
    public void secureConnectEnd(@NotNull Call call, @Nullable Handshake handshake) {
        // The handshake may be null and is not logged.
        Log.d(TAG, "secureConnectEnd");
        super.secureConnectEnd(call, handshake);
    }

    @Override
    public void secureConnectStart(@NotNull Call call) {
        Log.d(TAG, "secureConnectStart");
        super.secureConnectStart(call);
    }
}
