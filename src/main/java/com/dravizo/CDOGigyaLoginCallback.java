/*
 * Adapts Gigya SDK login events to a pair of React Native callbacks. Success, cancel and error
 * each end in invokeLoginCallback or invokeErrorCallback, which share two flags so each JS
 * callback fires at most once per instance; without an error callback, errors travel through the
 * login callback in error-first form. Pending registration is resolved locally with a default
 * account, while account linking and two-factor steps go to the GigyaBridge together with the
 * source flag and provider name.
 */
package com.dravizo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.gigya.android.sdk.GigyaLoginCallback;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.interruption.IPendingRegistrationResolver;
import com.gigya.android.sdk.interruption.link.ILinkAccountsResolver;
import com.gigya.android.sdk.interruption.tfa.TFAResolverFactory;
import com.gigya.android.sdk.interruption.tfa.models.TFAProviderModel;
import com.gigya.android.sdk.network.GigyaError;

import java.util.List;

import org.torrinex.cdo.plus.R;

/**
 * This class implements functionality as an IoC to the SDK methods.
 */
public class CDOGigyaLoginCallback extends GigyaLoginCallback<CDOGigyaAccount> {

    private static final String TAG = "CDOGigyaLoginCallback";

    private final Callback onLoginCallback;
    private final Callback onErrorCallback;
    private final GigyaBridge bridge;
    /**
     * Read and written only inside the synchronized invoke methods; a React Native Callback may be
     * invoked at most once, so a repeat call is skipped rather than attempted.
     */
    private boolean errorCallbackCalled;
    private boolean loginCallbackCalled;
    private final boolean socialSource;
    private final String providerName;

    /**
     * bridge and onErrorCallback may be null, and each handler checks them; onLoginCallback is
     * invoked without a check, so it must be non-null.
     */
    public CDOGigyaLoginCallback(GigyaBridge bridge, Callback onErrorCallback, Callback onLoginCallback, boolean socialSource, String providerName) {
        this.bridge = bridge;
        this.onErrorCallback = onErrorCallback;
        this.onLoginCallback = onLoginCallback;
        this.socialSource = socialSource;
        this.providerName = providerName;
        errorCallbackCalled = false;
        loginCallbackCalled = false;
    }

    @Override
    public void onOperationCanceled() {
        // Cancellation has no GigyaError to convert, so it gets a fixed errorCode and an isCancel
        // flag in place of the output of mapFromGigyaError.
        WritableMap userInfo = Arguments.createMap();
        userInfo.putInt("errorCode", -2000);
        userInfo.putBoolean("isCancel", true);

        invokeErrorCallback(userInfo);
    }

    @Override
    public void onSuccess(CDOGigyaAccount account) {
        invokeLoginCallback(account);
    }

    @Override
    public void onError(GigyaError error) {
        WritableMap errorMap = GigyaUtils.mapFromGigyaError(error);

        // Reached with both bridge and its context present; if reading either resource string
        // throws, errorMap keeps only the mapped error fields and is still sent below.
        try
        {
            //here is where we add any missing info we need for the bridge layer such as the gigya api key and the google client id.
            if (bridge!=null && bridge.getRAContext()!=null) {
                String  gigyaApiKey =  bridge.getRAContext().getString(R.string.gigya_api_key);
                String  gigyaClientId =  bridge.getRAContext().getString(R.string.android_google_client_id);

                errorMap.putString("gigyaApiKey", gigyaApiKey);
                errorMap.putString("googleClientId", gigyaClientId);
            }
        }
        catch (Exception ex)
        {
            //these parameters are optional extras, so a failure to read them is ignored.
        }

        invokeErrorCallback(errorMap);
    }

    @Override
    public void onPendingRegistration(GigyaApiResponse rawResponse, IPendingRegistrationResolver resolver) {
        // Answers the interruption at once with the fixed default account map; no JS callback
        // fires from this method.
        resolver.setAccount(CDOGigyaAccount.getDefaultPendingRegistrationAccount());
    }

    @Override
    public void onConflictingAccounts(GigyaApiResponse response, final ILinkAccountsResolver resolver) {
        // Without a bridge nothing is done, and neither callback is invoked from this method.
        if (bridge!=null) {
            bridge.onConflictingAccount(resolver, socialSource, providerName);
        }
    }

    @Override
    public void onPendingTwoFactorRegistration(GigyaApiResponse rawResponse, List<TFAProviderModel> inactiveProviders, TFAResolverFactory resolver) {
        // With a bridge, the step is handed over with the social flag and provider name; without
        // one, the superclass default runs.
        if (bridge != null ) {
            bridge.onPendingTwoFactorRegistration(socialSource, providerName, inactiveProviders, resolver);
        } else {
            super.onPendingTwoFactorRegistration(rawResponse, inactiveProviders, resolver);
        }
    }

    @Override
    public void onPendingTwoFactorVerification(GigyaApiResponse rawResponse, List<TFAProviderModel> activeProviders, TFAResolverFactory resolver) {
        if (bridge != null ) {
            // Verification also hands over onErrorCallback, which may be null.
            bridge.onPendingTwoFactorVerification(socialSource, providerName, activeProviders, resolver, onErrorCallback);
        } else {
            super.onPendingTwoFactorVerification(rawResponse, activeProviders, resolver);
        }
    }

    @Override
    public void onPendingPasswordChange(GigyaApiResponse response) {
        super.onPendingPasswordChange(response);
    }

    private synchronized void invokeLoginCallback(CDOGigyaAccount value) {
        if (loginCallbackCalled) {
            return;
        }

        loginCallbackCalled = true;
        // Arguments follow an error-first order: null in the error slot, then the account
        // converted by GigyaUtils.
        onLoginCallback.invoke(null, GigyaUtils.toWritableMap(value));
    }

    private synchronized void invokeErrorCallback(WritableMap errorInfo) {
        // With no error callback, the error map goes to the login callback as its first argument
        // and uses the same loginCallbackCalled flag, so after a success no error is delivered,
        // and after such an error a later success is dropped.
        if (onErrorCallback == null) {
            if (!loginCallbackCalled) {
                loginCallbackCalled = true;
                onLoginCallback.invoke(errorInfo);
            }
        } else if (!errorCallbackCalled) {
            errorCallbackCalled = true;
            onErrorCallback.invoke(errorInfo);
        }
    }
}
