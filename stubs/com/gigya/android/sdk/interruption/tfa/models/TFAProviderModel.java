package com.gigya.android.sdk.interruption.tfa.models;

/** Stand-in for the sign-in SDK's two-factor provider model: the provider's name. */
public class TFAProviderModel {
    private final String name;

    public TFAProviderModel(String name) {
        this.name = name;
    }
}
