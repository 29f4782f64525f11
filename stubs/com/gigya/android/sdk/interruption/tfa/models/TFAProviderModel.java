package com.gigya.android.sdk.interruption.tfa.models;

/** Stand-in for the sign-in SDK (skeleton). */
public class TFAProviderModel {
}
