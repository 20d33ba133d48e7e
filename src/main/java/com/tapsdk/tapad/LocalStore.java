/*
 * Reads and writes single values in private SharedPreferences files, one per store id, named
 * tapad_store_ followed by the id. The application context must be set before any call.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept by the component in numbered stores (1, 2, ...), each a preferences file. */
public final class LocalStore {
    private static final LocalStore INSTANCE = new LocalStore();

    public static LocalStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences store(int storeId) {
        Context context = AppContextHolder.context;
        if (context == null) {
            // Throws rather than returning null, so every get and put fails at once while no
            // context exists.
            throw new IllegalStateException("no application context");
        }
        return context.getSharedPreferences("tapad_store_" + storeId, Context.MODE_PRIVATE);
    }

    /** The value under key if it is of the given type, else null. */
    public Object get(String key, Class<?> type, int storeId) {
        // getAll reads the file's whole map to fetch one key. A missing key, or a value of another
        // type, gives null: asking for Long on a stored int returns null.
        Object value = store(storeId).getAll().get(key);
        return type.isInstance(value) ? value : null;
    }

    public void put(String key, Object value, int storeId) {
        SharedPreferences.Editor editor = store(storeId).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, null included, is stored as its string form. So null becomes the
            // text "null", and a Double comes back only as a String.
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, but a read right after it sees the new value from
        // memory.
        editor.apply();
    }
}
