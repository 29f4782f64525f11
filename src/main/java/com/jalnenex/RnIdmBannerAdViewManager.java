/*
 * Exposes the Ad Manager banner to JS as the RnIdmBannerAdView component. It inherits the shared
 * targeting props and the loadBanner command, creates one RnIdmPublisherAdView per React view, and
 * adds an adSizes prop that parses each entry with the base class's string parser.
 */
package com.jalnenex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.android.gms.ads.AdSize;

import java.util.LinkedHashSet;
import java.util.Set;

/* Class that implements @ReactProp properties that are specific to PublisherAdRequests */
public class RnIdmBannerAdViewManager extends RnIdmAdViewManagerBase<RnIdmPublisherAdView> {

    public static final String PROP_AD_SIZES = "adSizes";

    private static final String TAG = "RnIdmBannerAdVM";
    private static final String REACT_CLASS = "RnIdmBannerAdView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    @NonNull
    public RnIdmPublisherAdView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new RnIdmPublisherAdView(reactContext);
    }

    @ReactProp(name = PROP_AD_SIZES)
    public void setAdSizes(RnIdmPublisherAdView view, @Nullable ReadableArray sizes) {
        // A null array leaves the view unchanged. Entries are parsed in order into a
        // LinkedHashSet, so duplicates collapse, and unparsable names are kept as AdSize.INVALID
        // rather than dropped. For example, ["banner","300x250","foo"] yields BANNER, 300x250 and
        // INVALID.
        if (sizes != null) {
            Set<AdSize> set = new LinkedHashSet<>();
            for (int i = 0, size = sizes.size(); i < size; i++) {
                String adSizeName = sizes.getString(i);
                AdSize adSize = getAdSizeFromString(adSizeName);
                set.add(adSize);
            }
            view.setAdSizes(set);
        }
    }
}
