package com.onetrust.otpublishers.headless.Public.DataModel;

/** Replacement for the consent SDK (skeleton). */
public class OTSdkParams {
}
