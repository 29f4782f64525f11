package com.gigya.android.sdk.account.models;

/** Stand-in for the sign-in SDK (skeleton). */
public class GigyaAccount {
}
