package com.onetrust.otpublishers.headless.Public.DataModel;

/** Stand-in for the consent SDK's start parameters; the bridge passes null. */
public class OTSdkParams {
}
