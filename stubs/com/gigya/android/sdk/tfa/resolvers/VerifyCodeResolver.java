package com.gigya.android.sdk.tfa.resolvers;

import com.gigya.android.sdk.network.GigyaError;

/** Stand-in for the sign-in SDK (skeleton). */
public class VerifyCodeResolver implements IVerifyCodeResolver {
    @Override
    public void verifyCode(String provider, String code, boolean rememberDevice, ResultCallback callback) {}

    public interface ResultCallback {
        void onResolved();
        void onInvalidCode();
        void onError(GigyaError error);
    }
}
