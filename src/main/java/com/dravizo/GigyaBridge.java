/*
 * React Native native module that lets JavaScript drive Gigya login, registration, account reads
 * and writes, screen sets, two-factor resolution and account linking. Each JavaScript-callable
 * login or account method first calls initBridge to create the shared Gigya instance on demand,
 * then forwards the call and reports back through JavaScript callbacks or promises. The
 * interruption handlers for pending two-factor registration, pending two-factor verification and
 * conflicting accounts store SDK resolver objects in fields and emit device events. JavaScript
 * then finishes the flow through the resolver methods, which read those stored fields, so they
 * only work after the matching event has fired.
 */
package com.dravizo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.interruption.link.ILinkAccountsResolver;
import com.gigya.android.sdk.interruption.tfa.TFAResolverFactory;
import com.gigya.android.sdk.interruption.tfa.models.TFAProviderModel;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.tfa.models.RegisteredPhone;
import com.gigya.android.sdk.tfa.resolvers.IVerifyCodeResolver;
import com.gigya.android.sdk.tfa.resolvers.VerifyCodeResolver;
import com.gigya.android.sdk.tfa.resolvers.phone.RegisterPhoneResolver;
import com.gigya.android.sdk.tfa.resolvers.phone.RegisteredPhonesResolver;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GigyaBridge extends ReactContextBaseJavaModule {

    private static final String TAG = "GigyaBridge";

    /**
     * Kept so that sendEvent and initBridge can reach the JavaScript context and the application
     * context later.
     */
    private final ReactApplicationContext reactApplicationContext;

    // Internal
    private Gigya<CDOGigyaAccount> gigya;
    /**
     * gigya and gson stay null until initBridge runs, and every method in the register section
     * calls it first. The resolver methods below never call it, because they only use resolvers
     * that the SDK hands over.
     */
    private Gson gson;
    /**
     * Set by onConflictingAccount and read by the two conflictingAccountLink methods.
     */
    private ILinkAccountsResolver linkAccountResolver;
    /**
     * Set when two-factor registration is pending, used by tfaRegisterPhoneNumber and cleared once
     * a code is resolved.
     */
    private RegisterPhoneResolver<CDOGigyaAccount> tfaRegisterPhoneResolver;
    /**
     * Set when two-factor verification is pending. Its provider is also used by tfaVerifyCode,
     * which falls back to "gigyaPhone" when it is null.
     */
    private RegisteredPhonesResolver<CDOGigyaAccount> tfaRegisteredPhoneResolver;
    /**
     * Set whenever the SDK reports that a verification code was sent, through either phone flow;
     * tfaVerifyCode needs it.
     */
    private IVerifyCodeResolver tfaVerifyCodeResolver;
    private List<TFAProviderModel> tfaActiveProviders;
    private List<TFAProviderModel> tfaInactiveProviders;

    public ReactApplicationContext getRAContext() {
        return reactApplicationContext;
    }

    public GigyaBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        return TAG;
    }



    //////////////////////////////////////////////////////////
    //
    // Setup Logic
    //

    @ReactMethod
    public void initBridge() {
        // Lazy setup, so calling this repeatedly only creates the instance once.
        if (gigya == null) {
            // Set application context if not set.
            if (reactApplicationContext != null) {
                Context appContext = reactApplicationContext.getApplicationContext();
                // Gigya needs an Application, so it is only registered when the application
                // context really is one.
                if (appContext instanceof Application) {
                    Gigya.setApplication((Application) appContext);
                }
            }
            // Typed to CDOGigyaAccount so that account callbacks deliver that class.
            gigya = Gigya.getInstance(CDOGigyaAccount.class);
        }
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * Emits through RCTDeviceEventEmitter, so JavaScript receives these as device events keyed by
     * eventName.
     */
    private void sendEvent(ReactContext reactContext, String eventName, Object params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Lets other Java code emit events on this module's React context without holding the context
     * itself.
     */
    public void sendEvent(String eventName, Object params) {
        sendEvent(reactApplicationContext,eventName,params);
    }

//
//////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////
    //
    // DEFAULT and REQUIRED EVENT EMITTERS
    //

    @ReactMethod
    public void addListener(String eventName) {
        // Intentionally empty.
    }

    /**
     * Like addListener, this exists so a JavaScript NativeEventEmitter can subscribe and
     * unsubscribe without warnings. Events are emitted by sendEvent whether or not anyone is
     * listening.
     */
    @ReactMethod
    public void removeListeners(Integer count) {
        // Intentionally empty.
    }

    //
    //////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////
    //
    // Gigya Register Logic
    //

    @ReactMethod
    public void isLoggedIn(Callback callback) {
        initBridge();
        // The callback gets a single boolean, not the error-first pair used by getAccount.
        callback.invoke(gigya.isLoggedIn());
    }

    @ReactMethod
    public void socialLogin(final Callback onSuccessCallback,
                            final Callback onErrorCallback) {
        initBridge();
        // The provider list holds only "google". The true flag and the provider name tell the
        // login callback that this came from a social login.
        List<String> networks = new ArrayList<>();
        networks.add("google");
        gigya.socialLoginWith(networks, new HashMap<String, Object>(), new CDOGigyaLoginCallback(this, onSuccessCallback, onErrorCallback, true, "google"));
    }

    @ReactMethod
    public void loginWithApple(final Callback onSuccessCallback,
                            final Callback onErrorCallback) {
        initBridge();
        // Provider logins pass the provider name as the first argument, with no extra parameters.
        gigya.login("apple", new HashMap<>(), new CDOGigyaLoginCallback(this, onSuccessCallback, onErrorCallback, true, "apple"));
    }

    @ReactMethod
    public void loginWithGoogle(final Callback onSuccessCallback,
                            final Callback onErrorCallback) {
        initBridge();
        gigya.login("google", new HashMap<>(), new CDOGigyaLoginCallback(this, onSuccessCallback, onErrorCallback, true, "google"));
    }

    @ReactMethod
    public void loginWithFacebook(final Callback onSuccessCallback,
                            final Callback onErrorCallback) {
        initBridge();
        gigya.login("facebook", new HashMap<>(), new CDOGigyaLoginCallback(this, onSuccessCallback, onErrorCallback, true, "facebook"));
    }

    @ReactMethod
    public void login(final String email,
                      final String password,
                      final Callback onSuccessCallback,
                      final Callback onErrorCallback) {
        initBridge();
        // Credential logins pass false and a null provider, so any interruption event reports
        // socialSource false.
        gigya.login(email, password, new CDOGigyaLoginCallback(this, onSuccessCallback, onErrorCallback, false, null));
    }

    @ReactMethod
    public void register(final String email,
                         final String password,
                         final ReadableMap profile,
                         final Callback onSuccessCallback,
                         final Callback onErrorCallback) {
        initBridge();
        // A null profile from JavaScript becomes an empty map rather than a null argument.
        HashMap profileMap = new HashMap();
        if (profile != null) {
            profileMap = profile.toHashMap();
        }
        gigya.register(email, password, profileMap, new CDOGigyaLoginCallback(this, onSuccessCallback, onErrorCallback, false, null));
    }

    @ReactMethod
    public void getAccount(final Callback callback) {
        initBridge();
        // Error-first callback: success calls callback(null, accountMap) and failure calls
        // callback(message), so JavaScript checks the first argument.
        gigya.getAccount(true, new GigyaCallback<CDOGigyaAccount>() {
            @Override
            public void onSuccess(CDOGigyaAccount cdoGigyaAccount) {
                callback.invoke(null, GigyaUtils.toWritableMap(cdoGigyaAccount));
            }

            @Override
            public void onError(GigyaError gigyaError) {
                callback.invoke(gigyaError.getLocalizedMessage());
            }
        });
    }

    @ReactMethod
    public void setAccount(final ReadableMap account,
                           final Callback onSuccessCallback) {
        initBridge();
        // Converts the JavaScript map into an account object through a Gson round trip (see
        // GigyaUtils.fromMap).
        CDOGigyaAccount cdoGigyaAccount = GigyaUtils.fromMap(account);
        gigya.setAccount(cdoGigyaAccount, new GigyaCallback<CDOGigyaAccount>() {
            @Override
            public void onSuccess(CDOGigyaAccount cdoGigyaAccount) {
                onSuccessCallback.invoke(null, GigyaUtils.toWritableMap(cdoGigyaAccount));
            }

            @Override
            public void onError(GigyaError gigyaError) {
                // Despite its name, this callback also carries errors, as the single message
                // argument.
                onSuccessCallback.invoke(gigyaError.getLocalizedMessage());
            }
        });
    }

    @ReactMethod
    public void showScreenSet(final String screenSet,
                              final Callback onSuccessCallback,
                              final Callback onErrorCallback) {
        initBridge();

        HashMap<String, Object> params = new HashMap<>();
        // The screen-set language is always English.
        params.put("lang", "en");
        gigya.showScreenSet(screenSet, true, params, new ShowScreenSetCallback(this, onSuccessCallback, onErrorCallback));
    }

    /**
     * In logout and forgotPassword the error callback is the first parameter. Either callback may
     * be null and is then skipped.
     */
    @ReactMethod
    public void logout(final Callback onErrorCallback, final Callback onSuccessCallback) {
        initBridge();
        gigya.logout(new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onSuccess(GigyaApiResponse gigyaApiResponse) {
                if (onSuccessCallback != null) {
                    // The whole API response map is passed to JavaScript unchanged.
                    WritableNativeMap response = Arguments.makeNativeMap(gigyaApiResponse.asMap());
                    onSuccessCallback.invoke(response);
                }
            }

            @Override
            public void onError(GigyaError gigyaError) {
                if (onErrorCallback != null) {
                    // Errors arrive as a structured map (see mapFromGigyaError), not a plain
                    // message as in getAccount.
                    onErrorCallback.invoke(GigyaUtils.mapFromGigyaError(gigyaError));
                }
            }
        });
    }

    @ReactMethod
    public void forgotPassword(final String email,
                               final Callback onErrorCallback,
                               final Callback onSuccessCallback) {
        initBridge();
        gigya.forgotPassword(email, new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onSuccess(GigyaApiResponse gigyaApiResponse) {
                if (onSuccessCallback != null) {
                    WritableNativeMap response = Arguments.makeNativeMap(gigyaApiResponse.asMap());
                    onSuccessCallback.invoke(response);
                }
            }

            @Override
            public void onError(GigyaError gigyaError) {
                if (onErrorCallback != null) {
                    onErrorCallback.invoke(GigyaUtils.mapFromGigyaError(gigyaError));
                }
            }

        });
    }

    //
    //////////////////////////////////////////////////////////
    //
    // Plugin Event Methods
    //
    //


    public void onPendingTwoFactorRegistration(boolean isFromSocialLogin, String providerName, List<TFAProviderModel> inactiveProviders, TFAResolverFactory resolverFactory) {
        // These Plugin Event methods are not @ReactMethod. Each one stores what the later resolver
        // calls need and then tells JavaScript through a device event.
        WritableMap event = Arguments.createMap();
        event.putBoolean("socialSource", isFromSocialLogin);
        event.putString("providerName", providerName);

        this.tfaInactiveProviders = inactiveProviders;
        // This must be stored before the event is sent, because JavaScript may respond right away
        // with tfaRegisterPhoneNumber.
        this.tfaRegisterPhoneResolver = resolverFactory.getResolverFor(RegisterPhoneResolver.class);

        sendEvent("showScreenSetOnPendingTwoFactorRegistration", event);
    }

    /**
     * Unlike registration, this first fetches the registered phones asynchronously and only emits
     * the event once they arrive.
     */
    public void onPendingTwoFactorVerification(boolean isFromSocialLogin, String providerName, List<TFAProviderModel> activeProviders, TFAResolverFactory resolverFactory, Callback onErrorCallback) {
        this.tfaActiveProviders = activeProviders;
        this.tfaRegisteredPhoneResolver = resolverFactory.getResolverFor(RegisteredPhonesResolver.class);
        // If no phone resolver is available, no event is sent and onErrorCallback is not called
        // either.
        if (this.tfaRegisteredPhoneResolver != null) {
            tfaRegisteredPhoneResolver.getPhoneNumbers(new RegisteredPhonesResolver.ResultCallback() {

                public void onRegisteredPhones(List<RegisteredPhone> phones) {
                    WritableMap event = Arguments.createMap();
                    event.putBoolean("socialSource", isFromSocialLogin);
                    event.putString("providerName", providerName);

                    // Add phones
                    WritableArray phonesArray = Arguments.createArray();
                    // Each phone map carries id and lastMethod, the keys tfaVerifyPhoneNumber
                    // reads, so JavaScript can pass an element of registeredPhones straight back.
                    for (RegisteredPhone phone : phones) {
                        WritableMap mapPhone = Arguments.createMap();
                        mapPhone.putString("id", phone.getId());
                        mapPhone.putString("lastVerification", phone.getLastVerification());
                        mapPhone.putString("lastMethod", phone.getLastMethod());
                        mapPhone.putString("obfuscated", phone.getObfuscated());
                        phonesArray.pushMap(mapPhone);
                    }

                    event.putArray("registeredPhones", phonesArray);
                    sendEvent("showScreenSetOnPendingTwoFactorVerification", event);
                }

                public void onVerificationCodeSent(IVerifyCodeResolver resolver) {
                    // Stored here as well in case the SDK sends a code during this lookup.
                    tfaVerifyCodeResolver = resolver;
                }

                public void onError(GigyaError error) {
                    // Lookup failures go to the error callback that the caller passed in, not to
                    // an event.
                    onErrorCallback.invoke(GigyaUtils.mapFromGigyaError(error));
                }
            });
        }
    }

    public void onConflictingAccount(ILinkAccountsResolver resolver, boolean isFromSocialLogin, String providerName) {
        // Save the link resolver for the link react methods.
        linkAccountResolver = resolver;

        // Prepare event map.
        WritableMap event = Arguments.createMap();
        event.putBoolean("socialSource", isFromSocialLogin);
        event.putString("providerName", providerName);
        WritableMap conflictingAccount = Arguments.createMap();
        // Only the conflicting login ID and its provider list are exposed. JavaScript then chooses
        // which link method to call.
        conflictingAccount.putString("loginID", resolver.getConflictingAccounts().getLoginID());
        conflictingAccount.putArray("loginProviders", Arguments.makeNativeArray(resolver.getConflictingAccounts().getLoginProviders()));
        event.putMap("conflictingAccount", conflictingAccount);

        sendEvent("showScreenSetOnResolveConflictingAccount", event);
    }

    //
    //////////////////////////////////////////////////////////
    //
    // Resolver Methods
    //
    //


    @ReactMethod
    public void conflictingAccountLinkToSite(String loginId, String password) {
        // If no conflict has been reported, both link calls do nothing and give JavaScript no
        // feedback.
        if (linkAccountResolver != null) {
            linkAccountResolver.linkToSite(loginId, password);
        }
    }

    @ReactMethod
    public void conflictingAccountLinkToProvider(String provider) {
        if (linkAccountResolver != null) {
            linkAccountResolver.linkToSocial(provider);
        }
    }

    @ReactMethod
    public void tfaRegisterPhoneNumber(String phone, final Promise promise) {
        // A missing resolver and a null phone are both rejected with NO_RESOLVER and an empty map.
        if (tfaRegisterPhoneResolver == null || phone == null) {
            promise.reject("NO_RESOLVER", Arguments.createMap());
        } else {
            // The locale is always "en" and the delivery method is always "sms". The promise
            // resolves true once a code is sent, after which tfaVerifyCode can be called.
            tfaRegisterPhoneResolver.registerPhone(phone, "en", "sms", new RegisterPhoneResolver.ResultCallback() {
                public void onVerificationCodeSent(IVerifyCodeResolver resolver) {
                    tfaVerifyCodeResolver = resolver;
                    promise.resolve(true);
                }

                public void onError(GigyaError error) {
                    promise.reject("ERROR", GigyaUtils.mapFromGigyaError(error));
                }
            });
        }
    }

    @ReactMethod
    public void tfaVerifyPhoneNumber(ReadableMap phone, final Promise promise) {
        // Here a missing resolver or phone rejects with code "ERROR", unlike the NO_RESOLVER code
        // used for registration.
        if (tfaRegisteredPhoneResolver == null || phone == null) {
            promise.reject("ERROR", Arguments.createMap());
        } else {
            // The phone map must contain the string keys "id" and "lastMethod", as emitted in the
            // registeredPhones event.
            tfaRegisteredPhoneResolver.sendVerificationCode(phone.getString("id"), phone.getString("lastMethod"), new RegisteredPhonesResolver.ResultCallback() {
                // Only the code-sent and error outcomes settle this promise.
                public void onRegisteredPhones(List<RegisteredPhone> list) {

                }

                public void onVerificationCodeSent(IVerifyCodeResolver resolver) {
                    tfaVerifyCodeResolver = resolver;
                    promise.resolve(true);
                }

                public void onError(GigyaError error) {
                    promise.reject("ERROR", GigyaUtils.mapFromGigyaError(error));
                }
            });
        }
    }

    @ReactMethod
    public void tfaVerifyCode(String code, boolean rememberDevice, final Promise promise) {
        if (tfaVerifyCodeResolver == null) {
            promise.reject("NO_RESOLVER", Arguments.createMap());
        } else {
            // When verifying a registered phone, that resolver's provider is used. During
            // registration it is null, so "gigyaPhone" is used.
            String provider = tfaRegisteredPhoneResolver != null ? tfaRegisteredPhoneResolver.getProvider() : "gigyaPhone";
            tfaVerifyCodeResolver.verifyCode(provider, code, rememberDevice, new VerifyCodeResolver.ResultCallback() {
                public void onResolved() {
                    // Both phone resolvers are cleared on success, but tfaVerifyCodeResolver is
                    // kept.
                    tfaRegisteredPhoneResolver = null;
                    tfaRegisterPhoneResolver = null;
                    promise.resolve(true);
                }

                public void onInvalidCode() {
                    // A wrong code resolves false instead of rejecting, so JavaScript can prompt
                    // again while the stored resolver is kept.
                    promise.resolve(false);
                }

                public void onError(GigyaError error) {
                    promise.reject("ERROR", GigyaUtils.mapFromGigyaError(error));
                }
            });
        }
    }

    //
    //////////////////////////////////////////////////////////
    //
    // Subscription Management
    //

    @ReactMethod
    public void mayShowManagedSubscriptions(final Promise promise) {
      // On this platform the promise always resolves true.
      promise.resolve(true);
    }

    @ReactMethod
    public void showManagedSubscriptions(Promise promise) {
      try {
        // The package name is taken from the running app, so the subscriptions page opens filtered
        // to this app.
        String uri = String.format("https://play.google.com/store/account/subscriptions?package=%s",
                getReactApplicationContext().getPackageName());
        Intent subscriptionSettings = new Intent(Intent.ACTION_VIEW);
        // A new-task flag is required because the activity is started from an application context
        // rather than an Activity.
        subscriptionSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        subscriptionSettings.setData(Uri.parse(uri));
        getReactApplicationContext().startActivity(subscriptionSettings);
        promise.resolve(null);
      } catch (Exception e) {
        // Any failure, such as no app able to handle the intent, rejects with E_IAP_SHOW_FAILED
        // and passes the exception along.
        promise.reject("E_IAP_SHOW_FAILED", "Error while displaying subscription management page", e);
      }
    }

    //
    //////////////////////////////////////////////////////////


}
