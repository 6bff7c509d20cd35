/*
 * Stores one-way boolean flags in the app's private SharedPreferences file, named after the
 * package. A flag reads false until setFlag writes true, and nothing here clears it.
 */
package com.ixnovio.union.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class FlagStore {
    private static FlagStore instance = null;
    private static SharedPreferences prefs = null;

    private FlagStore(Context context) {

        prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);

    }

    public static synchronized FlagStore getInstance(Context context) {
        if (instance == null)
            instance = new FlagStore(context);

        return instance;
    }

    /**
     * getInstance must run first, because prefs is assigned only in the constructor and locking on
     * a null prefs throws.
     */
    public static Boolean getFlag(String flag) {
        synchronized (prefs) {
            return prefs.getBoolean(flag, false);
        }
    }

    public static void setFlag(String flag) {
        synchronized (prefs) {
            prefs.edit().putBoolean(flag, true).commit();
        }
    }
}
