package com.gigya.android.sdk;

import com.gigya.android.sdk.network.GigyaError;

/** Stand-in for the sign-in SDK's result callback: a success value or an error. */
public abstract class GigyaCallback<T> {
    public abstract void onSuccess(T obj);
    public abstract void onError(GigyaError error);
}
