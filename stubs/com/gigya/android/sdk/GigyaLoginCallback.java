package com.gigya.android.sdk;

import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.interruption.IPendingRegistrationResolver;
import com.gigya.android.sdk.interruption.link.ILinkAccountsResolver;
import com.gigya.android.sdk.interruption.tfa.TFAResolverFactory;
import com.gigya.android.sdk.interruption.tfa.models.TFAProviderModel;
import com.gigya.android.sdk.network.GigyaError;

import java.util.List;

/**
 * Stand-in for the sign-in SDK's login callback. A login may stop on an interruption the caller
 * can resolve; unless a hook is overridden, the interruption is reported as an error made from
 * the site's response, and a cancel as error 200001.
 */
public abstract class GigyaLoginCallback<T> extends GigyaCallback<T> {
    public void onOperationCanceled() {
        onError(new GigyaError(new GigyaApiResponse(200001, "Operation canceled")));
    }

    public void onPendingRegistration(GigyaApiResponse response, IPendingRegistrationResolver resolver) {
        onError(new GigyaError(response));
    }

    public void onConflictingAccounts(GigyaApiResponse response, ILinkAccountsResolver resolver) {
        onError(new GigyaError(response));
    }

    public void onPendingTwoFactorRegistration(GigyaApiResponse response, List<TFAProviderModel> inactiveProviders, TFAResolverFactory resolverFactory) {
        onError(new GigyaError(response));
    }

    public void onPendingTwoFactorVerification(GigyaApiResponse response, List<TFAProviderModel> activeProviders, TFAResolverFactory resolverFactory) {
        onError(new GigyaError(response));
    }

    public void onPendingPasswordChange(GigyaApiResponse response) {
        onError(new GigyaError(response));
    }
}
