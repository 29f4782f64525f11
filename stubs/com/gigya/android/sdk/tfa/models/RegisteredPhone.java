package com.gigya.android.sdk.tfa.models;

/** Stand-in for the sign-in SDK (skeleton). */
public class RegisteredPhone {
    public String getId() { return null; }
    public String getObfuscated() { return null; }
    public String getLastMethod() { return null; }
    public String getLastVerification() { return null; }
}
