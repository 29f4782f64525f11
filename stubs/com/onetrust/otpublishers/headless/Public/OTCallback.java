package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

/** Stand-in for the consent SDK's start callback: one of the two runs once per startSDK. */
public interface OTCallback {
    void onSuccess(OTResponse otSuccessResponse);
    void onFailure(OTResponse otErrorResponse);
}
