package com.gigya.android.sdk.network;

/** Stand-in for the sign-in SDK (skeleton). */
public class GigyaError {
    public int getErrorCode() { return 0; }
    public String getCallId() { return null; }
    public String getLocalizedMessage() { return null; }
    public String getData() { return null; }
}
