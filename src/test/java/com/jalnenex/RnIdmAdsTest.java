/*
 * Tests the ad modules and banner view managers from RnIdmAdsPackage through the Rn harness.
 * Results are checked three ways: the P promise holder, the log lines that the ad SDKs write per
 * tag, and the event names and payloads in rn.context.calls. Loads finish only after idle(), which
 * runs the main looper where results are posted. View managers build views from ReactStylesDiffMap
 * props, as React Native would, and receive load commands by name or by number.
 */
package com.jalnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prebid.mobile.PrebidMobile;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.cdo.plus.ReactNativeExample;

@RunWith(RobolectricTestRunner.class)
public class RnIdmAdsTest {
    private ReactNativeExample.Rn rn;
    private RnIdmInterstitialAdModule ads;
    private RnIdmPrebidInterstitialAdModule pbAds;
    private RnIdmPrebidModule prebid;

    /** A promise that keeps what it was settled with. */
    static class P {
        /**
         * ok holds the resolve arguments and err the reject arguments; both stay null until the
         * promise settles.
         */
        Object[] ok, err;
        Throwable thrown;
        final PromiseImpl promise = new PromiseImpl(a -> ok = a, a -> err = a) {
            @Override
            public void reject(String code, Throwable t) {
                thrown = t;
                super.reject(code, t);
            }
        };

        String code() {
            // The code of the rejection map; only valid after a rejection, since err is null
            // otherwise.
            return ((ReadableMap) err[0]).getString("code");
        }
    }

    @Before
    public void setUp() throws Exception {
        rn = new ReactNativeExample.Rn();
        ads = (RnIdmInterstitialAdModule) rn.modules.get("RnIdmInterstitialAdModule");
        pbAds = (RnIdmPrebidInterstitialAdModule) rn.modules.get("RnIdmPrebidInterstitialAdModule");
        prebid = (RnIdmPrebidModule) rn.modules.get("RnIdmPrebidModule");
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        // Joins every message logged under the tag, one per line, so a test can look for a
        // fragment anywhere in it.
        ShadowLog.getLogsForTag(tag).forEach(item -> sb.append(item.msg).append('\n'));
        return sb.toString();
    }

    /** Names of the events sent to JS, in order (device events and view events alike). */
    private List<String> events() {
        List<String> names = new ArrayList<>();
        // The event name is always the second-to-last element; device events and view events
        // differ in length, but the payload is always last.
        rn.context.calls.forEach(c -> names.add((String) c[c.length - 2]));
        return names;
    }

    /** View props as React Native hands them to ViewManager.createView, by their JS names. */
    private static ReactStylesDiffMap props(Object... keysAndValues) {
        // Wraps the keys and values the way React Native passes JS props to a view manager.
        return new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues));
    }

    private ReadableMap event(String name) {
        ReadableMap found = null;
        // Scans every call and keeps the last match, so the latest event of that name wins; null
        // when none was sent.
        for (Object[] c : rn.context.calls) {
            if (name.equals(c[c.length - 2])) {
                found = (ReadableMap) c[c.length - 1];
            }
        }
        return found;
    }

    @Test
    public void sdkVersions() {
        RnIdmAdsModule module = (RnIdmAdsModule) rn.modules.get("RnIdmAdsModule");
        P gma = new P();
        module.getGoogleMobileAdsSdkVersion(gma.promise);
        // Both version strings are fixed and are read without idling the looper.
        assertEquals("android_gma_22.6.0", gma.ok[0]);
        P pb = new P();
        module.getPrebidSdkVersion(pb.promise);
        assertEquals("android_prebid_2.0.6", pb.ok[0]);
    }

    @Test
    public void interstitialLoadsThenShowsOnceAndCloses() {
        P a = new P();
        // The exclusion list holds a duplicate and a null; the log below shows only [gambling], so
        // both are dropped.
        ads.interstitialLoad(7001, "/unit/a", JavaOnlyArray.of("gambling", null, "gambling"),
                JavaOnlyMap.of("section", "news"), a.promise);
        P b = new P();
        ads.interstitialLoadWithOptions(7002, "/unit/b", JavaOnlyMap.of("contentUrl", "https://c.example/1",
                "publisherProvidedId", " ppid", "neighboringContentUrls", JavaOnlyArray.of("https://n.example")), b.promise);
        // Loads resolve only once the looper runs, not inside the call.
        assertNull(a.ok);
        idle();
        assertEquals(7001, a.ok[0]);
        assertEquals(7002, b.ok[0]);
        String log = log("MobileAds");
        // Without options, publisherProvidedId and contentUrl are logged as null.
        assertTrue(log, log.contains("load /unit/a {categoryExclusions=[gambling], customTargeting={section=news}, "
                + "publisherProvidedId=null, contentUrl=null"));
        // The leading space of " ppid" is kept, so the id is passed through untrimmed.
        assertTrue(log, log.contains("load /unit/b {categoryExclusions=[], customTargeting={}, "
                + "publisherProvidedId= ppid, contentUrl=https://c.example/1, neighboringContentUrls=[https://n.example]}"));

        P show = new P();
        // Shows the second load by its request id; each ad is looked up by the id it was loaded
        // with.
        ads.interstitialShow(7002, show.promise);
        idle();
        assertNotNull(show.ok);
        // Showing emits opened and then impression, each tagged with the request id.
        assertEquals(List.of("onAdOpened", "onAdImpression"), events());
        assertEquals(7002, event("onAdOpened").getInt("requestID"));
        assertEquals(7002, event("onAdImpression").getInt("requestID"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Dismissing the ad's dialog is what emits onAdClosed.
        dialog.dismiss();
        idle();
        assertEquals(7002, event("onAdClosed").getInt("requestID"));

        // A second show of the same id is reported through an onAdFailedToLoad event that says the
        // ad was already shown.
        ads.interstitialShow(7002, new P().promise);
        idle();
        ReadableMap failed = event("onAdFailedToLoad");
        assertEquals(7002, failed.getInt("requestID"));
        assertEquals("The ad has already been shown.", failed.getString("message"));
        assertEquals("com.google.android.gms.ads", failed.getString("domain"));
    }

    @Test
    public void interstitialErrors() {
        P empty = new P();
        // An empty ad unit id is rejected with E_LOAD_ERROR, and the Throwable carries code 1 and
        // the ads domain.
        ads.interstitialLoad(7101, "", null, null, empty.promise);
        idle();
        assertEquals("E_LOAD_ERROR", empty.code());
        AdFailedToLoadException e = (AdFailedToLoadException) empty.thrown;
        assertEquals(1, e.getCode());
        assertEquals("com.google.android.gms.ads", e.getDomain());
        assertEquals("The ad unit ID is empty.", e.getMessage());

        P none = new P();
        // No ad was loaded for this id, so show is rejected at once, without idling.
        ads.interstitialShow(7199, none.promise);
        assertEquals("E_NO_INTERSTITIAL_AD", none.code());

        P loaded = new P();
        ads.interstitialLoad(7102, "/unit/c", null, null, loaded.promise);
        idle();
        // Destroying the host leaves no current activity.
        rn.context.onHostDestroy();
        // Every load and show, even the show of ad 7102 that did load, is then rejected with
        // E_NO_ACTIVITY, and no dialog opens.
        P[] noActivity = {new P(), new P(), new P(), new P()};
        ads.interstitialLoad(7103, "/unit/c", null, null, noActivity[0].promise);
        ads.interstitialLoadWithOptions(7103, "/unit/c", null, noActivity[1].promise);
        pbAds.interstitialLoad(7103, "cfg", "/unit/c", null, null, noActivity[2].promise);
        ads.interstitialShow(7102, noActivity[3].promise);
        idle();
        for (P p : noActivity) {
            assertEquals("E_NO_ACTIVITY", p.code());
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void prebidInterstitialLoads() {
        P plain = new P();
        pbAds.interstitialLoad(7201, "cfg-1", "/unit/p", null, JavaOnlyMap.of("k", "v"), plain.promise);
        P pct = new P();
        // A fractional minimum is cut to a whole percent: 50.9 is logged as 50%.
        pbAds.interstitialLoadMinSizePct(7202, "cfg-2", "/unit/p", null, null, 50.9, 60.0, pct.promise);
        P both = new P();
        pbAds.interstitialLoadWithOptions(7203, "cfg-3", "/unit/p",
                JavaOnlyMap.of("minWidthPct", 40.0, "minHeightPct", 30.0, "categoryExclusions", JavaOnlyArray.of("x")), both.promise);
        P widthOnly = new P();
        // A width without a height falls back to full screen, so both minimums are needed.
        pbAds.interstitialLoadWithOptions(7204, "cfg-4", "/unit/p", JavaOnlyMap.of("minWidthPct", 40.0), widthOnly.promise);
        idle();
        assertEquals(7201, plain.ok[0]);
        assertEquals(7202, pct.ok[0]);
        assertEquals(7203, both.ok[0]);
        assertEquals(7204, widthOnly.ok[0]);
        String log = log("PrebidMobile");
        assertTrue(log, log.contains("fetchDemand cfg-1 full screen"));
        assertTrue(log, log.contains("request {categoryExclusions=[], customTargeting={k=v}"));
        assertTrue(log, log.contains("fetchDemand cfg-2 min 50%x60%"));
        assertTrue(log, log.contains("fetchDemand cfg-3 min 40%x30%"));
        assertTrue(log, log.contains("request {categoryExclusions=[x]"));
        assertTrue(log, log.contains("fetchDemand cfg-4 full screen"));
        assertTrue(log("MobileAds").contains("load /unit/p {categoryExclusions=[x]"));
    }

    @Test
    public void setupServerOnce() {
        P first = new P();
        prebid.setupServer("acct-1", first.promise);
        // setupServer resolves only after the looper runs.
        assertNull(first.ok);
        idle();
        assertNotNull(first.ok);
        assertEquals("acct-1", PrebidMobile.getPrebidServerAccountId());
        // The log reports the Google Mobile Ads SDK version 22.6.0, the same version
        // getGoogleMobileAdsSdkVersion returns.
        assertTrue(log("PrebidMobile").contains("Google Mobile Ads SDK version 22.6.0"));

        P again = new P();
        prebid.setupServer("acct-2", again.promise);
        idle();
        // A second setup is rejected with PREBID_INIT_ALREADY_DONE and does not change the account
        // id set first.
        assertEquals("PREBID_INIT_ALREADY_DONE", again.code());

        pbAds.interstitialLoad(7301, "cfg-after-init", "/unit/p", null, null, new P().promise);
        idle();
        assertTrue(log("PrebidMobile").contains("fetchDemand cfg-after-init full screen"));
        // Once the server is set up, a load still fetches demand, and this request logs NO_BIDS.
        assertTrue(log("PrebidMobile").contains(": NO_BIDS"));
    }

    @Test
    public void targetingSettersReachTargetingParams() {
        // Gender is matched case-insensitively: "FeMaLe" is logged as FEMALE.
        prebid.setTargetingGender("FeMaLe");
        prebid.setStoreUrl("https://store.example/t1");
        prebid.setSubjectToCOPPA(true);
        pbAds.interstitialLoad(7401, "cfg-t1", "/unit/p", null, null, new P().promise);
        idle();
        // A value that is not a known gender is logged as UNKNOWN.
        prebid.setTargetingGender("other");
        pbAds.interstitialLoad(7402, "cfg-t2", "/unit/p", null, null, new P().promise);
        idle();
        String log = log("PrebidMobile");
        assertTrue(log, log.contains("cfg-t1 full screen {gender=FEMALE,"));
        assertTrue(log, log.contains("subjectToCOPPA=true"));
        assertTrue(log, log.contains("storeUrl=https://store.example/t1}"));
        assertTrue(log, log.contains("cfg-t2 full screen {gender=UNKNOWN,"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerLoadsItsFirstSize() {
        RnIdmBannerAdViewManager manager = (RnIdmBannerAdViewManager) rn.viewManagers.get("RnIdmBannerAdView");
        RnIdmPublisherAdView view = manager.createView(41, rn.viewContext, props("adUnitID", "/unit/banner",
                "adSizes", JavaOnlyArray.of("mediumRectangle", "banner"), "categoryExclusions", JavaOnlyArray.of("gambling"),
                "customTargetings", JavaOnlyMap.of("section", "news"), "contentUrl", "https://c.example/2"), null, null);
        // The first size in adSizes, mediumRectangle, is the one loaded, not banner.
        manager.receiveCommand(view, RnIdmAdViewManagerBase.COMMAND_LOAD_BANNER_ID_NUMBER, null);
        idle();
        assertEquals(List.of("onAdLoadedBeforeLayout", "onSizeChange", "onAdLoaded", "onAdImpression"), events());
        // For a view event, index 2 of the recorded call is the view's tag, 41 here.
        assertEquals(41, rn.context.calls.get(0)[2]);
        assertEquals(300.0, event("onAdLoaded").getDouble("width"), 0);
        assertEquals(250.0, event("onAdLoaded").getDouble("height"), 0);
        assertEquals(300.0, event("onSizeChange").getDouble("width"), 0);
        assertEquals(600, view.getChildAt(0).getWidth());
        assertEquals(500, view.getChildAt(0).getHeight());
        assertTrue(log("MobileAds").contains("load /unit/banner {categoryExclusions=[gambling], "
                + "customTargeting={section=news}, publisherProvidedId=null, contentUrl=https://c.example/2"));

        rn.context.calls.clear();
        // The command name "loadBanner" loads again and emits the same four events.
        manager.receiveCommand(view, "loadBanner", null);
        idle();
        assertEquals(4, events().size());
        view.getChildAt(0).performClick();
        // A click on a loaded ad emits clicked and then opened.
        assertEquals(List.of("onAdClicked", "onAdOpened"), events().subList(4, 6));
    }

    @Test
    public void bannerFailures() {
        RnIdmBannerAdViewManager manager = (RnIdmBannerAdViewManager) rn.viewManagers.get("RnIdmBannerAdView");
        // An empty ad unit id fails with an event instead of a rejection: code 1 and the ads
        // domain.
        RnIdmPublisherAdView noUnit = manager.createView(51, rn.viewContext, props("adUnitID", ""), null, null);
        manager.receiveCommand(noUnit, "loadBanner", null);
        idle();
        assertEquals(List.of("onAdFailedToLoad"), events());
        ReadableMap error = event("onAdFailedToLoad");
        assertEquals(1, error.getInt("code"));
        assertEquals("com.google.android.gms.ads", error.getString("domain"));
        assertEquals("The ad unit ID is empty.", error.getString("message"));

        RnIdmPublisherAdView badSize = manager.createView(52, rn.viewContext,
                props("adUnitID", "/unit/banner", "adSizes", JavaOnlyArray.of("x250", "0x90")), null, null);
        // Command id 1 also starts a load.
        manager.receiveCommand(badSize, 1, null);
        idle();
        assertEquals("No valid ad size was set.", event("onAdFailedToLoad").getString("message"));
        // A banner that failed to load emits nothing on click, so only the two failure events are
        // recorded.
        badSize.getChildAt(0).performClick();
        assertEquals(2, events().size());
    }

    @Test
    public void adSizeFromString() {
        RnIdmBannerAdViewManager manager = (RnIdmBannerAdViewManager) rn.viewManagers.get("RnIdmBannerAdView");
        // "WxH" strings are parsed into a size; "320x50" equals the named BANNER size.
        assertEquals(new AdSize(300, 250), manager.getAdSizeFromString("300x250"));
        assertEquals(AdSize.BANNER, manager.getAdSizeFromString("320x50"));
        // A missing part, an extra part or an unknown name gives INVALID.
        assertEquals(AdSize.INVALID, manager.getAdSizeFromString("x250"));
        assertEquals(AdSize.INVALID, manager.getAdSizeFromString("1x2x3"));
        assertEquals(AdSize.INVALID, manager.getAdSizeFromString("unknown"));
        // Named sizes are matched without regard to case.
        assertEquals(AdSize.LARGE_BANNER, manager.getAdSizeFromString("LargeBanner"));
        assertEquals(AdSize.FULL_BANNER, manager.getAdSizeFromString("FULLBANNER"));
        assertEquals(AdSize.LEADERBOARD, manager.getAdSizeFromString("leaderBoard"));
        assertEquals(AdSize.FLUID, manager.getAdSizeFromString("Fluid"));
    }

    @Test
    public void prebidBannerLoadsThroughFetchDemand() {
        RnIdmPrebidBannerAdViewManager manager =
                (RnIdmPrebidBannerAdViewManager) rn.viewManagers.get("RnIdmPrebidBannerAdView");
        RnIdmPrebidBannerAdView noConfig = manager.createView(61, rn.viewContext,
                props("adUnitID", "/unit/pb", "adSize", "banner"), null, null);
        // Without a prebidConfigID the load does nothing: no fetch and no event.
        manager.receiveCommand(noConfig, "loadBanner", null);
        idle();
        assertEquals(List.of(), events());

        RnIdmPrebidBannerAdView view = manager.createView(62, rn.viewContext, props("adUnitID", "/unit/pb",
                "prebidConfigID", "cfg-banner", "adSize", "banner",
                "additionalAdSizes", JavaOnlyArray.of("300x250", "MEDIUMRECTANGLE", "728x90"),
                "customTargetings", JavaOnlyMap.of("pos", "top")), null, null);
        manager.receiveCommand(view, 1, null);
        idle();
        String log = log("PrebidMobile");
        // The primary adSize comes first, then the additional sizes; "300x250" and
        // "MEDIUMRECTANGLE" are the same size and appear once.
        assertTrue(log, log.contains("fetchDemand cfg-banner sizes 320x50 300x250 728x90 {"));
        assertTrue(log, log.contains("request {categoryExclusions=[], customTargeting={pos=top}"));
        assertTrue(log("MobileAds").contains("load /unit/pb {categoryExclusions=[], customTargeting={pos=top}"));
        assertEquals(List.of("onAdLoadedBeforeLayout", "onSizeChange", "onAdLoaded", "onAdImpression"), events());
        // The ad that loads has the primary 320x50 size.
        assertEquals(320.0, event("onAdLoaded").getDouble("width"), 0);
        assertEquals(50.0, event("onAdLoaded").getDouble("height"), 0);

        RnIdmPrebidBannerAdView noSize = manager.createView(63, rn.viewContext, props("adUnitID", "/unit/pb",
                "prebidConfigID", "cfg-no-size", "additionalAdSizes", JavaOnlyArray.of("300x250")), null, null);
        manager.receiveCommand(noSize, "loadBanner", null);
        idle();
        // With no adSize, the primary slot is logged as 0x0, and the ad loads at the additional
        // 300x250 size.
        assertTrue(log("PrebidMobile").contains("fetchDemand cfg-no-size sizes 0x0 300x250 {"));
        assertEquals(300.0, event("onAdLoaded").getDouble("width"), 0);
    }
}
