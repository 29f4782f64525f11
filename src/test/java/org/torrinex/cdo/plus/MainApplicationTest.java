/*
 * Runs under Robolectric and checks three pieces of app wiring. Starting the app through
 * ReactNativeExample.Rn must register exactly the expected native module and view manager names.
 * React Native's shared OkHttp client must stamp a fixed User-Agent and report call events to
 * logcat. The generated view bindings must inflate their layouts and reject a view tree that lacks
 * a required view.
 */
package org.torrinex.cdo.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.torrinex.cdo.plus.databinding.GigyaFragmentWebviewBinding;
import org.torrinex.cdo.plus.databinding.LaunchScreenBinding;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startRegistersEveryModuleAndViewManager() throws Exception {
        // Rn keys modules and view managers by getName(), so comparing the key sets ignores
        // registration order, but any missing or extra name fails. A repeated name collapses into
        // one key, so a duplicate would pass unnoticed.
        ReactNativeExample.Rn rn = new ReactNativeExample.Rn();
        assertEquals(new HashSet<>(Arrays.asList("GigyaBridge", "OneTrust", "RnIdmInterstitialAdModule",
                "RnIdmPrebidInterstitialAdModule", "RnIdmPrebidModule", "RnIdmAdsModule")), rn.modules.keySet());
        assertEquals(new HashSet<>(Arrays.asList("RnIdmBannerAdView", "RnIdmPrebidBannerAdView")),
                rn.viewManagers.keySet());
    }

    @Test
    public void reactNativeHttpClientSendsUserAgentAndLogsTheCall() throws Exception {
        String[] userAgent = new String[1];
        // Port 0 lets the OS pick a free port, which is read back below to build the URL. The
        // handler keeps the header in a one-element array because a lambda cannot assign a local
        // variable.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            userAgent[0] = exchange.getRequestHeaders().getFirst("User-Agent");
            // A length of -1 sends the 204 with no body, so the client has nothing to read.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            Request request = new Request.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/ping").build();
            try (Response response = OkHttpClientProvider.createClient().newCall(request).execute()) {
                assertEquals(204, response.code());
            }
        } finally {
            // Stopping the server in finally frees the port even when the call or its assertion
            // fails.
            server.stop(0);
        }
        // The expected value joins a fixed app prefix and the OkHttp version with Robolectric's
        // Build.VERSION.RELEASE, so it follows whichever SDK level the test runs on.
        assertEquals("CDO Plus/1.0 okhttp/4.9.2 Android/" + Build.VERSION.RELEASE, userAgent[0]);
        assertTrue(ShadowLog.getLogsForTag("LogcatOkHttpEventListener").stream()
                .anyMatch(log -> log.msg.equals("callEnd")));
    }

    @Test
    public void viewBindingsInflateTheirLayoutsAndNameAMissingView() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(new ReactNativeExample.Rn().activity);
        GigyaFragmentWebviewBinding webview = GigyaFragmentWebviewBinding.inflate(inflater);
        assertNotNull(webview.webFragWebView);
        assertEquals(webview.webFragWebFrame, webview.webFragWebView.getParent());
        assertEquals(webview.getRoot(), webview.webFragTitleText.getParent());
        assertNotNull(LaunchScreenBinding.inflate(inflater).getRoot());
        try {
            // An empty LinearLayout holds none of the layout's views, so bind must throw, and the
            // test pins the message to web_frag_progress_bar's full resource name.
            GigyaFragmentWebviewBinding.bind(new LinearLayout(inflater.getContext()));
            // An AssertionError is not a NullPointerException, so it escapes the catch and fails
            // the test if bind succeeds.
            throw new AssertionError("bind must fail");
        } catch (NullPointerException expected) {
            assertEquals("Missing required view with ID: org.torrinex.cdo.plus:id/web_frag_progress_bar",
                    expected.getMessage());
        }
    }
}
