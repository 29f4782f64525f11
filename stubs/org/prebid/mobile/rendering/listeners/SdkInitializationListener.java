package org.prebid.mobile.rendering.listeners;

import org.prebid.mobile.api.exceptions.InitError;

/** Stand-in for the header-bidding SDK (skeleton). */
public interface SdkInitializationListener {
    void onSdkInit();
    void onSdkFailedToInit(InitError error);
}
