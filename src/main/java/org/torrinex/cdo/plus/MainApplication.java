/*
 * Starts the app process: the React Native host lists the native packages, and onCreate readies
 * the SDKs and React Native's HTTP client. onCreate runs before the host builds any module, so the
 * sign-in SDK already has the application when GigyaBridge is created. The same is true of the ad
 * SDK and RnIdmAdsPackage's modules. React Native's network clients are built later through the
 * factory set here. Each of them carries the app-name user agent and the logcat event listener.
 */
package org.torrinex.cdo.plus;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.gigya.android.sdk.Gigya;
import com.jalnenex.RnIdmAdsPackage;
import com.jalnenex.RnIdmHelper;

import java.util.Arrays;
import java.util.List;

import org.torrinex.cdo.plus.network.LogcatOkHttpEventListener;
import org.torrinex.cdo.plus.network.OkHttpUserAgentInterceptor;

/**
 * The app's start: lists the native packages for React Native, hands the sign-in SDK the
 * application, starts the ad SDK and sets up
 * React Native's HTTP client.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Created with the Application, but it builds its React instance only when asked for it.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support is off, so React Native's dev menu and packager loading are
            // disabled and the bundled JS is used.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Only these two packages are listed, so a native module from any other package is not
            // available to JS.
            return Arrays.asList(new ReactPackage[]{
                new RnIdmAdsPackage(),
                new AppBridgesPackage()
            });
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before any GigyaBridge call uses the sign-in SDK.
        Gigya.setApplication(this);
        RnIdmHelper.initialize(this);
        // Resolved once here, so the factory lambda captures a plain string instead of reading
        // resources each time it builds a client.
        String appName = getString(R.string.app_name);
        // Applies only to clients React Native creates after this call; each of them gets a fresh
        // interceptor and listener.
        OkHttpClientProvider.setOkHttpClientFactory(() -> OkHttpClientProvider.createClientBuilder()
                .addInterceptor(new OkHttpUserAgentInterceptor(appName))
                .eventListener(new LogcatOkHttpEventListener())
                .build());
    }
}
