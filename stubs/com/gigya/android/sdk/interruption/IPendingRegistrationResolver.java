package com.gigya.android.sdk.interruption;

import java.util.Map;

/** Stand-in for the sign-in SDK (skeleton). */
public interface IPendingRegistrationResolver {
    void setAccount(Map<String, Object> params);
}
