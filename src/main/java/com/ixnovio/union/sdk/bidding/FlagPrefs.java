package com.ixnovio.union.sdk.bidding;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags in app-private preferences. Flags can only be set true here and are never cleared.
 */
public final class FlagPrefs {

    private static FlagPrefs instance;
    private static SharedPreferences prefs;

    /**
     * Constructor (Private)
     */
    private FlagPrefs(Context context) {
        // getFlag and setFlag lock on this static field, so getInstance must run first.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Retrieves the boolean value with the given key.
     */
    public static Boolean getFlag(String key) {
        synchronized (prefs) {
            return prefs.getBoolean(key, false);
        }
    }

    /**
     * Ensure that only one instance of <this> is ever created.
     */
    public synchronized static FlagPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new FlagPrefs(context);
        }
        return instance;
    }

    /**
     * Sets the boolean value to TRUE in the preferences with the given key.
     */
    public static void setFlag(String key) {
        synchronized (prefs) {
            prefs.edit().putBoolean(key, true).commit();
        }
    }
}
