/*
 * Immutable value pairing a required Context with an optional supplier. Equality and the hash
 * cover both fields, and toString prints them as FlagsContext.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;

import java.util.Objects;

import javax.annotation.Nullable;

final class zzcd extends zzcy {
    private final Context zza;
    /**
     * May be null; equals and hashCode treat a null supplier as its own value.
     */
    private final zzdg<zzde<zzco>> zzb;

    public zzcd(Context context, @Nullable zzdg<zzde<zzco>> supplier) {
        this.zza = Objects.requireNonNull(context, "Null context");
        this.zzb = supplier;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Fields are compared through the zzcy accessors, so any zzcy with an equal context and
        // supplier counts as equal to this one.
        if (object instanceof zzcy) {
            zzcy other = (zzcy) object;
            if (!this.zza.equals(other.zza())) {
                return false;
            }
            zzdg<zzde<zzco>> supplier = this.zzb;
            if (supplier == null ? other.zzb() == null : supplier.equals(other.zzb())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The result is ((contextHash ^ 1000003) * 1000003) ^ supplierHash, where a null supplier
        // contributes 0 and leaves the context term unchanged.
        int hashCode = (this.zza.hashCode() ^ 1000003) * 1000003;
        zzdg<zzde<zzco>> supplier = this.zzb;
        return hashCode ^ (supplier == null ? 0 : supplier.hashCode());
    }

    @Override
    public final String toString() {
        String contextString = String.valueOf(this.zza);
        String overridesString = String.valueOf(this.zzb);
        // The 46 extra characters are the fixed text: "FlagsContext{context=" (21), ",
        // hermeticFileOverrides=" (24) and "}" (1).
        return new StringBuilder(contextString.length() + 46 + overridesString.length()).append("FlagsContext{context=").append(contextString).append(", hermeticFileOverrides=").append(overridesString).append("}").toString();
    }

    @Override
    public final Context zza() {
        return this.zza;
    }

    @Override
    @Nullable
    public final zzdg<zzde<zzco>> zzb() {
        return this.zzb;
    }
}
