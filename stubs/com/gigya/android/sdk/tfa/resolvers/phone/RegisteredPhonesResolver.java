package com.gigya.android.sdk.tfa.resolvers.phone;

import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.tfa.models.RegisteredPhone;
import com.gigya.android.sdk.tfa.resolvers.IVerifyCodeResolver;

import java.util.List;

/** Stand-in for the sign-in SDK (skeleton). */
public class RegisteredPhonesResolver<A> {
    public String getProvider() { return null; }
    public void getPhoneNumbers(ResultCallback callback) {}
    public void sendVerificationCode(String phoneId, String method, ResultCallback callback) {}

    public interface ResultCallback {
        void onRegisteredPhones(List<RegisteredPhone> registeredPhoneList);
        void onVerificationCodeSent(IVerifyCodeResolver verifyCodeResolver);
        void onError(GigyaError error);
    }
}
