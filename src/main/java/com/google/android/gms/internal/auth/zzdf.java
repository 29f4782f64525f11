/*
 * Holder of a present value: zzb() always reports true and zza() returns the wrapped value.
 * Equality and the hash follow the wrapped value, and toString renders it as Optional.of(...).
 */
package com.google.android.gms.internal.auth;

import javax.annotation.CheckForNull;

final class zzdf<T> extends zzde<T> {
    private final T zza;

    public zzdf(T data) {
        this.zza = data;
    }

    @Override
    public final boolean equals(@CheckForNull Object object) {
        // Only another zzdf can be equal, and only when the wrapped values are equal.
        if (object instanceof zzdf) {
            return this.zza.equals(((zzdf) object).zza);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal wrapped values give equal hashes, because the same fixed offset is added to each.
        return this.zza.hashCode() + 1502476572;
    }

    @Override
    public final String toString() {
        String valueString = String.valueOf(this.zza);
        // The 13 extra characters are "Optional.of(" (12) plus ")" (1).
        return new StringBuilder(valueString.length() + 13).append("Optional.of(").append(valueString).append(")").toString();
    }

    @Override
    public final T zza() {
        return this.zza;
    }

    @Override
    public final boolean zzb() {
        return true;
    }
}
