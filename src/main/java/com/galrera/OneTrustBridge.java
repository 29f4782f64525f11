/*
 * Exposes a headless consent SDK to React Native JavaScript as the module named by NAME, with each
 * call turned into a Promise. The constructor creates the SDK and registers one shared
 * OneTrustShowBannerListener. startSDK then loads the configuration for a domain id read from the
 * app manifest. The three UI methods park a callback in that shared listener and resolve when the
 * SDK reports that all its views are dismissed. Category listeners are BroadcastReceivers kept per
 * category in categoryReceivers, and each one forwards changes to JavaScript as events.
 */
package com.galrera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.onetrust.otpublishers.headless.Public.OTCallback;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsNativeHelper;

import java.util.HashMap;
import java.util.Map;

public class OneTrustBridge extends ReactContextBaseJavaModule {

    /**
     * Manifest meta-data key read by startSDK; if it is missing or its value is not a string,
     * startSDK rejects with NO_DOMAIN_IDENTIFIER.
     */
    private static final String META_KEY_DOMAINID = "com.cdoplusapp.onetrust.domainId";
    /**
     * JavaScript finds this module under this name, which getName returns.
     */
    public static final String NAME = "OneTrust";

    /**
     * Null when construction failed; startSDK, getConsentStatus and getConsentStatuses check for
     * that.
     */
    private OTPublishersHeadlessSDK otPublishersHeadlessSDK;
    /**
     * One listener shared by setupUI, showBanner and showPreferenceCenterUI; its callback slot
     * holds a single pending promise at a time.
     */
    private OneTrustShowBannerListener otListener;
    private static final String TAG = "OneTrustBridge";

    /**
     * Maps each category name to the receiver registered for it, with at most one receiver per
     * category; removeCategoryListener deletes an entry only after a successful unregister.
     */
    private Map<String, BroadcastReceiver> categoryReceivers = new HashMap<>();

    public OneTrustBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        // Failures go to Crashlytics instead of being thrown, so the module still loads; the field
        // stays null and later calls report that.
        try {
            otPublishersHeadlessSDK = new OTPublishersHeadlessSDK(getReactApplicationContext());
        } catch (Exception ex) {
            otPublishersHeadlessSDK = null;
            ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(ex);
        }
        if (otPublishersHeadlessSDK != null) {
            try {
                otListener = new OneTrustShowBannerListener();
                otPublishersHeadlessSDK.addEventListener(otListener);
            } catch (Exception ex) {
                ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(ex);
            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void addListener(String eventName) {
        //Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        //Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    public void startSDK(String lang, Promise promise) {
        // The manifest is checked before the SDK, so a missing domain id is reported even when the
        // SDK also failed to build.
        String domainId = getStringMetadataFromManifest(META_KEY_DOMAINID);
        if (domainId == null) {
            promise.reject("NO_DOMAIN_IDENTIFIER", "No domain identifier found. Make sure the metadata " + META_KEY_DOMAINID + " is specified in your AndroidManifest.xml file");
            return;
        }
        if (otPublishersHeadlessSDK == null || otListener == null) {
            promise.reject("SDK_INIT_FAILED", "Unable to create the OneTrust Publisher Headless SDK");
            return;
        }

        try {
            // The promise settles later from the SDK callback: true on success, or START_FAILED
            // with the response fields mapped by fromOTResponse.
            otPublishersHeadlessSDK.startSDK("cdn.cookielaw.org", domainId, lang, null, new OTCallback() {
                @Override
                public void onSuccess(OTResponse response) {
                    promise.resolve(true);
                }

                @Override
                public void onFailure(OTResponse response) {
                    promise.reject("START_FAILED", fromOTResponse(response));
                }
            });
        } catch (Exception ex) {
            ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(ex);
            // A synchronous throw from startSDK rejects with the exception itself rather than a
            // coded error.
            promise.reject(ex);
        }

    }

    @ReactMethod
    public void setupUI(Promise promise) {
        try {
            Activity myActivity = getCurrentActivity();
            // If the current activity is not an AppCompatActivity, this cast throws, the catch
            // records the exception and the promise rejects.
            AppCompatActivity appCompatActivity = (AppCompatActivity) myActivity;

            // The callback is set before the UI is shown, so even an immediate dismissal resolves
            // this promise; it clears itself so later dismissals leave the settled promise alone.
            otListener.setCallback(new OneTrustListenerCallback() {
                @Override
                public void allSDKViewsDismissed() {
                    otListener.setCallback(null);
                    promise.resolve(null);
                }
            });

            otPublishersHeadlessSDK.setupUI(appCompatActivity, 0);
        } catch (Exception ex) {
            ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(ex);
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void getIABConsentString(Promise promise) {
        try {
            // Reads the IAB TCF consent string from default shared preferences; resolves an empty
            // string when the key is absent.
            String iabConsentString = PreferenceManager.getDefaultSharedPreferences(getReactApplicationContext()).getString("IABTCF_TCString", "");
            promise.resolve(iabConsentString);
        } catch (Exception ex) {
            ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(ex);
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void getIABUSPrivacyString(Promise promise) {
        try {
            // Same as getIABConsentString but for the IAB US privacy string key; also empty when
            // absent.
            String iabUSPrivacyString = PreferenceManager.getDefaultSharedPreferences(getReactApplicationContext()).getString("IABUSPrivacy_String", "");
            promise.resolve(iabUSPrivacyString);
        } catch (Exception ex) {
            ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(ex);
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void getIAbGdprApplies(Promise promise) {
        try {
            // A missing key reads as 0, and only a stored 1 resolves true, so 0, 2 or absent all
            // give false; a value stored under this key as another type makes getInt throw, and
            // the promise rejects.
            int gdprApplies = PreferenceManager.getDefaultSharedPreferences(getReactApplicationContext()).getInt("IABTCF_gdprApplies", 0);
            promise.resolve(gdprApplies == 1);
        } catch (Exception ex) {
            ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(ex);
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void shouldShowBanner(Promise promise) {
        try {
            // Resolves the SDK's own boolean; any exception rejects the promise.
            promise.resolve(otPublishersHeadlessSDK.shouldShowBanner());
        } catch (Exception ex) {
            ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(ex);
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void showBanner(Promise promise) {
        try {
            Activity myActivity = getCurrentActivity();
            AppCompatActivity appCompatActivity = (AppCompatActivity) myActivity;
            // Uses the same pattern as setupUI; a later UI call made before dismissal replaces
            // this callback, so only the latest promise is resolved.
            otListener.setCallback(new OneTrustListenerCallback() {
                @Override
                public void allSDKViewsDismissed() {
                    otListener.setCallback(null);
                    promise.resolve(null);
                }
            });
            otPublishersHeadlessSDK.showBannerUI(appCompatActivity);
        } catch (Exception ex) {
            ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(ex);
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void showPreferenceCenterUI(Promise promise) {
        try {
            Activity myActivity = getCurrentActivity();
            AppCompatActivity appCompatActivity = (AppCompatActivity) myActivity;
            otListener.setCallback(new OneTrustListenerCallback() {
                @Override
                public void allSDKViewsDismissed() {
                    otListener.setCallback(null);
                    promise.resolve(null);
                }
            });
            otPublishersHeadlessSDK.showPreferenceCenterUI(appCompatActivity);
        } catch (Exception ex) {
            ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(ex);
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void showIDFAConsentUI(Promise promise) {
        // Resolves null at once without showing anything.
        promise.resolve(null);
    }

    /**
     * One int per non-null category name, -1 each when the SDK could not be created. A repeated
     * name keeps its last value, and a null array resolves an empty map.
     */
    @ReactMethod
    public void getConsentStatuses(ReadableArray categories, Promise promise) {
        // The whole map is built before resolving, so JavaScript gets one object keyed by category
        // name.
        WritableMap consents = Arguments.createMap();
        if (categories != null) {
            for (int i = 0, l = categories.size(); i < l; i++) {
                String category = categories.getString(i);
                if (category != null) {
                    consents.putInt(category, otPublishersHeadlessSDK == null ? -1 : otPublishersHeadlessSDK.getConsentStatusForGroupId(category));
                }
            }
        }
        promise.resolve(consents);
    }

    @ReactMethod
    public void getAttStatus(Promise promise) {
        // Fixed reply with no SDK call, as requestIDFA also gives.
        promise.resolve("notSupported");
    }

    @ReactMethod
    public void requestIDFA(Promise promise) {
        promise.resolve("notSupported");
    }

    @ReactMethod
    public void getConsentStatus(String category, Promise promise) {
        // -1 marks an unavailable status when the SDK could not be created, matching
        // getConsentStatuses.
        if (otPublishersHeadlessSDK == null) {
            promise.resolve(-1);
        } else {
            promise.resolve(otPublishersHeadlessSDK.getConsentStatusForGroupId(category));
        }
    }

    /**
     * Resolves false when no activity is current or the category already has a receiver. The
     * receiver is registered on the app's context, so it outlives the activity that was current,
     * e.g. across a rotation.
     */
    @ReactMethod
    public void addCategoryListener(String category, Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null || categoryReceivers.containsKey(category)) {
            promise.resolve(false);
            return;
        }
        ReactApplicationContext context = getReactApplicationContext();
        // The category name doubles as the broadcast action the filter matches, and the receiver
        // emits through the React context.
        OneTrustBroadcastReceiver receiver = new OneTrustBroadcastReceiver(category, context);
        // RECEIVER_NOT_EXPORTED keeps delivery to broadcasts from inside this app; ContextCompat
        // applies the flag where the platform supports it.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(category), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Stored only after registration succeeds; a repeat call for the same category hits the
        // containsKey check above and resolves false.
        categoryReceivers.put(category, receiver);
        promise.resolve(true);
    }

    @ReactMethod
    public void removeCategoryListener(String category, Promise promise) {
        // Requires a current activity even though unregistering uses the app context, the same
        // precondition addCategoryListener applies.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.resolve(false);
            return;
        }
        BroadcastReceiver receiver = categoryReceivers.get(category);
        if (receiver == null) {
            promise.resolve(false);
            return;
        }
        try {
            // The entry is removed only after unregister succeeds; if unregister throws, the
            // receiver stays tracked and the call resolves false.
            getReactApplicationContext().unregisterReceiver(receiver);
            categoryReceivers.remove(category);
        } catch (Exception ex) {
            promise.resolve(false);
            return;
        }
        promise.resolve(true);
    }

    private WritableMap fromOTResponse(OTResponse response) {
        // A null response yields an empty map.
        WritableMap otResponse = Arguments.createMap();
        if (response != null) {
            try {
                // responseData is added only when non-null, while the other three keys are always
                // put; if a getter throws, keys already put remain, so JavaScript may get a
                // partial map.
                if (response.getResponseData() != null) {
                    otResponse.putString("responseData", response.getResponseData());
                }
                otResponse.putString("responseMessage", response.getResponseMessage());
                otResponse.putString("responseType", response.getResponseType());
                otResponse.putInt("responseCode", response.getResponseCode());
            } catch (Exception ex) {
                ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(ex);
            }
        }
        return otResponse;
    }

    private String getStringMetadataFromManifest(String key) {
        // Stays null when the package lookup throws, and the method then returns null.
        ApplicationInfo ai = null;
        try {
            ContextWrapper context = getReactApplicationContext();
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception ex) {
            ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(ex);
        }
        if (ai != null && ai.metaData != null) {
            // Bundle.getString gives null for a missing key or a non-string value; a domain id
            // written as a plain number in the manifest is stored as a number and so reads as
            // null.
            return ai.metaData.getString(key);
        } else {
            return null;
        }
    }

}
