/*
 * Configures the Prebid SDK from JS. The targeting and consent setters forward their values
 * straight to the library's static settings. setupServer sets the account ID and host, then starts
 * SDK initialization on the main thread and settles its promise from the init listener. A static
 * flag is set on success, on failure and on a thrown exception. Any setupServer call that finds
 * the flag set is rejected with PREBID_INIT_ALREADY_DONE, though the account ID and host are still
 * set before that check.
 */
package com.jalnenex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.ads.MobileAds;

import org.prebid.mobile.Host;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.TargetingParams;
import org.prebid.mobile.api.exceptions.InitError;
import org.prebid.mobile.rendering.listeners.SdkInitializationListener;

public class RnIdmPrebidModule extends ReactContextBaseJavaModule {

  private static final String REACT_CLASS = "RnIdmPrebidModule";

  /**
   * Static, so it is shared by every instance of this module.
   */
  private static boolean alreadyInitialized = false;

  public RnIdmPrebidModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void setupServer(String accountID, final Promise promise) {
    PrebidMobile.setPrebidServerAccountId(accountID);
    // The host is a fixed library constant; only the account ID comes from JS.
    PrebidMobile.setPrebidServerHost(Host.RUBICON);
    initializePrebidSdkOnUiThread(promise);
  }

  @ReactMethod
  public void setShareGeolocation(boolean shareGeolocation) {
    PrebidMobile.setShareGeoLocation(shareGeolocation);
  }

  @ReactMethod
  public void setSourceApp(String sourceApp) {
    // No-op.
  }

  @ReactMethod
  public void setTargetingGender(String targetingGender) {
    // The match ignores case, and any other value, including null, maps to UNKNOWN: "Female" gives
    // FEMALE and "x" gives UNKNOWN.
    TargetingParams.GENDER gender = TargetingParams.GENDER.UNKNOWN;
    if ("female".equalsIgnoreCase(targetingGender)) {
      gender = TargetingParams.GENDER.FEMALE;
    } else if ("male".equalsIgnoreCase(targetingGender)) {
      gender = TargetingParams.GENDER.MALE;
    }
    TargetingParams.setGender(gender);
  }

  @ReactMethod
  public void setGdprConsentString(String gdprConsentString) {
    TargetingParams.setGDPRConsentString(gdprConsentString);
  }

  @ReactMethod
  public void setPurposeConsents(String purposeConsents) {
    TargetingParams.setPurposeConsents(purposeConsents);
  }

  @ReactMethod
  public void setSubjectToGDPR(boolean subject) {
    TargetingParams.setSubjectToGDPR(subject);
  }

  @ReactMethod
  public void setSubjectToCOPPA(boolean subject) {
    TargetingParams.setSubjectToCOPPA(subject);
  }

  @ReactMethod
  public void setBundleName(String bundleName) {
    TargetingParams.setBundleName(bundleName);
  }

  @ReactMethod
  public void setDomain(String domain) {
    TargetingParams.setDomain(domain);
  }

  @ReactMethod
  public void setStoreUrl(String storeUrl) {
    TargetingParams.setStoreUrl(storeUrl);
  }

  public void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
  }

  /**
   * If initialization was already attempted, rejects at once. Otherwise starts it with the
   * application context, and the listener settles the promise.
   */
  public void initializePrebidSdk(Promise promise) {
    try {
      if (alreadyInitialized) {
        promise.reject("PREBID_INIT_ALREADY_DONE", "Prebid initialization was already executed.");
        return;
      }
      PrebidMobile.initializeSdk(getReactApplicationContext().getApplicationContext(), new SdkInitializationListener() {
        @Override
        public void onSdkInit() {
          alreadyInitialized = true;
          // After a successful init, the Google Mobile Ads SDK version is passed to Prebid's
          // compatibility check before the promise resolves.
          PrebidMobile.checkGoogleMobileAdsCompatibility(MobileAds.getVersion().toString());
          promise.resolve(null);
        }

        @Override
        public void onSdkFailedToInit(InitError error) {
          // A failure also sets the flag, so a later setupServer is rejected as already done
          // instead of trying again.
          alreadyInitialized = true;
          promise.reject("PREBID_INIT_FAILED", error.getError());
        }
      });
    } catch (Exception e) {
      // A thrown exception is handled like a failed init: the flag is set and the exception
      // message goes into the rejection.
      alreadyInitialized = true;
      promise.reject("PREBID_INIT_FAILED", e.getMessage());
    }
  }

  /**
   * Uses the activity's UI thread when there is an activity, and otherwise posts to the main
   * looper, so initialization runs on the main thread either way.
   */
  public void initializePrebidSdkOnUiThread(Promise promise) {
    Activity activity = getCurrentActivity();
    if (activity != null) {
      activity.runOnUiThread(() -> initializePrebidSdk(promise));
    } else {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(() -> initializePrebidSdk(promise));
    }
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
