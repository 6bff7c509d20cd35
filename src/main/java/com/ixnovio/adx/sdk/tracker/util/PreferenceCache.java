package com.ixnovio.adx.sdk.tracker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides a cache mechanism for preference entries
 */
public final class PreferenceCache {

    /**
     * Set by the first getInstance call; the static putValue and getValue below use it.
     */
    private static PreferenceCache instance;
    private static SharedPreferences prefs;

    /**
     * Constructor
     * @param context context
     */
    private PreferenceCache(Context context) {
        prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Get the instance of this class
     * @param context context
     * @return instance
     */
    public synchronized static PreferenceCache getInstance(Context context) {
        // Only the first context is used; later calls ignore their argument.
        if (instance == null) {
            instance = new PreferenceCache(context);
        }
        return instance;
    }

    /**
     * Put a key/value pair
     * @param key key
     * @param value value
     */
    public static void putValue(String key, String value) {
        // getInstance must run first; otherwise prefs is null and synchronized throws
        // NullPointerException.
        synchronized (prefs) {
            // commit writes synchronously and blocks the calling thread until the write finishes.
            prefs.edit().putString(key, value).commit();
        }
    }

    /**
     * Get the value
     * @param key key
     * @return value
     */
    public static String getValue(String key) {
        synchronized (prefs) {
            return prefs.getString(key, null);
        }
    }
}
