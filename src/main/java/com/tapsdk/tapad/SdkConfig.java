/*
 * Keeps named switches in a concurrent map behind one shared instance, and hands a value back only
 * when it has the type the caller asks for.
 */
package com.tapsdk.tapad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK's switches, by name. */
public final class SdkConfig {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    /**
     * Holds the one shared instance, created the first time Holder is touched.
     */
    public static final class Holder {
        public static final SdkConfig INSTANCE = new SdkConfig();
    }

    /** The value under key if it is of the given type, else the default. */
    public Object get(String key, Class<?> type, Object defaultValue) {
        Object value = values.get(key);
        // A missing key yields null, which isInstance rejects, so the default comes back; so does
        // a value stored under another type, such as a String read as Boolean.
        return type.isInstance(value) ? value : defaultValue;
    }

    public void put(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so storing null throws.
        values.put(key, value);
    }
}
