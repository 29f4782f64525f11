package com.gigya.android.sdk;

import android.app.Application;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.api.GigyaApiResponse;

import java.util.List;
import java.util.Map;

/** Stand-in for the sign-in SDK (skeleton). */
public class Gigya<T extends GigyaAccount> {
    public static void setApplication(Application application) {}
    public static <V extends GigyaAccount> Gigya<V> getInstance(Class<V> accountClass) { return new Gigya<>(); }
    public boolean isLoggedIn() { return false; }
    public void socialLoginWith(List<String> providers, Map<String, Object> params, GigyaLoginCallback<T> callback) {}
    public void login(String provider, Map<String, Object> params, GigyaLoginCallback<T> callback) {}
    public void login(String email, String password, GigyaLoginCallback<T> callback) {}
    public void register(String email, String password, Map<String, Object> params, GigyaLoginCallback<T> callback) {}
    public void getAccount(boolean invalidate, GigyaCallback<T> callback) {}
    public void setAccount(T account, GigyaCallback<T> callback) {}
    public void showScreenSet(String screensSet, boolean fullScreen, Map<String, Object> params, GigyaPluginCallback<T> callback) {}
    public void logout(GigyaCallback<GigyaApiResponse> callback) {}
    public void forgotPassword(String loginId, GigyaCallback<GigyaApiResponse> callback) {}
}
