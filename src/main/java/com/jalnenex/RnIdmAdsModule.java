/*
 * Native module that answers two promise-based version queries from JS. One builds a string from
 * the Mobile Ads SDK's version parts, and the other returns a fixed Prebid label.
 */
package com.jalnenex;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VersionInfo;

public class RnIdmAdsModule extends ReactContextBaseJavaModule {
    private static final String REACT_CLASS = "RnIdmAdsModule";

    public RnIdmAdsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void getGoogleMobileAdsSdkVersion(Promise promise) {
        try {
            VersionInfo versionInfo = MobileAds.getVersion();
            // A version with parts 1, 2 and 3 resolves as "android_gma_1.2.3".
            String version = "android_gma_" + versionInfo.getMajorVersion() + "." + versionInfo.getMinorVersion() + "." + versionInfo.getMicroVersion();
            promise.resolve(version);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getPrebidSdkVersion(Promise promise) {
        try {
            String version = "android_prebid_2.0.6";
            promise.resolve(version);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

}
