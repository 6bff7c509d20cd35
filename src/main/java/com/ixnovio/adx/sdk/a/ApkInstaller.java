/*
 * Looks up process names and installed packages through the SDK's shared context, and downloads an
 * advertised APK and hands it to the system installer. install checks the context and URL, tells
 * the listener of the start, then a named worker thread runs download and posts either the
 * installer launch or the failure to the main looper. download picks the file name from the URL
 * and streams the response into the App_Cache folder. getProcessName asks ActivityManager first
 * and falls back to the process's /proc cmdline file.
 */
package com.ixnovio.adx.sdk.a;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.base.AdPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Process and package checks, and the download and install of an advertised app's APK: the file
 * goes into the SDK's cache folder (App_Cache under the app's external files) and the installer
 * opens it through the ADXProvider file provider.
 */
public final class ApkInstaller {

    /**
     * Returns the process name for the pid, or null when no source yields it. A missing context or
     * process list skips straight to reading /proc.
     */
    public static String getProcessName(int pid) {
        Context context = AdTool.getAdTool().getContext();
        ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // cmdline holds the arguments separated by NUL bytes; only the first, the process name, is
        // kept, and at most 256 bytes are read.
        try (InputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            // An empty file makes read return -1, so the loop never runs and the result is an
            // empty string, not null.
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end).trim();
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the package is installed. */
    public static boolean checkPackage(String packageName) {
        Context context = AdTool.getAdTool().getContext();
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flags 0 ask for no extra package data; a package that is not installed throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        // An empty string rather than null keeps callers free of null checks.
        return context == null ? "" : context.getPackageName();
    }

    public static void install(String url) {
        install(url, null);
    }

    /**
     * Downloads the APK off the main thread, then starts the system installer on it. The listener,
     * when given, hears of the start, the finish or the failure on the main thread.
     */
    public static void install(final String url, final LiquidAdDownloadListener listener) {
        final Context context = AdTool.getAdTool().getContext();
        final Handler main = new Handler(Looper.getMainLooper());
        // A missing context or URL returns silently, before any listener call.
        if (context == null || url == null) {
            return;
        }
        if (listener != null) {
            // This callback runs on the calling thread, before the worker starts, unlike the
            // finish and failure callbacks.
            listener.onDownloadStarted();
        }
        new Thread(() -> {
            try {
                File apk = download(context, url);
                // Posting to the main looper makes onDownloadFinished and the installer launch run
                // on the main thread.
                main.post(() -> {
                    if (listener != null) {
                        listener.onDownloadFinished();
                    }
                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // paths the provider under AdPaths.authority declares.
                    Uri uri = FileProvider.getUriForFile(context, AdPaths.authority, apk);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The read grant lets the installer open the content Uri; NEW_TASK allows
                    // starting from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    AdxHelper.startActivityFromContext(context, intent);
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (listener != null) {
                        // Any exception from download lands here; the listener gets code -1 and
                        // the message, or "null" when the exception has none.
                        listener.onDownloadFailed(-1, String.valueOf(e.getMessage()));
                    }
                });
            }
        }, "adx-apk-download").start();
    }

    private static File download(Context context, String url) throws Exception {
        File dir = new File(context.getExternalFilesDir(null), "App_Cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("no cache folder " + dir);
        }
        String name = Uri.parse(url).getLastPathSegment();
        File apk = new File(dir, name == null || !name.endsWith(".apk") ? Math.abs(url.hashCode()) + ".apk" : name);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // For an HTTP error status getInputStream throws IOException, which reaches the failure
        // callback.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Runs after both streams are closed, on success and on failure alike.
            connection.disconnect();
        }
        return apk;
    }
}
