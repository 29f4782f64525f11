/*
 * Memoizing wrapper around a delegate supplier. The first zza() call runs the delegate once under
 * the instance lock and caches the result, null included. Later calls return the cached value
 * without locking. The delegate is kept. Both cache fields are transient, so a deserialized copy
 * starts with the flag false and computes its value again.
 */
package com.google.android.gms.internal.auth;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.CheckForNull;

final class zzdh<T> implements zzdg<T>, Serializable {
    final zzdg<T> zza;
    /**
     * zzc is written before this volatile flag, so a thread that reads true also sees the cached
     * value.
     */
    transient volatile boolean zzb;
    @CheckForNull
    transient T zzc;

    public zzdh(zzdg<T> supplier) {
        Objects.requireNonNull(supplier);
        this.zza = supplier;
    }

    @Override
    public final String toString() {
        Object description;
        if (this.zzb) {
            String valueString = String.valueOf(this.zzc);
            // The 25 extra characters are "<supplier that returned " (24) plus ">" (1). Before the
            // first call, the delegate is described instead.
            description = new StringBuilder(valueString.length() + 25).append("<supplier that returned ").append(valueString).append(">").toString();
        } else {
            description = this.zza;
        }
        String descriptionString = String.valueOf(description);
        // The 19 extra characters are "Suppliers.memoize(" (18) plus ")" (1).
        return new StringBuilder(descriptionString.length() + 19).append("Suppliers.memoize(").append(descriptionString).append(")").toString();
    }

    @Override
    public final T zza() {
        // Double-checked locking: only the first callers contend for the lock, and the flag test
        // is repeated inside so the delegate runs once.
        if (!this.zzb) {
            synchronized (this) {
                if (!this.zzb) {
                    T t = this.zza.zza();
                    this.zzc = t;
                    this.zzb = true;
                    return t;
                }
            }
        }
        return this.zzc;
    }
}
