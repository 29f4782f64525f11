package com.gigya.android.sdk.interruption.tfa;

/** Stand-in for the sign-in SDK's two-factor resolver factory: hands out the resolvers it holds. */
public class TFAResolverFactory {
    private final Object[] resolvers;

    public TFAResolverFactory(Object... resolvers) {
        this.resolvers = resolvers;
    }

    public <V> V getResolverFor(Class<V> resolverClass) {
        for (Object resolver : resolvers) {
            if (resolverClass.isInstance(resolver)) {
                return resolverClass.cast(resolver);
            }
        }
        return null;
    }
}
