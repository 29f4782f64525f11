/*
 * Starts the Mobile Ads SDK for the given context through one static call.
 */
package com.jalnenex;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class RnIdmHelper {
    public static void initialize(Context context) {
        MobileAds.initialize(context);
    }
}
