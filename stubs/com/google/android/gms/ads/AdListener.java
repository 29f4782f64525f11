package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's AdListener: the ad view's hooks, each empty. */
public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
    public void onAdClicked() {}
    public void onAdImpression() {}
}
