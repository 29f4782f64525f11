package com.onetrust.otpublishers.headless.Public;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;

/** Replacement for the consent SDK (skeleton). */
public class OTPublishersHeadlessSDK {
    public OTPublishersHeadlessSDK(Context context) {}
    public void addEventListener(OTEventListener listener) {}
    public void startSDK(String domainURL, String domainId, String languageCode, OTSdkParams params, OTCallback callback) {}
    public void setupUI(AppCompatActivity activity, int uiType) {}
    public boolean shouldShowBanner() { return false; }
    public void showBannerUI(AppCompatActivity activity) {}
    public void showPreferenceCenterUI(AppCompatActivity activity) {}
    public int getConsentStatusForGroupId(String groupId) { return -1; }
}
