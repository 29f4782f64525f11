package org.prebid.mobile.rendering.listeners;

import org.prebid.mobile.api.exceptions.InitError;

/** Stand-in for the Prebid SDK's SdkInitializationListener: the outcome of initializeSdk. */
public interface SdkInitializationListener {
    void onSdkInit();
    void onSdkFailedToInit(InitError error);
}
