package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/** Stand-in for the mobile ads SDK (skeleton). */
public class AdManagerAdView extends ViewGroup {
    public AdManagerAdView(Context context) { super(context); }
    public void setAdUnitId(String adUnitId) {}
    public void setAdSizes(AdSize... adSizes) {}
    public AdSize getAdSize() { return null; }
    public void setAdListener(AdListener listener) {}
    public void setAppEventListener(AppEventListener listener) {}
    public void loadAd(AdManagerAdRequest request) {}
    public void destroy() {}
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {}
}
