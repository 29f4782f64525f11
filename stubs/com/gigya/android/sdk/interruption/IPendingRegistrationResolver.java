package com.gigya.android.sdk.interruption;

import java.util.Map;

/** Stand-in for the sign-in SDK's pending-registration resolver: completes the account. */
public interface IPendingRegistrationResolver {
    void setAccount(Map<String, Object> params);
}
