package org.prebid.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.prebid.mobile.api.exceptions.InitError;
import org.prebid.mobile.rendering.listeners.SdkInitializationListener;

/**
 * Stand-in for the Prebid SDK's PrebidMobile: keeps the server settings, and initializeSdk
 * succeeds once an account ID and a host are set. There is no auction server: a demand fetch
 * answers from its inputs alone.
 */
public class PrebidMobile {
    static final String TAG = "PrebidMobile";
    private static String accountId;
    private static Host host;
    private static boolean shareGeoLocation;
    private static boolean initialized;

    public static void setPrebidServerAccountId(String accountId) {
        PrebidMobile.accountId = accountId;
    }

    public static String getPrebidServerAccountId() {
        return accountId;
    }

    public static void setPrebidServerHost(Host host) {
        PrebidMobile.host = host;
    }

    public static void setShareGeoLocation(boolean share) {
        shareGeoLocation = share;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        String fault = accountId == null || accountId.isEmpty() ? "No Prebid Server account ID is set."
                : host == null ? "No Prebid Server host is set." : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fault != null) {
                listener.onSdkFailedToInit(new InitError(fault));
            } else {
                initialized = true;
                Log.i(TAG, "initialized: account " + accountId + ", host " + host + ", share geo " + shareGeoLocation);
                listener.onSdkInit();
            }
        });
    }

    public static void checkGoogleMobileAdsCompatibility(String version) {
        Log.i(TAG, "Google Mobile Ads SDK version " + version);
    }

    /**
     * A demand fetch of the stand-in's ad units: the code comes from the inputs, and the request is
     * left as it came. The listener is called on the main thread.
     */
    static void fetchDemand(String configId, String sizes, boolean sizeValid, Object request, OnCompleteListener listener) {
        ResultCode code = !initialized ? ResultCode.SDK_NOT_INITIALIZED
                : accountId == null || accountId.isEmpty() ? ResultCode.INVALID_ACCOUNT_ID
                : configId == null || configId.isEmpty() ? ResultCode.INVALID_CONFIG_ID
                : !sizeValid ? ResultCode.INVALID_SIZE : ResultCode.NO_BIDS;
        Log.i(TAG, "fetchDemand " + configId + " " + sizes + " " + TargetingParams.describe()
                + " request " + request + ": " + code);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(code));
    }
}
