/* Stand-in for the SafeDK logger (vendor AAR): writes to the Android log. */
package com.safedk.android.utils;

public class Logger {
    public static void d(String message) {
        android.util.Log.d("SafeDK", message);
    }
}
