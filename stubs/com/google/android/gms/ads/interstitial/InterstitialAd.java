package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

/** Stand-in for the mobile ads SDK (skeleton). */
public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, InterstitialAdLoadCallback callback) {}
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {}
    public void show(Activity activity) {}
}
