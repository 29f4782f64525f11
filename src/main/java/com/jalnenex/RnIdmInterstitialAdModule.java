/*
 * Interstitial module exposed to JS. Its two load methods build an Ad Manager request, one from
 * separate category and targeting arguments and one from an options map. Both then pass the
 * request, the unit id and the caller-chosen adId to loadInterstitialAd on the UI thread. Showing
 * goes to interstitialShowImpl with the same adId, so JS must reuse the id it loaded with.
 */
package com.jalnenex;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public class RnIdmInterstitialAdModule extends RnIdmInterstitialAdModuleBase {

    private static final String REACT_CLASS = "RnIdmInterstitialAdModule";

    public RnIdmInterstitialAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void interstitialLoad(final int adId, final String adUnitId, @Nullable final ReadableArray categoryExclusions,
                                 final @Nullable ReadableMap customTargetings, final Promise promise) {
        // The request is built and loaded inside runOnUiThread. Without a current activity, the
        // promise is rejected with E_NO_ACTIVITY and nothing loads.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(
                () -> {
                    // Only category exclusions and custom targeting apply here. Publisher id,
                    // content URL and neighboring URLs are passed as null, which the helper skips.
                    AdManagerAdRequest adRequest = IdmRequestHelper.buildAdRequest(
                        getCategoryExclusions(categoryExclusions), getCustomTargetings(customTargetings), null, null, null);
                    loadInterstitialAd(adUnitId, adId, adRequest, promise);
                }
            );
        } else {
            // activity is null, reject the promise
            promise.reject("E_NO_ACTIVITY", "No current activity");
        }
    }

    /**
     * Same thread handling and rejection as interstitialLoad, but every request field comes from
     * the options map through getAdRequest.
     */
    @ReactMethod
    public void interstitialLoadWithOptions(final int adId, final String adUnitId, @Nullable final ReadableMap adRequestOptionsMap, final Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(
                () -> {
                    AdManagerAdRequest adRequest = getAdRequest(adRequestOptionsMap);
                    loadInterstitialAd(adUnitId, adId, adRequest, promise);
                }
            );
        } else {
            // activity is null, reject the promise
            promise.reject("E_NO_ACTIVITY", "No current activity");
        }
    }

    /**
     * Passes the call to interstitialShowImpl without any thread or activity check of its own.
     */
    @ReactMethod
    public void interstitialShow(final int adId, final Promise promise) {
        interstitialShowImpl(adId, promise);
    }
}
