/*
 * Single hook OneTrustShowBannerListener calls when the SDK dismisses all its views.
 */
package com.galrera;

public interface OneTrustListenerCallback {
    void allSDKViewsDismissed();
}
