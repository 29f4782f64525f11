package com.gigya.android.sdk.interruption.tfa;

/** Stand-in for the sign-in SDK (skeleton). */
public class TFAResolverFactory {
    public <V> V getResolverFor(Class<V> resolverClass) { return null; }
}
