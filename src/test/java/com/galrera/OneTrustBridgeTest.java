/*
 * Tests OneTrustBridge from the module map of a fresh Rn harness, which plays the part of the
 * consent SDK. The promise from p() appends what each call settled with to out, so a test reads
 * the latest answer with last() or compares the whole sequence. Banner and preference-center
 * dialogs are driven through their AlertDialog buttons. Consent decisions outlive the bridge
 * instance, as the re-run of setUp shows. Group statuses read 1 for given, 0 for denied and -1 for
 * unknown or unavailable.
 */
package com.galrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.cdo.plus.ReactNativeExample.Rn;

@RunWith(RobolectricTestRunner.class)
public class OneTrustBridgeTest {

    private Rn rn;
    private OneTrustBridge ot;
    /** What each promise settled with: the resolved value or the rejection map. */
    private final List<Object> out = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test starts with a new harness and bridge.
        rn = new Rn();
        ot = (OneTrustBridge) rn.modules.get("OneTrust");
    }

    private Promise p() {
        // A resolve with no arguments is recorded as null, and a rejection records its error map.
        return new PromiseImpl(a -> out.add(a.length > 0 ? a[0] : null), a -> out.add(a[0]));
    }

    private Object last() {
        return out.get(out.size() - 1);
    }

    private void start() {
        // The language code is passed through, and a successful start resolves true.
        ot.startSDK("en", p());
        assertEquals(true, last());
    }

    private Object status(String group) {
        ot.getConsentStatus(group, p());
        return last();
    }

    private void click(int button) {
        // Clicks a button on the dialog shown most recently, then idles so the resolve and events
        // caused by the click are delivered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startSdkResolvesWithDataAndRejectsForDomainWithout() {
        start();
        Application app = RuntimeEnvironment.getApplication();
        // Changes the domainId metadata entry of the installed app, which is where startSDK finds
        // the consent domain.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.cdoplusapp.onetrust.domainId", "no-data");
        ot.startSDK("en", p());
        ReadableMap rejection = (ReadableMap) last();
        // A domain with no data is rejected with code START_FAILED and the HTTP-style 404 in
        // userInfo.
        assertEquals("START_FAILED", rejection.getString("code"));
        ReadableMap info = rejection.getMap("userInfo");
        assertEquals(404, info.getInt("responseCode"));
        assertTrue(info.getString("responseMessage").contains("no-data"));
        // A failed start leaves the SDK unstarted.
        assertEquals(-1, status("C0001"));
    }

    @Test
    public void shouldShowBannerUntilDecidedAlsoForANewSdk() throws Exception {
        // Before start, shouldShowBanner resolves false and showBanner is rejected.
        ot.shouldShowBanner(p());
        assertEquals(false, last());
        ot.showBanner(p());
        assertEquals("The SDK has not been started", ((ReadableMap) last()).getString("message"));
        start();
        ot.shouldShowBanner(p());
        assertEquals(true, last());
        ot.showBanner(p());
        // Rejecting all counts as a decision, so the banner is no longer needed.
        click(AlertDialog.BUTTON_NEGATIVE);
        ot.shouldShowBanner(p());
        assertEquals(false, last());
        // A new harness and bridge, started again, still see the stored decision: no banner, and
        // C0003 stays denied.
        setUp();
        start();
        ot.shouldShowBanner(p());
        assertEquals(false, last());
        assertEquals(0, status("C0003"));
    }

    @Test
    public void showBannerResolvesOnlyAfterAcceptAllAndEveryGroupReadsOne() {
        start();
        ot.showBanner(p());
        // The banner is open but not yet answered, so out still holds only the start result.
        ShadowLooper.idleMainLooper();
        assertEquals(1, out.size());
        AlertDialog banner = ShadowAlertDialog.getLatestAlertDialog();
        // The banner message names the consent groups, including Targeting.
        assertTrue(shadowOf(banner).getMessage().toString().contains("Targeting"));
        assertEquals("Accept All", banner.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        // Accept All resolves showBanner with no value and closes the dialog.
        assertEquals(2, out.size());
        assertNull(last());
        assertFalse(banner.isShowing());
        ot.getConsentStatuses(JavaOnlyArray.of("C0001", "C0002", "C0003", "C0004"), p());
        // After accepting, every group reads 1; the values come back as doubles in the map.
        assertEquals(Map.of("C0001", 1.0, "C0002", 1.0, "C0003", 1.0, "C0004", 1.0), ((JavaOnlyMap) last()).toHashMap());
        ot.getIABUSPrivacyString(p());
        // "1YNN" is the US privacy string after accepting; compare "1YYN" after rejecting all.
        assertEquals("1YNN", last());
    }

    @Test
    public void setupUiShowsTheBannerOnlyWhenNeeded() {
        start();
        ot.setupUI(p());
        // setupUI shows the banner when no decision has been stored; its negative button is Reject
        // All.
        assertEquals("Reject All", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, out.size());
        ot.setupUI(p());
        // With a decision stored, the second setupUI shows no dialog, so only the first remains.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void preferenceCenterStoresUncheckedGroupAndKeepsAlwaysActiveChecked() {
        start();
        ot.showPreferenceCenterUI(p());
        ShadowLooper.idleMainLooper();
        AlertDialog center = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = center.getListView();
        // Clicking row 2 unchecks it; clicking row 0, the always-active group, leaves it checked.
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 0, 0);
        assertTrue(list.isItemChecked(0));
        // Saving stores every row's state and resolves, and the banner is not needed afterwards.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, out.size());
        ot.getConsentStatuses(JavaOnlyArray.of("C0001", "C0002", "C0003", "C0004"), p());
        // Only C0001 stays granted, so saving the preference center stores each group that was not
        // checked as denied.
        assertEquals(Map.of("C0001", 1.0, "C0002", 0.0, "C0003", 0.0, "C0004", 0.0), ((JavaOnlyMap) last()).toHashMap());
        ot.shouldShowBanner(p());
        assertEquals(false, last());
    }

    @Test
    public void consentStatusesReadDefaultsAndMinusOneForUnknownBeforeStartOrWithoutSdk() {
        // Before start, every group reads -1.
        assertEquals(-1, status("C0001"));
        start();
        // Defaults after start: C0002 reads 0, C0003 reads 1, and a group the SDK does not know
        // reads -1.
        assertEquals(0, status("C0002"));
        assertEquals(1, status("C0003"));
        assertEquals(-1, status("C9999"));
        // A null group list gives an empty map instead of a rejection.
        ot.getConsentStatuses(null, p());
        assertEquals(Map.of(), ((JavaOnlyMap) last()).toHashMap());
        ot.getConsentStatuses(JavaOnlyArray.of("C0001", "C9999"), p());
        assertEquals(Map.of("C0001", 1.0, "C9999", -1.0), ((JavaOnlyMap) last()).toHashMap());

        // An SDK that could not be created reads -1 for every group.
        ContextWrapper noStorage = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                // Returning the wrapper itself keeps the bridge on this context, so its throwing
                // getSharedPreferences is the one called.
                return this;
            }

            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                throw new IllegalStateException("no storage");
            }
        };
        ot = new OneTrustBridge(new ReactApplicationContext(noStorage));
        ot.startSDK("en", p());
        // SDK creation fails here, and startSDK is rejected with code SDK_INIT_FAILED.
        assertEquals("SDK_INIT_FAILED", ((ReadableMap) last()).getString("code"));
        ot.getConsentStatuses(JavaOnlyArray.of("C0001"), p());
        assertEquals(Map.of("C0001", -1.0), ((JavaOnlyMap) last()).toHashMap());
    }

    @Test
    public void categoryListenerEmitsOnlyChangedGroupsAndRemovesOnce() {
        start();
        ot.addCategoryListener("C0001", p());
        ot.addCategoryListener("C0002", p());
        // The first listener for a group resolves true; adding a second for the same group
        // resolves false and adds nothing.
        assertEquals(true, last());
        ot.addCategoryListener("C0002", p());
        assertEquals(false, last());
        ot.showBanner(p());
        click(AlertDialog.BUTTON_POSITIVE);
        // Collects the change events: index 2 of a recorded call is the event name and index 3 is
        // its payload.
        List<Object> events = new ArrayList<>();
        for (Object[] call : rn.context.calls) {
            if ("oneTrustCategoryChange".equals(call[2])) {
                events.add(((JavaOnlyMap) call[3]).toHashMap());
            }
        }
        // Accept All grants every group, but C0001 was already granted, so only C0002, which
        // changed, emits an event.
        assertEquals(List.of(Map.of("category", "C0002", "name", "C0002", "value", 1.0)), events);
        // Removing resolves true the first time and false once nothing is left to remove.
        ot.removeCategoryListener("C0002", p());
        assertEquals(true, last());
        ot.removeCategoryListener("C0002", p());
        assertEquals(false, last());
    }

    @Test
    public void iabReadsAfterRejectAndOnAnEmptyStore() {
        ot.getIABConsentString(p());
        ot.getIABUSPrivacyString(p());
        ot.getIAbGdprApplies(p());
        // With nothing stored, the IAB reads are an empty string, an empty string and false.
        assertEquals(List.of("", "", false), out);
        start();
        ot.showBanner(p());
        click(AlertDialog.BUTTON_NEGATIVE);
        out.clear();
        ot.getIABConsentString(p());
        ot.getIABUSPrivacyString(p());
        ot.getIAbGdprApplies(p());
        // After Reject All, gdprApplies reads true and the US string is "1YYN", while the consent
        // string stays empty.
        assertEquals(List.of("", "1YYN", true), out);
        // C0001 stays granted after Reject All, since row 0 of the preference center cannot be
        // unchecked.
        assertEquals(1, status("C0001"));
    }

    @Test
    public void listenersResolveFalseWithoutCurrentActivity() {
        // Destroying the host leaves no current activity, so both listener calls resolve false
        // instead of rejecting.
        rn.context.onHostDestroy();
        ot.addCategoryListener("C0002", p());
        ot.removeCategoryListener("C0002", p());
        assertEquals(List.of(false, false), out);
    }

    @Test
    public void iosOnlyCallsResolveFixedAnswers() {
        ot.showIDFAConsentUI(p());
        ot.getAttStatus(p());
        ot.requestIDFA(p());
        // On Android, the IDFA and ATT calls resolve fixed values: null for the consent UI and
        // "notSupported" for the other two.
        assertEquals(Arrays.asList(null, "notSupported", "notSupported"), out);
    }
}
