/*
 * Exposes Prebid-backed interstitial loading to JS. Each load call needs a current activity. On
 * that activity's UI thread it builds a Prebid interstitial unit and an ad request, then runs a
 * Prebid demand fetch on that request. On completion it hands the same request to the base class
 * load, which stores the ad under requestID. interstitialShow then shows it through the base
 * class.
 */
package com.jalnenex;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import org.prebid.mobile.InterstitialAdUnit;
import org.prebid.mobile.OnCompleteListener;
import org.prebid.mobile.ResultCode;

public class RnIdmPrebidInterstitialAdModule extends RnIdmInterstitialAdModuleBase {

  private static final String TAG = "RnIdmPbIAdModule";
  private static final String REACT_CLASS = "RnIdmPrebidInterstitialAdModule";

  public RnIdmPrebidInterstitialAdModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Loads with no minimum size percentages, by passing null for both.
   */
  @ReactMethod
  public void interstitialLoad(int requestID, String prebidConfigID, String adUnit, ReadableArray categoryExclusions,
      ReadableMap customTargetings, Promise promise) {

    interstitialLoadMinSizePct(requestID, prebidConfigID, adUnit, categoryExclusions, customTargetings, null, null,
        promise);
  }

  @ReactMethod
  public void interstitialLoadMinSizePct(int requestID, String prebidConfigID, String adUnit,
      ReadableArray categoryExclusions,
      ReadableMap customTargetings, Double minWidthPct, Double minHeightPct, Promise promise) {

    final Activity activity = getCurrentActivity();
    if (activity == null) {
      promise.reject(ERR_CODE_NO_ACTIVITY, "No current activity");
      return;
    }
    activity.runOnUiThread(() -> {
      // Both percentages must be present, otherwise the unit is built without them. intValue
      // truncates, so 50.9 becomes 50.
      InterstitialAdUnit iAdUnit = (minWidthPct != null && minHeightPct != null)
        ? new InterstitialAdUnit(prebidConfigID, minWidthPct.intValue(), minHeightPct.intValue())
        : new InterstitialAdUnit(prebidConfigID);
      // This path sets only exclusions and targetings; publisher ID, content URL and neighboring
      // URLs stay null.
      AdManagerAdRequest prAdRequest = IdmRequestHelper.buildAdRequest(
          getCategoryExclusions(categoryExclusions),
          getCustomTargetings(customTargetings),
          null, null, null);
      iAdUnit.fetchDemand(prAdRequest, new OnCompleteListener() {
        @Override
        public void onComplete(ResultCode resultCode) {
          // The load runs whatever resultCode is, so a failed Prebid fetch still loads the Google
          // ad.
          loadInterstitialAd(adUnit, requestID, prAdRequest, promise);
        }
      });
    });
  }

  /**
   * Truncated minimum width and height percentages, read from an options map.
   */
  public class PbSize {
    public final int width;
    public final int height;

    public PbSize(int w, int h) {
      this.width = w;
      this.height = h;
    }
  }

  /**
   * Returns a size only when both minWidthPct and minHeightPct are present; null options or either
   * key missing gives null. The cast truncates, e.g. 70.5 becomes 70.
   */
  private PbSize getSizeFromOptions(ReadableMap options) {
    PbSize size = null;
    if (options != null && options.hasKey("minWidthPct")) {
      if (options.hasKey("minHeightPct")) {
        int w = (int)options.getDouble("minWidthPct");
        int h = (int)options.getDouble("minHeightPct");
        size = new PbSize(w, h);
      }
    }
    return size;
  }

  @ReactMethod
  public void interstitialLoadWithOptions(int requestID, String prebidConfigID, String adUnit,
      ReadableMap options, Promise promise) {

    final Activity activity = getCurrentActivity();
    if (activity == null) {
      promise.reject(ERR_CODE_NO_ACTIVITY, "No current activity");
      return;
    }
    activity.runOnUiThread(() -> {
      PbSize pbSize = getSizeFromOptions(options);
      InterstitialAdUnit iAdUnit = pbSize != null
        ? new InterstitialAdUnit(prebidConfigID, pbSize.width, pbSize.height)
        : new InterstitialAdUnit(prebidConfigID);
      // Unlike interstitialLoadMinSizePct, this reads the full option set through the base
      // getAdRequest.
      AdManagerAdRequest prAdRequest = getAdRequest(options);
      iAdUnit.fetchDemand(prAdRequest, new OnCompleteListener() {
        @Override
        public void onComplete(ResultCode resultCode) {
          loadInterstitialAd(adUnit, requestID, prAdRequest, promise);
        }
      });
    });
  }


  /**
   * The ad table is static and shared, so any request ID stored by a module on this base can be
   * shown here.
   */
  @ReactMethod
  public void interstitialShow(int requestID, Promise promise) {
    interstitialShowImpl(requestID, promise);
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
