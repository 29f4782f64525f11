/*
 * Builds a banner that first asks Prebid for demand and then loads the Google Ad Manager request.
 * The setters only store values; loadBanner, called later, builds a Prebid banner unit from the
 * primary size plus any extra sizes, applies all those sizes to the ad view, and loads the ad once
 * the demand fetch completes.
 */
package com.jalnenex;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.prebid.mobile.BannerAdUnit;

public class RnIdmPrebidBannerAdView extends RnIdmAdViewBase {
  private static final String TAG = "RnIdmPrebidBannerAdView";
  public static final String REACT_CLASS = TAG;

  protected String prebidConfigID;
  protected AdSize adSize;
  protected List<AdSize> additionalAdSizes;

  public RnIdmPrebidBannerAdView(Context context) {
    super(context);
    createAdView();
  }

  public void setPrebidConfigID(String prebidConfigID) {
    this.prebidConfigID = prebidConfigID;
  }

  public void setAdSize(AdSize size) {
    adSize = size;
  }

  public void setAdditionalAdSizes(Collection<AdSize> sizes) {
    additionalAdSizes = new ArrayList<>(sizes);
  }

  @Override
  public void loadBanner() {
    // Without a config ID, no Prebid unit is built and no ad is requested.
    if (prebidConfigID == null) {
      return;
    }
    // With no primary size, the Prebid unit is built as 0 by 0, and only the extra sizes reach the
    // ad view.
    int width = adSize != null ? adSize.getWidth() : 0;
    int height = adSize != null ? adSize.getHeight() : 0;
    BannerAdUnit adUnit = new BannerAdUnit(prebidConfigID, width, height);
    List<AdSize> allSizes = new ArrayList<>();
    if (adSize != null) {
      allSizes.add(adSize);
    }
    if (additionalAdSizes != null && !additionalAdSizes.isEmpty()) {
      allSizes.addAll(additionalAdSizes);
      for (AdSize additionalAdSize : additionalAdSizes) {
        int w = additionalAdSize.getWidth();
        int h = additionalAdSize.getHeight();
        adUnit.addAdditionalSize(w, h);
      }
    }
    adView.setAdSizes(allSizes.toArray(new AdSize[0]));
    AdManagerAdRequest request = getRequest();
    // The same request object goes to fetchDemand and then to loadAd. The ad loads on completion
    // whatever resultCode is.
    adUnit.fetchDemand(request, resultCode -> adView.loadAd(request));

  }

}
