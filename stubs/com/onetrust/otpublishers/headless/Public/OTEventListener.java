package com.onetrust.otpublishers.headless.Public;

/** Stand-in for the consent SDK's UI event listener: the events the SDK reports to the app. */
public abstract class OTEventListener {
    public abstract void allSDKViewsDismissed(String closeSource);
    public abstract void onBannerClickedAcceptAll();
    public abstract void onBannerClickedRejectAll();
    public abstract void onHideBanner();
    public abstract void onHidePreferenceCenter();
    public abstract void onHideVendorList();
    public abstract void onPreferenceCenterAcceptAll();
    public abstract void onPreferenceCenterConfirmChoices();
    public abstract void onPreferenceCenterPurposeConsentChanged(String groupId, int status);
    public abstract void onPreferenceCenterPurposeLegitimateInterestChanged(String groupId, int status);
    public abstract void onPreferenceCenterRejectAll();
    /**
     * OTPublishersHeadlessSDK here never calls this or onShowPreferenceCenter, though the real SDK
     * reports each view it shows.
     */
    public abstract void onShowBanner();
    public abstract void onShowPreferenceCenter();
    public abstract void onShowVendorList();
    public abstract void onVendorConfirmChoices();
    public abstract void onVendorListVendorConsentChanged(String vendorId, int status);
    public abstract void onVendorListVendorLegitimateInterestChanged(String vendorId, int status);
}
