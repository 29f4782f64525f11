package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

/** Replacement for the consent SDK (skeleton). */
public interface OTCallback {
    void onSuccess(OTResponse otSuccessResponse);
    void onFailure(OTResponse otErrorResponse);
}
