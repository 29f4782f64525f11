package com.gigya.android.sdk.tfa.models;

/** Stand-in for the sign-in SDK's registered phone, read from the stand-in site's JSON with Gson. */
public class RegisteredPhone {
    private String id;
    private String obfuscated;
    private String lastMethod;
    private String lastVerification;

    public String getId() { return id; }
    public String getObfuscated() { return obfuscated; }
    public String getLastMethod() { return lastMethod; }
    public String getLastVerification() { return lastVerification; }
}
