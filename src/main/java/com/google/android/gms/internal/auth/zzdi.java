/*
 * Memoizing wrapper that runs its delegate once and then releases it. A null delegate marks the
 * value as computed, and toString reports the cached result instead of the delegate. The first
 * zza() call runs under the instance lock. Later calls read the cached value after checking the
 * volatile flag. The class is not serializable.
 */
package com.google.android.gms.internal.auth;

import java.util.Objects;

import javax.annotation.CheckForNull;

final class zzdi<T> implements zzdg<T> {
    @CheckForNull
    volatile zzdg<T> zza;
    /**
     * zzc is not volatile, so its visibility depends on this flag being written after it.
     */
    volatile boolean zzb;
    @CheckForNull
    T zzc;

    public zzdi(zzdg<T> supplier) {
        Objects.requireNonNull(supplier);
        this.zza = supplier;
    }

    @Override
    public final String toString() {
        Object description;
        // The field is read once into a local so a concurrent first call cannot null it between
        // the check and the use.
        zzdg<T> supplier = this.zza;
        if (supplier == null) {
            String valueString = String.valueOf(this.zzc);
            description = new StringBuilder(valueString.length() + 25).append("<supplier that returned ").append(valueString).append(">").toString();
        } else {
            description = supplier;
        }
        String descriptionString = String.valueOf(description);
        return new StringBuilder(descriptionString.length() + 19).append("Suppliers.memoize(").append(descriptionString).append(")").toString();
    }

    @Override
    public final T zza() {
        if (!this.zzb) {
            synchronized (this) {
                if (!this.zzb) {
                    zzdg<T> supplier = this.zza;
                    // With the lock held and the flag still false, the delegate has not been
                    // released yet, so this check passes.
                    Objects.requireNonNull(supplier);
                    T t = supplier.zza();
                    this.zzc = t;
                    this.zzb = true;
                    // Drop the delegate once its value is cached
                    this.zza = null;
                    return t;
                }
            }
        }
        return this.zzc;
    }
}
