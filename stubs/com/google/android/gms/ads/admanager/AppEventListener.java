package com.google.android.gms.ads.admanager;

/** Stand-in for the Google Mobile Ads SDK's AppEventListener: app events from an ad's creative. */
public interface AppEventListener {
    void onAppEvent(String name, String info);
}
