package com.gigya.android.sdk.api;

import java.util.Map;

/** Stand-in for the sign-in SDK (skeleton). */
public class GigyaApiResponse {
    public Map<String, Object> asMap() { return null; }
}
