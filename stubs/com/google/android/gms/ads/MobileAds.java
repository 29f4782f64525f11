package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds entry point. There is no ad server here:
 * initialize only marks the SDK started, which the stand-in's loads require.
 */
public class MobileAds {
    private static final String TAG = "MobileAds";
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
        Log.i(TAG, "initialized for " + context.getPackageName());
    }

    /** The stand-in's own version. */
    public static VersionInfo getVersion() {
        return new VersionInfo(22, 6, 0);
    }

    /**
     * The stand-in's own check shared by its loads (not an SDK member): logs the load with its
     * request and returns why it fails, or null when it may go on.
     */
    public static LoadAdError checkLoad(String adUnitId, Object request) {
        Log.i(TAG, "load " + adUnitId + " " + request);
        if (!initialized) {
            return new LoadAdError(0, "MobileAds.initialize was not called.", DOMAIN);
        }
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "The ad unit ID is empty.", DOMAIN);
        }
        return null;
    }
}
