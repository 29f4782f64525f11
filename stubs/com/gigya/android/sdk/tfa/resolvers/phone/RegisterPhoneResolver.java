package com.gigya.android.sdk.tfa.resolvers.phone;

import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.tfa.resolvers.IVerifyCodeResolver;

/** Stand-in for the sign-in SDK's phone registration step of two-factor: sends a code to a new phone. */
public abstract class RegisterPhoneResolver<A> {
    public abstract void registerPhone(String phoneNumber, String lang, String method, ResultCallback callback);

    public interface ResultCallback {
        void onVerificationCodeSent(IVerifyCodeResolver verifyCodeResolver);
        void onError(GigyaError error);
    }
}
