package com.ixnovio.adx.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixnovio.adx.sdk.a.AccessibilityMonitor;
import com.ixnovio.adx.sdk.tracker.ReportConstants;
import com.ixnovio.adx.sdk.tracker.ReportHandler;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Device checks that tell the ad server and the reports whether the app may be running in a
 * tampered environment: a VPN, USB debugging, a Wi-Fi proxy, a virtual (cloned) app space, root,
 * an emulator or a hook framework, and how many accessibility services are on.
 */
public final class AdxCheatingCheckUtils {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    /** Reports the environment checks (virtual app, root, emulator, hook). */
    public static void checkIsRunningInVirtualApk() {
        ReportHandler.onEvent(ReportConstants.CHEATING_CHECK_FILES, environment());
    }

    /** Reports the user-side checks (VPN, USB debugging, proxy, accessibility services). */
    public static void reportUserStatus() {
        Context context = AdTool.getAdTool().getContext();
        Map<String, String> params = new HashMap<>();
        params.put(ReportConstants.IS_VPN, String.valueOf(isDeviceInVPN()));
        params.put(ReportConstants.IS_USB, String.valueOf(isOpenedUSBDebug(context)));
        params.put(ReportConstants.IS_WIFI_PROXY_CHEAT, String.valueOf(isWifiProxy(context)));
        AccessibilityMonitor.getInstance().getEnabledServices();
        params.put(ReportConstants.SERVICE_COUNTS, String.valueOf(AccessibilityMonitor.getInstance().enabledServiceCount));
        ReportHandler.onEvent(ReportConstants.CHEATING_USER_STATUS, params);
    }

    /** True while a network interface of a VPN (tun or ppp) is up. */
    public static boolean isDeviceInVPN() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isOpenedUSBDebug(Context context) {
        return context != null && Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    /** The environment checks as "key=true|false" pairs joined by "&", sent with the config request. */
    public static String getDeviceStatus() {
        StringBuilder status = new StringBuilder();
        for (Map.Entry<String, String> entry : environment().entrySet()) {
            status.append(status.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return status.toString();
    }

    private static Map<String, String> environment() {
        Map<String, String> checks = new HashMap<>();
        checks.put(ReportConstants.IS_VIRTUAL_APK, String.valueOf(isVirtualApk()));
        checks.put(ReportConstants.IS_ROOT, String.valueOf(isRooted()));
        checks.put(ReportConstants.IS_EMULATOR, String.valueOf(Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")));
        checks.put(ReportConstants.IS_HOOK, String.valueOf(isHooked()));
        return checks;
    }

    /** A cloned app space keeps the app's files outside the app's own data directory. */
    private static boolean isVirtualApk() {
        Context context = AdTool.getAdTool().getContext();
        return context != null && !context.getFilesDir().getPath().contains(File.separator + context.getPackageName() + File.separator);
    }

    private static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHooked() {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
