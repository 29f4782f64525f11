package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for the Google Mobile Ads SDK's AdManagerAdView. With no ad server, a load serves a
 * blank ad of the first valid size set (neither width nor height 0); a click on the loaded view
 * counts as a click that opens the ad. Listener calls come on the main thread.
 */
public class AdManagerAdView extends ViewGroup {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdSize adSize;
    private AdListener listener;

    public AdManagerAdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (adSize != null && listener != null) {
                listener.onAdClicked();
                listener.onAdOpened();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes.clone();
    }

    /** The size of the ad loaded, or null before one is. */
    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** A blank ad sends no app events, so the listener is not kept. */
    public void setAppEventListener(AppEventListener listener) {
    }

    public void loadAd(AdManagerAdRequest request) {
        LoadAdError error = MobileAds.checkLoad(adUnitId, request);
        AdSize size = null;
        for (AdSize s : adSizes) {
            if (size == null && s.getWidth() != 0 && s.getHeight() != 0) {
                size = s;
            }
        }
        if (error == null && size == null) {
            error = new LoadAdError(1, "No valid ad size was set.", "com.google.android.gms.ads");
        }
        final LoadAdError failure = error;
        final AdSize served = size;
        main.post(() -> {
            if (failure == null) {
                adSize = served;
            }
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdFailedToLoad(failure);
            } else {
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        listener = null;
        adSize = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
