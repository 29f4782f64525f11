/*
 * Registers the Prebid banner view with React Native and maps its JS props onto it. The config ID
 * is passed through as given, and size strings are converted to AdSize with the base manager's
 * getAdSizeFromString. Extra sizes have duplicates removed, keeping their order, before they are
 * stored on the view.
 */
package com.jalnenex;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.android.gms.ads.AdSize;

import java.util.LinkedHashSet;
import java.util.Set;

public class RnIdmPrebidBannerAdViewManager
    extends RnIdmAdViewManagerBase<RnIdmPrebidBannerAdView> {

  private static final String TAG = "RnIdmPrebidBannerAdVM";
  public static final String PROP_PREBID_CONFIG_ID = "prebidConfigID";
  public static final String PROP_AD_SIZE = "adSize";
  public static final String PROP_ADDITIONAL_AD_SIZES = "additionalAdSizes";

  @Override
  public String getName() {
    return RnIdmPrebidBannerAdView.REACT_CLASS;
  }

  @Override
  public RnIdmPrebidBannerAdView createViewInstance(ThemedReactContext reactContext) {
    return new RnIdmPrebidBannerAdView(reactContext);
  }

  @ReactProp(name = PROP_PREBID_CONFIG_ID)
  public void setPrebidConfigID(RnIdmPrebidBannerAdView view, String prebidConfigId) {
    view.setPrebidConfigID(prebidConfigId);
  }

  @ReactProp(name = PROP_AD_SIZE)
  public void setAdSize(RnIdmPrebidBannerAdView view, String adSizeStr) {
    AdSize size = getAdSizeFromString(adSizeStr);
    view.setAdSize(size);
  }

  @ReactProp(name = PROP_ADDITIONAL_AD_SIZES)
  public void setAdditionalAdSizes(RnIdmPrebidBannerAdView view, ReadableArray additionalAdSizes) {
    // A null array leaves the view's current extra sizes unchanged. Equal sizes collapse with
    // first-seen order kept, so three strings naming sizes A, B, A give the view [A, B].
    if (additionalAdSizes != null) {
      Set<AdSize> set = new LinkedHashSet<>();
      for (int i = 0, n = additionalAdSizes.size(); i < n; i++) {
        String str = additionalAdSizes.getString(i);
        AdSize size = getAdSizeFromString(str);
        set.add(size);
      }
      view.setAdditionalAdSizes(set);
    }
  }

}
