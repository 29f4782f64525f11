/*
 * Caches the key/value rows of a content provider URI, keeping one shared instance per URI in a
 * static registry. zza(resolver, uri) returns that instance and creates it on the first request,
 * which registers a content observer. zzb(name) loads every row into an in-memory map on first use
 * and answers later lookups from that map. zze() drops the map so the next lookup queries again,
 * calls zzcz.zzd() and notifies the zzch listeners. zzd() unregisters every observer and empties
 * the registry.
 */
package com.google.android.gms.internal.auth;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.StrictMode;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class zzcg implements zzck {
    /**
     * Guarded by the zzcg.class monitor, because ArrayMap does not synchronize itself.
     */
    private static final Map<Uri, zzcg> zzb = new ArrayMap();
    /**
     * Query projection: rows are read by index, with column 0 as the key and column 1 as the
     * value.
     */
    public static final String[] zza = {"key", "value"};
    private final ContentObserver zze = new zzcf(this, null);
    private final Object zzf = new Object();
    private final List<zzch> zzh = new ArrayList();
    private final ContentResolver zzc;
    private volatile Map<String, String> zzg;
    private final Uri zzd;

    private zzcg(ContentResolver resolver, Uri uri) {
        Objects.requireNonNull(resolver);
        this.zzc = resolver;
        Objects.requireNonNull(uri);
        this.zzd = uri;
        // A SecurityException thrown by the registration escapes the constructor and is handled in
        // zza.
        resolver.registerContentObserver(uri, false, zze);
    }

    public static zzcg zza(ContentResolver resolver, Uri uri) {
        zzcg cache;
        synchronized (zzcg.class) {
            Map<Uri, zzcg> caches = zzcg.zzb;
            cache = caches.get(uri);
            // If construction throws SecurityException, the exception is swallowed, nothing is
            // registered and null is returned, so callers must handle null and the next call tries
            // again.
            if (cache == null) {
                try {
                    zzcg flagCache = new zzcg(resolver, uri);
                    try {
                        caches.put(uri, flagCache);
                        cache = flagCache;
                    } catch (SecurityException e) {
                        cache = flagCache;
                    }
                } catch (SecurityException e) {
                }
            }
        }
        return cache;
    }

    /**
     * The static synchronized method and the inner block lock the same zzcg.class monitor, so the
     * registry cannot change during teardown.
     */
    public static synchronized void zzd() {
        synchronized (zzcg.class) {
            for (zzcg cache : zzb.values()) {
                cache.zzc.unregisterContentObserver(cache.zze);
            }
            zzb.clear();
        }
    }

    @Override
    public final Object zzb(String name) {
        // Double-checked read of the volatile map: after the first load, lookups skip the lock.
        Map flags = zzg;
        if (flags == null) {
            synchronized (zzf) {
                flags = zzg;
                if (flags == null) {
                    // Disk reads are allowed for the query, and the previous policy is restored on
                    // every exit path, including thrown errors.
                    StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
                    try {
                        // Load all key/value rows from the content provider
                        flags = (Map) zzci.zza(() -> {
                            Cursor cursor = zzc.query(zzd, zza, null, null, null);
                            if (cursor == null) {
                                return Collections.emptyMap();
                            }
                            Map map;
                            try {
                                int count = cursor.getCount();
                                if (count == 0) {
                                    return Collections.emptyMap();
                                }
                                // Up to 256 rows go into an ArrayMap. Larger results use a HashMap
                                // with load factor 1.0, whose capacity is rounded up to a power of
                                // two: 300 rows give 512 slots and never trigger a resize.
                                if (count <= 256) {
                                    map = new ArrayMap(count);
                                } else {
                                    map = new HashMap(count, 1.0f);
                                }
                                while (cursor.moveToNext()) {
                                    map.put(cursor.getString(0), cursor.getString(1));
                                }
                            } finally {
                                cursor.close();
                            }
                            return map;
                        });
                        StrictMode.setThreadPolicy(policy);
                        zzg = flags;
                    } catch (SecurityException | SQLiteException | IllegalStateException e) {
                        // On these failures the map stays null, so this lookup answers from an
                        // empty map and the next lookup queries again.
                        flags = null;
                        StrictMode.setThreadPolicy(policy);
                        zzg = flags;
                    } catch (Throwable throwable) {
                        StrictMode.setThreadPolicy(policy);
                        throw throwable;
                    }
                }
            }
        }
        Map map = flags;
        if (map == null) {
            map = Collections.emptyMap();
        }
        // A key that is absent yields null.
        return (String) map.get(name);
    }

    public final void zze() {
        // Clearing under zzf waits for any load in progress, so the result of that load is dropped
        // instead of surviving the reset.
        synchronized (zzf) {
            zzg = null;
            zzcz.zzd();
        }
        // The listener list is iterated while holding the instance monitor.
        synchronized (this) {
            for (zzch listener : zzh) {
                listener.zza();
            }
        }
    }
}
