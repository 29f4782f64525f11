package com.gigya.android.sdk.tfa.resolvers.phone;

import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.tfa.models.RegisteredPhone;
import com.gigya.android.sdk.tfa.resolvers.IVerifyCodeResolver;

import java.util.List;

/**
 * Stand-in for the sign-in SDK's phone verification step of two-factor: lists the account's
 * phones and sends a code to one of them.
 */
public abstract class RegisteredPhonesResolver<A> {
    public String getProvider() {
        return "gigyaPhone";
    }

    public abstract void getPhoneNumbers(ResultCallback callback);

    public abstract void sendVerificationCode(String phoneId, String method, ResultCallback callback);

    public interface ResultCallback {
        void onRegisteredPhones(List<RegisteredPhone> registeredPhoneList);
        void onVerificationCodeSent(IVerifyCodeResolver verifyCodeResolver);
        void onError(GigyaError error);
    }
}
