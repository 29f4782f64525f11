package com.gigya.android.sdk.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the sign-in SDK's API response: the site's answer as a map of errorCode,
 * errorMessage, statusCode (from the error code, 200 for none), statusReason and a fresh callId.
 */
public class GigyaApiResponse {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public GigyaApiResponse(int errorCode, String errorMessage) {
        int status = errorCode == 0 ? 200 : errorCode / 1000;
        map.put("errorCode", errorCode);
        if (errorMessage != null) {
            map.put("errorMessage", errorMessage);
        }
        map.put("statusCode", status);
        map.put("statusReason", status == 200 ? "OK" : status == 206 ? "Partial Content"
                : status == 400 ? "Bad Request" : status == 403 ? "Forbidden" : "Server Error");
        map.put("callId", UUID.randomUUID().toString().replace("-", ""));
    }

    public Map<String, Object> asMap() {
        return new LinkedHashMap<>(map);
    }
}
