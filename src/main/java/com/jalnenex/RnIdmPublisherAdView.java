/*
 * Shows a plain Google Ad Manager banner. It stores the sizes it is given, loads with them, and
 * forwards app events to JS as onAppEvent.
 */
package com.jalnenex;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RnIdmPublisherAdView extends RnIdmAdViewBase {
  private static final String TAG = "RnIdmPublisherAdView";

  protected List<AdSize> adSizes;

  public RnIdmPublisherAdView(Context context) {
    super(context);
    createAdView();
  }

  public void setAdSizes(Collection<AdSize> sizes) {
    adSizes = new ArrayList<>(sizes);
  }

  @Override
  public void loadBanner() {
    // No sizes set, or an empty list, falls back to the standard BANNER size, so every load
    // requests at least one size. The fallback is added to the stored list itself.
    if (adSizes == null) {
      adSizes = new ArrayList<>();
    }
    if (adSizes.isEmpty()) {
      adSizes.add(AdSize.BANNER);
    }
    AdSize[] arr = new AdSize[adSizes.size()];
    adSizes.toArray(arr);
    adView.setAdSizes(arr);
    AdManagerAdRequest request = getRequest();
    adView.loadAd(request);
  }

  @Override
  public void onAppEvent(String name, String info) {
    WritableMap event = Arguments.createMap();
    event.putString("name", name);
    event.putString("info", info);
    sendEventToJS("onAppEvent", event);
  }

}
