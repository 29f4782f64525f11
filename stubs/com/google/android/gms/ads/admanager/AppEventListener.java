package com.google.android.gms.ads.admanager;

/** Stand-in for the mobile ads SDK (skeleton). */
public interface AppEventListener {
    void onAppEvent(String name, String info);
}
