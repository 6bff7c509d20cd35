/*
 * Returns the user agent held in memory, loading it from the cache file when empty. The first call
 * also starts a thread that reads the WebView default and overwrites both memory and file. Until
 * that thread finishes, callers get the file value, or null if no file exists. The refresh runs
 * once per process because webUaLoading is never reset.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the user agent in memory and in the file "fenreria.useragent" in the app files dir.
 */
class UserAgentCache {

    /**
     * volatile because the background thread writes it without holding the class lock.
     */
    private static volatile String userAgent;
    /**
     * Read and set only inside the synchronized getUserAgent.
     */
    private static boolean webUaLoading;

    public static synchronized String getUserAgent(final Context context) {
        final long start = System.currentTimeMillis();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = readCacheUserAgent(context);
            String log = "readCacheUserAgent: " + userAgent;
        }
        if (!webUaLoading) {
            webUaLoading = true;
            new Thread() {
                @Override
                public void run() {
                    userAgent = readWebUserAgent(context);
                    saveUserAgent(context, userAgent);
                    String log = "readWebUserAgent child thread: " + userAgent;
                }
            }.start();
        }
        String log = "getUserAgent, used: " + (System.currentTimeMillis() - start) + "ms";
        return userAgent;
    }

    /**
     * Returns false only if createNewFile reports false. An IOException from createNewFile is
     * printed, and the write is still attempted.
     */
    private static boolean saveUserAgent(Context context, String ua) {
        boolean ret = false;
        File file = new File(context.getFilesDir(), "fenreria.useragent");
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileUtils.writeFile(file, ua, "utf-8");
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Falls back to the http.agent system property on API levels below 17 or when an exception is
     * thrown.
     */
    private static String readWebUserAgent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Exception ignore) {
            }
        }
        return System.getProperty("http.agent");
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    private static String readCacheUserAgent(Context context) {
        File file = new File(context.getFilesDir(), "fenreria.useragent");
        String s = null;
        if (file.exists()) {
            try {
                s = FileUtils.readFile(file, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return s;
    }
}
