/*
 * Bridges Google interstitial ads to React Native for subclass modules: it turns JS option maps
 * into an ad request, loads an ad, keeps it under a caller-chosen request ID, and later shows it.
 * A load stores the ad in the shared static table only on success, after attaching a full-screen
 * callback. That callback reports the ad's lifecycle to JS as device events tagged with the same
 * request ID. A show looks the ad up by that ID and rejects its promise if no load has stored one
 * yet. Subclasses supply the module name.
 */
package com.jalnenex;

import android.app.Activity;
import android.util.SparseArray;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RnIdmInterstitialAdModuleBase extends ReactContextBaseJavaModule {
  /**
   * Error codes passed as the first argument to promise.reject, so JS sees them as the rejection
   * code.
   */
  public static final String ERR_CODE_LOAD_ERROR = "E_LOAD_ERROR";
  public static final String ERR_CODE_NO_ACTIVITY = "E_NO_ACTIVITY";
  public static final String ERR_CODE_NO_INTERSTITIAL = "E_NO_INTERSTITIAL_AD";

  /**
   * Static, so every module instance and subclass sees the same ads. Loading again with the same
   * requestID replaces the ad stored earlier. Loads store on the UI thread and shows read on the
   * modules thread, so both hold its lock.
   */
  protected static SparseArray<InterstitialAd> interstitialAds = new SparseArray<>();

  public RnIdmInterstitialAdModuleBase(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Every lifecycle event in this class goes through here, reaching JS listeners subscribed to
   * eventName on the device event emitter.
   */
  public void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
  }

  /**
   * Null input gives null, so the request gets no exclusions. Null entries are dropped, and
   * duplicates collapse with first-seen order kept: ["a", null, "a", "b"] becomes {a, b}.
   */
  public Set<String> getCategoryExclusions(ReadableArray categoryExclusionsArray) {
    if (categoryExclusionsArray == null) {
      return null;
    }
    Set<String> exclusions = new LinkedHashSet<>();
    int count = categoryExclusionsArray.size();
    for (int i = 0; i < count; i++) {
      String v = categoryExclusionsArray.getString(i);
      if (v != null) {
        exclusions.add(v);
      }
    }
    return exclusions;
  }

  /**
   * Null input gives null. Keys whose value is null are left out, so {k: "v", x: null} yields
   * {k=v}. The HashMap keeps no key order.
   */
  public Map<String, String> getCustomTargetings(ReadableMap customTargetingsMap) {
    if (customTargetingsMap == null) {
      return null;
    }
    Map<String, String> customTargetings = new HashMap<>();
    ReadableMapKeySetIterator iterator = customTargetingsMap.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      String value = customTargetingsMap.getString(key);
      if (value != null) {
        customTargetings.put(key, value);
      }
    }
    return customTargetings;
  }

  /**
   * Same null rules as the exclusions, but into a list, so duplicates and order are kept as given:
   * ["u", "u"] stays two entries.
   */
  public List<String> getNeighboringContentUrls(ReadableArray neighboringContentUrlsArray) {
    List<String> neighboringContentUrls = null;
    if (neighboringContentUrlsArray != null) {
      neighboringContentUrls = new ArrayList<>();
      for (int i = 0, count = neighboringContentUrlsArray.size(); i < count; i++) {
        String v = neighboringContentUrlsArray.getString(i);
        if (v != null) {
          neighboringContentUrls.add(v);
        }
      }
    }
    return neighboringContentUrls;
  }

  /**
   * The callback captures requestId so every event can be matched in JS to the load that produced
   * this ad. The load path attaches it before storing the ad, so any ad that can be shown already
   * reports its events.
   */
  public void setFullscreenCallback(int requestId, InterstitialAd ad) {
    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
        WritableMap event = Arguments.createMap();
        event.putInt("requestID", requestId);
        // The numeric error code is sent as a string, e.g. 3 becomes "3".
        event.putString("code", String.valueOf(adError.getCode()));
        event.putString("domain", adError.getDomain());
        event.putString("message", adError.getMessage());
        sendEvent(getReactApplicationContext(), "onAdFailedToLoad", event);
      }

      @Override
      public void onAdShowedFullScreenContent() {
        WritableMap event = Arguments.createMap();
        event.putInt("requestID", requestId);
        sendEvent(getReactApplicationContext(), "onAdOpened", event);
      }

      @Override
      public void onAdDismissedFullScreenContent() {
        WritableMap event = Arguments.createMap();
        event.putInt("requestID", requestId);
        sendEvent(getReactApplicationContext(), "onAdClosed", event);
      }

      @Override
      public void onAdImpression() {
        WritableMap event = Arguments.createMap();
        event.putInt("requestID", requestId);
        sendEvent(getReactApplicationContext(), "onAdImpression", event);
      }
    };
    ad.setFullScreenContentCallback(fullScreenContentCallback);
  }

  /**
   * Each failure rejects and returns before anything is shown: first a missing ad for this ID,
   * then a missing activity. The promise resolves as soon as show has been called, not when the ad
   * closes; closing arrives later as the onAdClosed event. Nothing removes the ad from the table
   * after showing.
   */
  public void interstitialShowImpl(int requestID, Promise promise) {

    final InterstitialAd ad;
    synchronized (interstitialAds) {
      ad = interstitialAds.get(requestID);
    }
    if (ad == null) {
      promise.reject(ERR_CODE_NO_INTERSTITIAL, "Could not retrieve the interstitial ad " + requestID);
      return;
    }
    final Activity activity = getCurrentActivity();
    if (activity == null) {
      promise.reject(ERR_CODE_NO_ACTIVITY, "No activity");
      return;
    }
    // show needs the current activity and runs on its UI thread.
    activity.runOnUiThread(() -> {
      ad.show(activity);
      promise.resolve(null);
    });
  }

  /**
   * On success the callback is attached, the ad is stored under requestID (replacing any earlier
   * one) and the promise resolves with requestID. On failure nothing is stored, and the rejection
   * carries the load error's code, domain and message in an exception.
   */
  public void loadInterstitialAd(String adUnit, int requestID, AdManagerAdRequest adManagerAdRequest, Promise promise) {

    InterstitialAd.load(getReactApplicationContext(), adUnit, adManagerAdRequest, new InterstitialAdLoadCallback() {
      @Override
      public void onAdLoaded(InterstitialAd ad) {
        setFullscreenCallback(requestID, ad);
        synchronized (interstitialAds) {
          interstitialAds.put(requestID, ad);
        }
        promise.resolve(requestID);
      }

      @Override
      public void onAdFailedToLoad(LoadAdError adError) {
        promise.reject(ERR_CODE_LOAD_ERROR,
            new AdFailedToLoadException(adError.getCode(), adError.getDomain(), adError.getMessage()));
      }
    });
  }

  /**
   * Each option key is read only if present. Null options or a missing key leave that argument
   * null for the request builder, e.g. {contentUrl: "x"} passes only contentUrl and nulls for the
   * other four.
   */
  public AdManagerAdRequest getAdRequest(ReadableMap options) {

    Set<String> categoryExclusions = null;
    Map<String, String> customTargetings = null;
    List<String> neighboringContentUrls = null;
    String publisherProvidedId = null;
    String contentUrl = null;

    if (options != null) {
      if (options.hasKey("categoryExclusions")) {
        ReadableArray categoryExclusionsArray = options.getArray("categoryExclusions");
        categoryExclusions = getCategoryExclusions(categoryExclusionsArray);
      }
      if (options.hasKey("customTargetings")) {
        ReadableMap customTargetingsMap = options.getMap("customTargetings");
        // A null map is skipped here, while the two arrays rely on their converters' own null
        // check; both paths leave the value null.
        if (customTargetingsMap != null) {
          customTargetings = getCustomTargetings(customTargetingsMap);
        }
      }
      if (options.hasKey("neighboringContentUrls")) {
        ReadableArray neighboringContentUrlsArray = options.getArray("neighboringContentUrls");
        neighboringContentUrls = getNeighboringContentUrls(neighboringContentUrlsArray);
      }
      if (options.hasKey("publisherProvidedId")) {
        publisherProvidedId = options.getString("publisherProvidedId");
      }
      if (options.hasKey("contentUrl")) {
        contentUrl = options.getString("contentUrl");
      }
    }
    return IdmRequestHelper.buildAdRequest(categoryExclusions, customTargetings, publisherProvidedId, contentUrl,
        neighboringContentUrls);

  }

  abstract public String getName();
}
