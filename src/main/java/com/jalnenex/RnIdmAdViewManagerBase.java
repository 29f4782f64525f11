/*
 * Shared React Native manager for the ad views. Each @ReactProp setter converts JS values into
 * Java values and stores them on the view. The exported event map registers each event name the
 * view emits, and the loadBanner command, sent by number or by name, calls the view's loadBanner.
 * Props only store settings, and no ad is requested until that command arrives. Subclasses supply
 * the view instance and the component name.
 */
package com.jalnenex;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RnIdmAdViewManagerBase<T extends RnIdmAdViewBase> extends ViewGroupManager<T> {

    public static final String PROP_AD_UNIT_ID = "adUnitID";

    public static final String PROP_NEIGHBORING_CONTENT_URLS = "neighboringContentUrls";
    public static final String PROP_CONTENT_URL = "contentUrl";
    public static final String PROP_PUBLISHER_PROVIDED_ID = "publisherProvidedId";
    public static final String PROP_CATEGORY_EXCLUSIONS = "categoryExclusions";
    public static final String PROP_CUSTOM_TARGETINGS = "customTargetings";

    public static final String COMMAND_LOAD_BANNER_ID_NAME = "loadBanner";
    /**
     * Returned by getCommandsMap and matched by the int form of receiveCommand.
     */
    public static final int COMMAND_LOAD_BANNER_ID_NUMBER = 1;

    /**
     * Each name is exported with itself as its registrationName, so JS handler props must use
     * these exact strings.
     */
    public static final String EVENT_AD_LOADED_BEFORE_LAYOUT = "onAdLoadedBeforeLayout";
    public static final String EVENT_AD_LOADED = "onAdLoaded";
    public static final String EVENT_AD_FAILED_TO_LOAD = "onAdFailedToLoad";
    public static final String EVENT_AD_OPENED = "onAdOpened";
    public static final String EVENT_AD_CLOSED = "onAdClosed";
    public static final String EVENT_AD_IMPRESSION = "onAdImpression";
    public static final String EVENT_AD_CLICKED = "onAdClicked";
    public static final String EVENT_APP_EVENT = "onAppEvent";
    public static final String EVENT_SIZE_CHANGE = "onSizeChange";

    private static final String TAG = "RnIdmAdViewManagerBase";

    @ReactProp(name = PROP_AD_UNIT_ID)
    public void setAdUnitID(T view, @Nullable String adUnitID) {
        view.setAdUnitID(adUnitID);
    }

    /**
     * A null map makes no call, so the view keeps its earlier targeting. Entries with null values
     * are dropped, and key order is not kept: {"a":"1","b":null} becomes {a=1}.
     */
    @ReactProp(name = PROP_CUSTOM_TARGETINGS)
    public void setCustomTargetings(T view, @Nullable ReadableMap customTargetings) {
        if (customTargetings != null) {
            Map<String, String> map = new HashMap<>();
            ReadableMapKeySetIterator iterator = customTargetings.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                String value = customTargetings.getString(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
            view.setCustomTargetings(map);
        }
    }

    /**
     * A LinkedHashSet keeps the JS order while dropping nulls and duplicates: ["x","x",null,"y"]
     * becomes [x, y]. A null array leaves the view unchanged.
     */
    @ReactProp(name = PROP_CATEGORY_EXCLUSIONS)
    public void setCategoryExclusions(T view, @Nullable ReadableArray categoryExclusions) {
        if (categoryExclusions != null) {
            Set<String> set = new LinkedHashSet<>();
            for (int i = 0, size = categoryExclusions.size(); i < size; i++) {
                String exclusion = categoryExclusions.getString(i);
                if (exclusion != null) {
                    set.add(exclusion);
                }
            }
            view.setCategoryExclusions(set);
        }
    }

    @ReactProp(name = PROP_PUBLISHER_PROVIDED_ID)
    public void setPublisherProvidedId(T view, @Nullable String publisherProvidedId) {
        view.setPublisherProvidedId(publisherProvidedId);
    }

    @ReactProp(name = PROP_CONTENT_URL)
    public void setContentUrl(T view, @Nullable String contentUrl) {
        view.setContentUrl(contentUrl);
    }

    /**
     * Unlike the two setters above, a null array is passed on as null, which clears the view's
     * neighboring URLs. Null entries are dropped.
     */
    @ReactProp(name = PROP_NEIGHBORING_CONTENT_URLS)
    public void setNeighboringContentUrls(T view, @Nullable ReadableArray neighboringContentUrls) {
        List<String> urls = null;
        if (neighboringContentUrls != null) {
            urls = new ArrayList<>();
            for (int i = 0, size = neighboringContentUrls.size(); i < size; ++i) {
                String url = neighboringContentUrls.getString(i);
                if (url != null) {
                    urls.add(url);
                }
            }
        }
        view.setNeighboringContentUrls(urls);
    }

    /**
     * Maps each event name to {registrationName: name} so that React routes the events to the
     * matching JS props.
     */
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        Map<String, Object> map = new HashMap<>();
        String[] events = {
            EVENT_APP_EVENT,
            EVENT_SIZE_CHANGE,
            EVENT_AD_LOADED_BEFORE_LAYOUT,
            EVENT_AD_LOADED,
            EVENT_AD_FAILED_TO_LOAD,
            EVENT_AD_OPENED,
            EVENT_AD_CLOSED,
            EVENT_AD_IMPRESSION,
            EVENT_AD_CLICKED,
        };
        for (String eventName : events) {
            map.put(eventName, MapBuilder.of("registrationName", eventName));
        }
        return map;
    }

    /**
     * JS children placed under an ad view fail with this exception.
     */
    @Override
    public void addView(T parent, View child, int index) {
        throw new RuntimeException("RnIdmAdViewManagerBase cannot have subviews");
    }

    /**
     * Named sizes are matched case-insensitively. Any other value is read as "WxH", so "300X250"
     * becomes new AdSize(300, 250). "x50", with no width before the x, and "300x250x1", with three
     * parts, fall through to INVALID. Non-numeric parts such as "ax50" throw
     * NumberFormatException.
     */
    public AdSize getAdSizeFromString(String adSize) {
        adSize = adSize.toLowerCase();
        if ("banner".equals(adSize)) {
            return AdSize.BANNER;
        } else if ("largebanner".equals(adSize)) {
            return AdSize.LARGE_BANNER;
        } else if ("fullbanner".equals(adSize)) {
            return AdSize.FULL_BANNER;
        } else if ("mediumrectangle".equals(adSize)) {
            return AdSize.MEDIUM_RECTANGLE;
        } else if ("fluid".equals(adSize)) {
            return AdSize.FLUID;
        } else if ("leaderboard".equals(adSize)) {
            return AdSize.LEADERBOARD;
        } else {
            // indexOf greater than zero requires at least one character before the first x.
            if (adSize.indexOf("x") > 0) {
                String[] dimensions = adSize.split("x");
                if (dimensions.length == 2) {
                    int width = Integer.parseInt(dimensions[0], 10);
                    int height = Integer.parseInt(dimensions[1], 10);
                    return new AdSize(width, height);
                }
            }
        }
        return AdSize.INVALID;
    }

// Commands

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Exposes the single command under its name and number.
        Map<String, Integer> map = new HashMap<>();
        map.put(COMMAND_LOAD_BANNER_ID_NAME, COMMAND_LOAD_BANNER_ID_NUMBER);
        return map;
    }

    /**
     * Any other command id is ignored, and args are not read.
     */
    @Override
    public void receiveCommand(T view, int commandId, @Nullable ReadableArray args) {
        if (commandId == COMMAND_LOAD_BANNER_ID_NUMBER) {
            view.loadBanner();
        }
    }

    /**
     * String-id form of the same dispatch, matched by the command name.
     */
    @Override
    public void receiveCommand(T view, String commandId, @Nullable ReadableArray args) {
        if (COMMAND_LOAD_BANNER_ID_NAME.equals(commandId)) {
            view.loadBanner();
        }
    }

    /**
     * Each subclass creates its own view type, which fixes T for the prop setters.
     */
    @NonNull
    @Override
    public abstract T createViewInstance(@NonNull ThemedReactContext reactContext);

    @Override
    public abstract String getName();
}
