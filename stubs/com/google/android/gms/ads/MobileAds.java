package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the mobile ads SDK (skeleton). */
public class MobileAds {
    public static void initialize(Context context) {}
    public static VersionInfo getVersion() { return new VersionInfo(0, 0, 0); }
}
