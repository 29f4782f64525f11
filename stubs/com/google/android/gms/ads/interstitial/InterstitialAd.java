/*
 * Unlike the real SDK, load asks no ad server and show opens only a blank full-screen Dialog on
 * the activity; load posts MobileAds.checkLoad's error, or a new ad, to the main thread.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd. With no ad server, a load gives a blank
 * ad, shown once as a full-screen Dialog on the activity. Callbacks come on the main thread.
 */
public class InterstitialAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, InterstitialAdLoadCallback callback) {
        LoadAdError error = MobileAds.checkLoad(adUnitId, request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback cb = callback != null ? callback : new FullScreenContentCallback() {};
            if (shown) {
                cb.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                return;
            }
            shown = true;
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(new View(activity));
            dialog.setOnDismissListener(d -> cb.onAdDismissedFullScreenContent());
            dialog.show();
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
        });
    }
}
