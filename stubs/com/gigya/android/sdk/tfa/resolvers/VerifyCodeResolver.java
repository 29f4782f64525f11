package com.gigya.android.sdk.tfa.resolvers;

import com.gigya.android.sdk.network.GigyaError;

/** Stand-in for the sign-in SDK's code verifier class, with the callback of its result. */
public abstract class VerifyCodeResolver implements IVerifyCodeResolver {
    public interface ResultCallback {
        void onResolved();
        void onInvalidCode();
        void onError(GigyaError error);
    }
}
