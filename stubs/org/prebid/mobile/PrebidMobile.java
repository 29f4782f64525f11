package org.prebid.mobile;

import android.content.Context;

import org.prebid.mobile.rendering.listeners.SdkInitializationListener;

/** Stand-in for the header-bidding SDK (skeleton). */
public class PrebidMobile {
    public static void setPrebidServerAccountId(String accountId) {}
    public static String getPrebidServerAccountId() { return null; }
    public static void setPrebidServerHost(Host host) {}
    public static void setShareGeoLocation(boolean share) {}
    public static void initializeSdk(Context context, SdkInitializationListener listener) {}
    public static void checkGoogleMobileAdsCompatibility(String version) {}
}
