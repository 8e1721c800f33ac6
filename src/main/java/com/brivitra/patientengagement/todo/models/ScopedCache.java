package com.brivitra.patientengagement.todo.models;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static cache owned by one consumer at a time; a different owner clears it.
 */
public final class ScopedCache {
    /**
     * Keys are stored upper-cased with Locale.US, so lookups ignore case. A null key throws.
     */
    private static Map<String, Object> cache = new HashMap<>();
    private static String cacheOwner;

    /**
     * A read by anyone other than the current owner empties the cache and returns null. It does
     * not take ownership.
     */
    public static Object getValue(final String key, final String consumer) {
        if (cacheOwner != null && !cacheOwner.equals(consumer)) {
            clear();
            return null;
        }

        return cache.get(key.toUpperCase(Locale.US));
    }

    /**
     * Leaves cacheOwner unchanged.
     */
    public static void clear() {
        cache.clear();
    }

    //region Operations
    public static boolean putValue(String key, Object obj, final String setter) {
        //If set is a new setter, then we know the data is new. Clear out previous data
        if (cacheOwner != null && !cacheOwner.equals(setter)) {
            clear();
        }

        // Every put takes ownership. The method returns true when a non-null value was replaced.
        cacheOwner = setter;
        return cache.put(key.toUpperCase(Locale.US), obj) != null;
    }

    //endregion
}
