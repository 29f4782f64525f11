package com.gigya.android.sdk.tfa.resolvers.phone;

import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.tfa.resolvers.IVerifyCodeResolver;

/** Stand-in for the sign-in SDK (skeleton). */
public class RegisterPhoneResolver<A> {
    public void registerPhone(String phoneNumber, String lang, String method, ResultCallback callback) {}

    public interface ResultCallback {
        void onVerificationCodeSent(IVerifyCodeResolver verifyCodeResolver);
        void onError(GigyaError error);
    }
}
