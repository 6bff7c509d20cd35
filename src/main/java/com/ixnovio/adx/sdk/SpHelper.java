/*
 * Static helpers over the SharedPreferences file named "AdLiquid", opened in private mode (0).
 * With a null context, every method does nothing, or returns "" for reads.
 */
package com.ixnovio.adx.sdk;

import android.content.Context;

public class SpHelper {

    public static String getString(Context context, String key, String defaultValue) {
        if (context != null) {
            return context.getSharedPreferences("AdLiquid", 0).getString(key, defaultValue);
        }
        // With a null context the result is an empty string, not defaultValue.
        return "";
    }

    /**
     * Clears only the "ad_config" key, not the whole preferences file.
     */
    public static void remove(Context context) {
        if (context != null) {
            context.getSharedPreferences("AdLiquid", 0).edit().remove("ad_config").apply();
        }
    }

    public static void setString(Context context, String key, String value) {
        if (context != null) {
            // apply() updates the in-memory values at once and writes them to disk in the
            // background.
            context.getSharedPreferences("AdLiquid", 0).edit().putString(key, value).apply();
        }
    }
}
