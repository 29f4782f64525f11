package com.gigya.android.sdk.network;

import com.gigya.android.sdk.api.GigyaApiResponse;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Stand-in for the sign-in SDK's error: a failed response of the stand-in site, whose data is the
 * response as JSON text (errorCode, errorMessage, statusCode, statusReason, callId).
 */
public class GigyaError {
    private final Map<String, Object> response;

    public GigyaError(GigyaApiResponse response) {
        this.response = response.asMap();
    }

    public int getErrorCode() {
        return (Integer) response.get("errorCode");
    }

    public String getCallId() {
        return (String) response.get("callId");
    }

    public String getLocalizedMessage() {
        return (String) response.get("errorMessage");
    }

    public String getData() {
        return new Gson().toJson(response);
    }

    @Override
    public String toString() {
        return "GigyaError" + getData();
    }
}
