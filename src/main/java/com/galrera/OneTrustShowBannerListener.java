/*
 * Receives the headless SDK's UI events and acts on only one. When all SDK views are dismissed, it
 * calls whatever OneTrustListenerCallback is set and ignores the close source. The bridge
 * registers one instance, stores a callback before showing UI and clears it from inside that
 * callback, so each dismissal resolves at most the latest pending UI promise. Every other event
 * override is empty.
 */
package com.galrera;

import com.onetrust.otpublishers.headless.Public.OTEventListener;

public class OneTrustShowBannerListener extends OTEventListener {

    private static String TAG = "OTShowBannerListener";

    /**
     * Null when no UI call is pending, and a dismissal then does nothing.
     */
    private OneTrustListenerCallback callback;

    public OneTrustListenerCallback getCallback() {
        return callback;
    }

    public void setCallback(OneTrustListenerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void allSDKViewsDismissed(String closeSource) {
        // Read once into a local so the null check and the call use the same reference.
        OneTrustListenerCallback callback = getCallback();
        if (callback != null) {
            callback.allSDKViewsDismissed();
        }
    }

    @Override
    public void onBannerClickedAcceptAll() {

    }

    @Override
    public void onBannerClickedRejectAll() {

    }

    @Override
    public void onHideBanner() {

    }

    @Override
    public void onHidePreferenceCenter() {

    }

    @Override
    public void onHideVendorList() {

    }

    @Override
    public void onPreferenceCenterAcceptAll() {

    }

    @Override
    public void onPreferenceCenterConfirmChoices() {

    }

    @Override
    public void onPreferenceCenterPurposeConsentChanged(String groupId, int status) {

    }

    @Override
    public void onPreferenceCenterPurposeLegitimateInterestChanged(String groupId, int status) {

    }

    @Override
    public void onPreferenceCenterRejectAll() {

    }

    @Override
    public void onShowBanner() {

    }

    @Override
    public void onShowPreferenceCenter() {

    }

    @Override
    public void onShowVendorList() {

    }

    @Override
    public void onVendorConfirmChoices() {

    }

    @Override
    public void onVendorListVendorConsentChanged(String vendorId, int status) {

    }

    @Override
    public void onVendorListVendorLegitimateInterestChanged(String vendorId, int status) {

    }
}
