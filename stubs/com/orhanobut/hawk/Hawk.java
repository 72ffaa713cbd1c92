// Stand-in for Hawk 2 (com.orhanobut:hawk, not on Maven Central): a key-value store kept in memory.
package com.orhanobut.hawk;

import java.util.concurrent.ConcurrentHashMap;

public class Hawk {
    /**
     * Memory only, lost with the process; Hawk persists its entries to storage.
     */
    private static final ConcurrentHashMap<String, Object> STORE = new ConcurrentHashMap<>();

    public static <T> boolean put(String key, T value) {
        if (key == null) {
            return false;
        }
        if (value == null) {
            STORE.remove(key);
        } else {
            STORE.put(key, value);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        return (T) STORE.get(key);
    }

    public static <T> T get(String key, T defaultValue) {
        T v = get(key);
        return v == null ? defaultValue : v;
    }
}
