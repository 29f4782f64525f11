package com.gigya.android.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.interruption.link.ILinkAccountsResolver;
import com.gigya.android.sdk.interruption.tfa.TFAResolverFactory;
import com.gigya.android.sdk.interruption.tfa.models.TFAProviderModel;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.tfa.models.RegisteredPhone;
import com.gigya.android.sdk.tfa.resolvers.IVerifyCodeResolver;
import com.gigya.android.sdk.tfa.resolvers.phone.RegisterPhoneResolver;
import com.gigya.android.sdk.tfa.resolvers.phone.RegisteredPhonesResolver;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the sign-in SDK's Gigya class. Every call runs against one in-memory site that
 * lives as long as the process. Its accounts are JSON objects (UID, profile, data, password,
 * loginProviders, phones); an account handed to a callback is read from that JSON into the app's
 * account class with Gson. A social identity is the device account (AccountManager) whose type is
 * the provider's name. A two-factor code is "sent" as one logcat line. Callbacks run on the main
 * thread. Screen-sets are a plain dialog on the current activity.
 */
public class Gigya<T extends GigyaAccount> {
    private static final String PHONE = "gigyaPhone";
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static final List<JsonObject> SITE = new ArrayList<>();
    private static JsonObject session;
    private static Application app;
    private static Activity current;

    private final Class<T> accountClass;

    private Gigya(Class<T> accountClass) {
        this.accountClass = accountClass;
    }

    /** Follows the given application's activities, so a screen-set can open on the resumed one. */
    public static void setApplication(Application application) {
        if (application == app) {
            return;
        }
        app = application;
        current = null;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { current = activity; }
            public void onActivityPaused(Activity activity) { if (current == activity) current = null; }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Builds a new object on every call, unlike the Gigya SDK, whose getInstance keeps one shared
     * instance. Here the difference does not split state, because the site, session, application
     * and current activity are all static fields.
     */
    public static <V extends GigyaAccount> Gigya<V> getInstance(Class<V> accountClass) {
        return new Gigya<>(accountClass);
    }

    public boolean isLoggedIn() {
        return session != null;
    }

    public void socialLoginWith(List<String> providers, Map<String, Object> params, GigyaLoginCallback<T> callback) {
        // Uses only the first provider and ignores params, whereas the SDK shows the listed
        // providers for the user to choose from. An empty list passes a null provider, which login
        // reports as a cancel.
        login(providers.isEmpty() ? null : providers.get(0), params, callback);
    }

    /** Social login: no device identity cancels; an e-mail held by an unlinked account conflicts. */
    public void login(String provider, Map<String, Object> params, GigyaLoginCallback<T> callback) {
        post(() -> {
            String email = identity(provider);
            JsonObject account = find(email);
            if (email == null) {
                callback.onOperationCanceled();
            } else if (account == null) {
                signIn(create(email, provider), callback);
            } else if (providers(account).contains(provider)) {
                signIn(account, callback);
            } else {
                callback.onConflictingAccounts(new GigyaApiResponse(403043, "Login identifiers exist"),
                        link(account, provider, callback));
            }
        });
    }

    /** Password login: finishes a pending registration, then asks for the second factor. */
    public void login(String email, String password, GigyaLoginCallback<T> callback) {
        post(() -> {
            JsonObject account = find(email);
            if (account == null || !passwordOk(account, password)) {
                callback.onError(error(403042, "Invalid LoginID"));
            } else if (pending(account)) {
                finish(account, callback);
            } else {
                twoFactor(account, callback);
            }
        });
    }

    /**
     * Only the profile and data entries of params reach the account, through update; the SDK sends
     * the registration parameters to its server.
     */
    public void register(String email, String password, Map<String, Object> params, GigyaLoginCallback<T> callback) {
        post(() -> {
            if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                callback.onError(error(400009, "Validation error"));
            } else if (find(email) != null) {
                callback.onError(error(400003, "Unique identifier exists"));
            } else {
                JsonObject account = create(email, "site");
                account.addProperty("password", password);
                update(account, params);
                finish(account, callback);
            }
        });
    }

    /**
     * invalidate is ignored, because the account is always read fresh from the in-memory JSON; the
     * SDK uses it to bypass its cached account and fetch again from the server.
     */
    public void getAccount(boolean invalidate, GigyaCallback<T> callback) {
        post(() -> {
            if (session == null) {
                callback.onError(error(403005, "Unauthorized user"));
            } else {
                callback.onSuccess(read(session));
            }
        });
    }

    /** Merges the given account's profile and data into the signed-in account. */
    public void setAccount(T account, GigyaCallback<T> callback) {
        post(() -> {
            if (session == null) {
                callback.onError(error(403005, "Unauthorized user"));
            } else {
                update(session, account);
                callback.onSuccess(read(session));
            }
        });
    }

    /** Opens a login dialog named after the screen-set, reporting its steps as plugin events. */
    public void showScreenSet(String screensSet, boolean fullScreen, Map<String, Object> params, GigyaPluginCallback<T> callback) {
        post(() -> {
            Activity activity = current;
            if (activity == null) {
                callback.onError(errorEvent(500001, "No current activity"));
                return;
            }
            EditText email = field(activity, "Email", "email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, callback);
            EditText password = field(activity, "Password", "password", InputType.TYPE_TEXT_VARIATION_PASSWORD, callback);
            LinearLayout form = new LinearLayout(activity);
            form.setOrientation(LinearLayout.VERTICAL);
            form.addView(email);
            form.addView(password);
            new AlertDialog.Builder(activity)
                    .setTitle(screensSet)
                    .setView(form)
                    .setPositiveButton("Submit", (dialog, which) ->
                            submit(email.getText().toString(), password.getText().toString(), callback))
                    .setNegativeButton("Cancel", (dialog, which) -> callback.onCanceled())
                    .setOnCancelListener(dialog -> callback.onCanceled())
                    .show();
        });
    }

    /**
     * Only the in-process session is cleared; the SDK also ends the session on its server.
     */
    public void logout(GigyaCallback<GigyaApiResponse> callback) {
        post(() -> {
            session = null;
            callback.onSuccess(new GigyaApiResponse(0, null));
        });
    }

    /**
     * Only checks that an account with this e-mail exists, ignoring case; the SDK asks its server
     * to send a password-reset e-mail.
     */
    public void forgotPassword(String loginId, GigyaCallback<GigyaApiResponse> callback) {
        post(() -> {
            if (find(loginId) == null) {
                callback.onError(error(403047, "Login identifier does not exist"));
            } else {
                callback.onSuccess(new GigyaApiResponse(0, null));
            }
        });
    }

    private T read(JsonObject account) {
        return GSON.fromJson(account, accountClass);
    }

    private void signIn(JsonObject account, GigyaCallback<T> callback) {
        session = account;
        callback.onSuccess(read(account));
    }

    /** Signs in an account whose terms are accepted; otherwise waits for the account's update. */
    private void finish(JsonObject account, GigyaLoginCallback<T> callback) {
        if (!pending(account)) {
            signIn(account, callback);
            return;
        }
        callback.onPendingRegistration(new GigyaApiResponse(206001, "Account Pending Registration"),
                params -> post(() -> {
                    update(account, params);
                    finish(account, callback);
                }));
    }

    private void twoFactor(JsonObject account, GigyaLoginCallback<T> callback) {
        List<TFAProviderModel> providers = Collections.singletonList(new TFAProviderModel(PHONE));
        JsonArray phones = account.getAsJsonArray("phones");
        if (phones.size() == 0) {
            callback.onPendingTwoFactorRegistration(new GigyaApiResponse(403101, "Account Pending TFA Registration"),
                    providers, new TFAResolverFactory(new RegisterPhoneResolver<T>() {
                        public void registerPhone(String number, String lang, String method, ResultCallback cb) {
                            post(() -> {
                                if (number == null || number.trim().isEmpty()) {
                                    cb.onError(error(400009, "Validation error"));
                                } else {
                                    cb.onVerificationCodeSent(sendCode(account, number.trim(), method, callback));
                                }
                            });
                        }
                    }));
            return;
        }
        callback.onPendingTwoFactorVerification(new GigyaApiResponse(403102, "Account Pending TFA Verification"),
                providers, new TFAResolverFactory(new RegisteredPhonesResolver<T>() {
                    public void getPhoneNumbers(ResultCallback cb) {
                        post(() -> {
                            List<RegisteredPhone> list = new ArrayList<>();
                            for (JsonElement phone : phones) {
                                list.add(GSON.fromJson(phone, RegisteredPhone.class));
                            }
                            cb.onRegisteredPhones(list);
                        });
                    }

                    public void sendVerificationCode(String phoneId, String method, ResultCallback cb) {
                        post(() -> {
                            for (JsonElement phone : phones) {
                                if (phone.getAsJsonObject().get("id").getAsString().equals(phoneId)) {
                                    String number = phone.getAsJsonObject().get("number").getAsString();
                                    cb.onVerificationCodeSent(sendCode(account, number, method, callback));
                                    return;
                                }
                            }
                            cb.onError(error(400006, "Invalid parameter value"));
                        });
                    }
                }));
    }

    /** Sends a fresh code; the right code registers the phone if new and signs the account in. */
    private IVerifyCodeResolver sendCode(JsonObject account, String number, String method, GigyaLoginCallback<T> callback) {
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        Log.i("GigyaSms", "SMS to " + number + ": your verification code is " + code);
        return (provider, given, rememberDevice, cb) -> post(() -> {
            if (!code.equals(given)) {
                cb.onInvalidCode();
                return;
            }
            JsonArray phones = account.getAsJsonArray("phones");
            JsonObject phone = null;
            for (JsonElement p : phones) {
                if (p.getAsJsonObject().get("number").getAsString().equals(number)) {
                    phone = p.getAsJsonObject();
                }
            }
            if (phone == null) {
                phone = new JsonObject();
                phone.addProperty("id", UUID.randomUUID().toString());
                phone.addProperty("number", number);
                int shown = Math.max(0, number.length() - 2);
                phone.addProperty("obfuscated", number.substring(0, shown).replaceAll("\\d", "*") + number.substring(shown));
                phones.add(phone);
            }
            phone.addProperty("lastMethod", method);
            phone.addProperty("lastVerification", String.format(Locale.US, "%tFT%<tTZ", Calendar.getInstance(TimeZone.getTimeZone("UTC"))));
            cb.onResolved();
            signIn(account, callback);
        });
    }

    /** Links the provider once the caller proves the account: its password or a linked identity. */
    private ILinkAccountsResolver link(JsonObject account, String provider, GigyaLoginCallback<T> callback) {
        String email = account.getAsJsonObject("profile").get("email").getAsString();
        List<String> providers = providers(account);
        return new ILinkAccountsResolver() {
            public ConflictingAccounts getConflictingAccounts() {
                return new ConflictingAccounts() {
                    public String getLoginID() { return email; }
                    public List<String> getLoginProviders() { return providers; }
                };
            }

            public void linkToSite(String loginId, String password) {
                post(() -> linked(email.equalsIgnoreCase(loginId) && passwordOk(account, password), account, provider, callback));
            }

            public void linkToSocial(String providerName) {
                post(() -> linked(providers.contains(providerName) && email.equalsIgnoreCase(identity(providerName)),
                        account, provider, callback));
            }
        };
    }

    private void linked(boolean proven, JsonObject account, String provider, GigyaLoginCallback<T> callback) {
        if (!proven) {
            callback.onError(error(403042, "Invalid LoginID"));
            return;
        }
        if (!providers(account).contains(provider)) {
            account.getAsJsonArray("loginProviders").add(provider);
        }
        signIn(account, callback);
    }

    private void submit(String email, String password, GigyaPluginCallback<T> callback) {
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("email", email);
        form.put("password", password);
        callback.onBeforeSubmit(event("beforeSubmit", "formData", form));
        callback.onSubmit(event("submit", "formData", form));
        JsonObject account = find(email);
        if (account == null || !passwordOk(account, password)) {
            callback.onError(errorEvent(403042, "Invalid LoginID"));
        } else if (pending(account)) {
            callback.onError(errorEvent(206001, "Account Pending Registration"));
        } else {
            session = account;
            callback.onAfterSubmit(event("afterSubmit", "response", new GigyaApiResponse(0, null).asMap()));
            callback.onLogin(read(account));
        }
    }

    private static EditText field(Activity activity, String hint, String name, int variation, GigyaPluginCallback<?> callback) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        field.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                callback.onFieldChanged(event("fieldChanged", "field", name, "value", s.toString()));
            }
        });
        return field;
    }

    private static GigyaPluginEvent event(String name, Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("eventName", name);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new GigyaPluginEvent(map);
    }

    private static GigyaPluginEvent errorEvent(int code, String message) {
        Map<String, Object> response = new GigyaApiResponse(code, message).asMap();
        return event("error", "errorCode", String.valueOf(code), "statusCode", ((Integer) response.get("statusCode")).longValue(),
                "errorMessage", message, "callId", response.get("callId"));
    }

    private static GigyaError error(int code, String message) {
        return new GigyaError(new GigyaApiResponse(code, message));
    }

    private static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    private static JsonObject create(String email, String provider) {
        JsonObject account = new JsonObject();
        account.addProperty("UID", UUID.randomUUID().toString().replace("-", ""));
        JsonObject profile = new JsonObject();
        profile.addProperty("email", email);
        account.add("profile", profile);
        account.add("data", new JsonObject());
        JsonArray providers = new JsonArray();
        providers.add(provider);
        account.add("loginProviders", providers);
        account.add("phones", new JsonArray());
        SITE.add(account);
        return account;
    }

    private static JsonObject find(String email) {
        for (JsonObject account : SITE) {
            if (account.getAsJsonObject("profile").get("email").getAsString().equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private static String identity(String provider) {
        if (app == null || provider == null) {
            return null;
        }
        Account[] accounts = AccountManager.get(app).getAccountsByType(provider);
        return accounts.length == 0 ? null : accounts[0].name;
    }

    private static List<String> providers(JsonObject account) {
        List<String> list = new ArrayList<>();
        for (JsonElement provider : account.getAsJsonArray("loginProviders")) {
            list.add(provider.getAsString());
        }
        return list;
    }

    private static boolean passwordOk(JsonObject account, String password) {
        return password != null && account.has("password") && account.get("password").getAsString().equals(password);
    }

    /** Pending until data.press.terms.v1.blnAccepted is true. */
    private static boolean pending(JsonObject account) {
        JsonElement value = account;
        for (String key : new String[]{"data", "press", "terms", "v1", "blnAccepted"}) {
            value = value.isJsonObject() ? value.getAsJsonObject().get(key) : null;
            if (value == null) {
                return true;
            }
        }
        return !(value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean() && value.getAsBoolean());
    }

    /** Deep-merges the changes' profile and data (objects, or JSON text) into the account. */
    private static void update(JsonObject account, Object changes) {
        JsonElement tree = GSON.toJsonTree(changes);
        for (String key : new String[]{"profile", "data"}) {
            JsonElement value = tree.isJsonObject() ? tree.getAsJsonObject().get(key) : null;
            if (value != null && value.isJsonPrimitive()) {
                try {
                    value = JsonParser.parseString(value.getAsString());
                } catch (RuntimeException notJson) {
                    value = null;
                }
            }
            if (value != null && value.isJsonObject()) {
                merge(account.getAsJsonObject(key), value.getAsJsonObject());
            }
        }
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            JsonElement old = into.get(entry.getKey());
            if (old != null && old.isJsonObject() && entry.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), entry.getValue().getAsJsonObject());
            } else {
                into.add(entry.getKey(), entry.getValue());
            }
        }
    }
}
