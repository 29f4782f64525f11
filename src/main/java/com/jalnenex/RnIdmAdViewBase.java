/*
 * Hosts an Ad Manager banner inside a React Native view group and forwards its SDK callbacks to
 * JavaScript as direct events addressed to this view's id. The view manager's props fill the
 * targeting fields, getRequest turns them into a request, and subclasses use it in loadBanner.
 * createAdView must run before setAdUnitID or setAdListener, because both write to adView. Each
 * recreated ad view is given new listeners. When an ad loads, the ad view is measured and laid out
 * by hand, and its size is reported in dp.
 */
package com.jalnenex;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AppEventListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/* The main responsibility of this class is to be a delegate for the ad view events, to
 * expose events to JS, and to build ad requests from its targeting properties. Loading
 * the banner is left to the subclasses.
 */
public abstract class RnIdmAdViewBase extends ReactViewGroup implements AppEventListener {

    /**
     * Last ad unit id applied to adView. It is null until the first setAdUnitID call, and that
     * method compares against it to detect a change.
     */
    protected String adUnitId;

    // Ad request targeting
    protected Set<String> categoryExclusions;
    /**
     * Targeting fields stay null until set. getRequest passes them as they are, and the request
     * helper skips the null ones.
     */
    protected String contentUrl;
    protected Map<String, String> customTargetings;
    protected String publisherProvidedId;
    protected List<String> neighboringContentUrls;

    /**
     * Replaced as a whole by createAdView, so a new instance starts without the earlier ad unit id
     * unless setAdUnitID applies one.
     */
    protected AdManagerAdView adView;
    private static final String TAG = "RnIdmAdViewBase";

    public RnIdmAdViewBase(Context context) {
        super(context);
    }

    /**
     * Creates a HashSet on first use, so duplicate exclusions collapse. If the set came from
     * setCategoryExclusions, this adds to that same stored object.
     */
    public void addCategoryExclusion(String categoryExclusion) {
        if (categoryExclusions == null) {
            categoryExclusions = new HashSet<>();
        }
        categoryExclusions.add(categoryExclusion);
    }

    public void addCustomTargeting(String key, String value) {
        if (customTargetings == null) {
            customTargetings = new HashMap<>();
        }
        customTargetings.put(key, value);
    }

    /**
     * Trace: the first call with "a" only assigns it. A later call with "b" recreates the ad view
     * and then applies "b". Repeating "a" while "a" is current does nothing. Passing null after
     * "a" also recreates the view and stores null.
     */
    public void setAdUnitID(String adUnitID) {
        // If the ad unit ID is different from the current ID force a new banner
        if (this.adUnitId != null && !this.adUnitId.equals(adUnitID)) {
            createAdView();
        }
        if (this.adUnitId == null || !this.adUnitId.equals(adUnitID)) {
            this.adUnitId = adUnitID;
            this.adView.setAdUnitId(adUnitID);
        }
    }

    public void setCategoryExclusions(Set<String> categoryExclusions) {
        this.categoryExclusions = categoryExclusions;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setCustomTargetings(Map<String, String> customTargetings) {
        this.customTargetings = customTargetings;
    }

    public void setNeighboringContentUrls(List<String> neighboringContentUrls) {
        this.neighboringContentUrls = neighboringContentUrls;
    }
    public void setPublisherProvidedId(String publisherProvidedId) {
        this.publisherProvidedId = publisherProvidedId;
    }

    /**
     * Destroys and removes the previous ad view before making its replacement. Listeners are
     * attached again because they belong to the view instance.
     */
    public void createAdView() {
        // On the first call adView is null, so only the creation steps run.
        if (adView != null) {
            adView.destroy();
            removeView(adView);
        }
        adView = new AdManagerAdView(getContext());
        setAdListener();
        addView(adView);
    }

    /**
     * Returns null when the view's context is not a ReactContext. sendEventToJS then drops the
     * event without sending it.
     */
    private ReactContext getReactContext() {
        Context context = getContext();
        return  (context instanceof ReactContext) ? (ReactContext) context : null;
    }

    private RCTEventEmitter getEventEmitter() {
        ReactContext reactContext = getReactContext();
        return (reactContext != null) ? reactContext.getJSModule(RCTEventEmitter.class) : null;
    }

    /**
     * The event targets this view's React id. params may be null for events that carry no data.
     */
    public void sendEventToJS(String eventName, WritableMap params) {
        RCTEventEmitter eventEmitter = getEventEmitter();
        if (eventEmitter != null) {
            eventEmitter.receiveEvent(getId(), eventName, params);
        }
    }

    /**
     * Registers this view for app events. It also registers an AdListener that maps each SDK
     * callback to one event name from the view manager.
     */
    public void setAdListener() {
        adView.setAppEventListener(this);

        // Keeps focus from moving into the ad view's child views.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                sendEventToJS(RnIdmAdViewManagerBase.EVENT_AD_CLOSED, null);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // The failure payload carries code, domain and message, matching the fields of
                // AdFailedToLoadException.
                WritableMap event = Arguments.createMap();
                event.putInt("code", error.getCode());
                event.putString("domain", error.getDomain());
                event.putString("message", error.getMessage());
                sendEventToJS(RnIdmAdViewManagerBase.EVENT_AD_FAILED_TO_LOAD, event);
            }

            @Override
            public void onAdOpened() {
                sendEventToJS(RnIdmAdViewManagerBase.EVENT_AD_OPENED, null);
            }

            @Override
            public void onAdLoaded() {
                // Order on load: the before-layout event comes first, then the manual measure and
                // layout, then onSizeChange, and last onAdLoaded with the size map. That map is
                // null when the ad view reports no size.
                sendEventToJS(RnIdmAdViewManagerBase.EVENT_AD_LOADED_BEFORE_LAYOUT, null);

                // Measure and lay out the ad view manually with its loaded size.
                AdSize adSize = adView.getAdSize();
                Context context = getContext();
                if (adSize != null) {
                    // The dp size is converted to pixels for this context. For example, a 320x50
                    // ad on a density-2 screen becomes 640x100 px, laid out from the view's
                    // current left and top.
                    int widthPx = adSize.getWidthInPixels(context);
                    int heightPx = adSize.getHeightInPixels(context);
                    int left = adView.getLeft();
                    int top = adView.getTop();
                    adView.measure(widthPx, heightPx);
                    adView.layout(left, top, left + widthPx, top + heightPx);
                    sendOnSizeChangeEvent();
                }
                sendEventToJS(RnIdmAdViewManagerBase.EVENT_AD_LOADED, getAdSizeWritableMap(adSize));
            }

            @Override
            public void onAdClicked() {
                sendEventToJS(RnIdmAdViewManagerBase.EVENT_AD_CLICKED, null);
            }

            @Override
            public void onAdImpression() {
                sendEventToJS(RnIdmAdViewManagerBase.EVENT_AD_IMPRESSION, null);
            }
        });
    }

    /**
     * Reads the size from adView again and sends nothing when it is null.
     */
    private void sendOnSizeChangeEvent() {
        WritableMap size = getAdSizeWritableMap(adView.getAdSize());
        if (size != null) {
            sendEventToJS(RnIdmAdViewManagerBase.EVENT_SIZE_CHANGE, size);
        }
    }

    /**
     * Reports width and height in dp. SMART_BANNER is matched by identity and has its pixel size
     * converted back to dp. Every other size reports its declared dp width and height.
     */
    private WritableMap getAdSizeWritableMap(AdSize size) {
        if (size != null) {
            ReactContext ctx = (ReactContext) getContext();
            WritableMap rnAdSizeObj = Arguments.createMap();
            float width;
            float height;
            if (size == AdSize.SMART_BANNER) {
                width = PixelUtil.toDIPFromPixel(size.getWidthInPixels(ctx));
                height = PixelUtil.toDIPFromPixel(size.getHeightInPixels(ctx));
            } else {
                width = size.getWidth();
                height = size.getHeight();
            }
            rnAdSizeObj.putDouble("width", width);
            rnAdSizeObj.putDouble("height", height);
            return rnAdSizeObj;
        } else {
            return null;
        }
    }

    /**
     * Forwards an app event's name and info to JS unchanged.
     */
    @Override
    public void onAppEvent(String name, String info) {
        WritableMap nameInfo = Arguments.createMap();
        nameInfo.putString("name",name);
        nameInfo.putString("info", info);
        sendEventToJS(RnIdmAdViewManagerBase.EVENT_APP_EVENT, nameInfo);
    }

    /**
     * Builds a new request from the current field values on each call, so prop changes take effect
     * only on the next load.
     */
    public AdManagerAdRequest getRequest() {
        return IdmRequestHelper.buildAdRequest(categoryExclusions, customTargetings,
                publisherProvidedId, contentUrl, neighboringContentUrls);
    }

    /**
     * Called when the view manager receives the loadBanner command.
     */
    public abstract void loadBanner();
}
