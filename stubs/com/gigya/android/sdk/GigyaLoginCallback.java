package com.gigya.android.sdk;

import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.interruption.IPendingRegistrationResolver;
import com.gigya.android.sdk.interruption.link.ILinkAccountsResolver;
import com.gigya.android.sdk.interruption.tfa.TFAResolverFactory;
import com.gigya.android.sdk.interruption.tfa.models.TFAProviderModel;

import java.util.List;

/** Stand-in for the sign-in SDK (skeleton). */
public abstract class GigyaLoginCallback<T> extends GigyaCallback<T> {
    public void onOperationCanceled() {}
    public void onPendingRegistration(GigyaApiResponse response, IPendingRegistrationResolver resolver) {}
    public void onConflictingAccounts(GigyaApiResponse response, ILinkAccountsResolver resolver) {}
    public void onPendingTwoFactorRegistration(GigyaApiResponse response, List<TFAProviderModel> inactiveProviders, TFAResolverFactory resolverFactory) {}
    public void onPendingTwoFactorVerification(GigyaApiResponse response, List<TFAProviderModel> activeProviders, TFAResolverFactory resolverFactory) {}
    public void onPendingPasswordChange(GigyaApiResponse response) {}
}
