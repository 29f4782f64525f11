package com.gigya.android.sdk.tfa.resolvers;

/** Stand-in for the sign-in SDK's code verifier: checks a code sent for two-factor. */
public interface IVerifyCodeResolver {
    void verifyCode(String provider, String code, boolean rememberDevice, VerifyCodeResolver.ResultCallback callback);
}
