/*
 * Static helpers that gather device, app, storage and network properties for ad requests. Nearly
 * every reader catches its own exceptions and returns a fallback such as "", 0 or "unknow" instead
 * of throwing. Two pieces of state are shared across calls. The advertising ID is cached in a
 * static field and filled by a background fetch that getGaid(Context) starts. The derived device
 * UUID is persisted under "device_id" in PreferenceCache and reused on later calls.
 * computeSignature combines several readers with the native stringFromJNI, then turns its hex
 * result into a Base64 string.
 */
package com.ixnovio.adx.sdk.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.BuildConfig;
import com.ixnovio.adx.sdk.tracker.util.PreferenceCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class GlobalConfig {

    /**
     * The location fields start empty, and nothing in this class assigns them.
     */
    public static String latitude = "";
    public static String geoTime = "";
    /**
     * Advertising ID cached by getGaid(Context). It is volatile because the pool thread writes it
     * while callers read it on their own threads.
     */
    static volatile String gaid ;
    /**
     * True while a fetch is pending, so repeated getGaid calls start at most one fetch at a time.
     * It is cleared when that fetch ends, whether or not it succeeded.
     */
    static volatile boolean gaidRequested ;
    public static String geoAccuracy = "";
    public static String longitude = "";

    /**
     * Implemented in the native library loaded below. computeSignature passes eight identifier
     * strings plus the sub-package name and expects a hex string back.
     */
    public static native String stringFromJNI(Context context, String packageName, String libs,
                                              String misc, String traits, String preference,
                                              String transformed, String channelId, String sdkVersion,
                                              String subPackageName);

    static {
        try {
            System.loadLibrary("admob");
        } catch (UnsatisfiedLinkError e) {
            // Without the native library computeSignature fails and returns "".
        }
    }

    public static String getUserAgent(Context context) {
        return GlobalConfig.buildUserAgent(context);
    }

    public static String getTotalMemory() {
        return GlobalConfig.readTotalMemory();
    }

    public static String getDeviceId3(Context context) {
        return readDeviceId(context);
    }

    public static String getSubscriberId(Context context) {
        return readSubscriberId(context);
    }

    public static String getWifiMacAddress(Context context) {
        return GlobalConfig.readWifiMacAddress(context);
    }

    /**
     * Returns a fixed, hyphen-separated list of field names; no Wi-Fi scan happens here.
     */
    public static String getWifiScanFields() {
        return "ap_mac-rssi-ap_name-is_connected";
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        return GlobalConfig.readAndroidId(context);
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getOsRelease() {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * Sums the free bytes on the data partition and adds external storage only when it is mounted
     * and not emulated. The total is formatted for display with Formatter, and any exception
     * leaves the result as "".
     */
    public static String getAvailableStorageSize(Context context) {
        String storageSizeDisplay = "";
        try {
            File dataDirectory = Environment.getDataDirectory();
            StatFs stat = new StatFs(dataDirectory.getPath());
            // Free blocks times block size gives bytes. For example, 1,000,000 blocks of 4096
            // bytes gives 4,096,000,000 bytes.
            long availSize = (long) (stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
            // Emulated external storage lies on the data partition, which is counted already.
            if (GlobalConfig.isExternalStorageMounted() && !Environment.isExternalStorageEmulated())
            {
                File exrernalStorage = Environment.getExternalStorageDirectory();
                StatFs esstat = new StatFs(exrernalStorage.getPath());
                availSize += (long) (esstat.getAvailableBlocksLong() * esstat.getBlockSizeLong());
            }

            storageSizeDisplay = Formatter.formatFileSize(context, availSize);
        }
        catch (Exception e)
        {

        }

        return storageSizeDisplay;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getEscapedUserAgent(Context context) {
        String userAgent = GlobalConfig.buildUserAgent(context);
        try {
            StringBuffer sb = new StringBuffer();
            for (int i = 0, n = userAgent.length(); i < n; i++) {
                char c = userAgent.charAt(i);
                if (c > 0x1F && c < 0x7F) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            userAgent = sb.toString();
        } catch (Exception e) {
        }
        return userAgent;
    }

    public static String getMacAddress2() {
        return GlobalConfig.getNetworkMacAddress();
    }

    /**
     * Works like getAvailableStorageSize but multiplies by the total block count instead of the
     * free count.
     */
    public static String getTotalStorageSize(Context context) {
        String storageSizeDisplay = "";
        try {
            File dataDirectory = Environment.getDataDirectory();
            StatFs stat = new StatFs(dataDirectory.getPath());
            long allSize = (long) (stat.getBlockSizeLong() * stat.getBlockCountLong());
            if (GlobalConfig.isExternalStorageMounted() && !Environment.isExternalStorageEmulated()) {
                File exrernalStorage = Environment.getExternalStorageDirectory();
                StatFs esstat = new StatFs(exrernalStorage.getPath());
                allSize += (long) (esstat.getBlockSizeLong() * esstat.getBlockCountLong());
            }

            storageSizeDisplay =  Formatter.formatFileSize(context, allSize);
        } catch (Exception e) {

        }

        return storageSizeDisplay;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // Uses the current display metrics in pixels, giving for example "1080x2340".
        return widthPixels + "x" + heightPixels;
    }

    public static int getCarrierCode(Context context) {
        return GlobalConfig.getSimOperatorCode(context);
    }

    /**
     * Matches the SIM operator string by prefix and maps each listed prefix group to code 1, 2, 3
     * or 4. Any other value, an empty operator or an exception gives 0.
     */
    public static int getSimOperatorCode(Context context) {
        int nRet = 0;
        try {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(context.TELEPHONY_SERVICE);
            String IMSI = telManager.getSimOperator();

            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46004") ||
                    IMSI.startsWith("46007") || IMSI.startsWith("46008")) {
                nRet = 1;
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006") || IMSI.startsWith("46009")) {
                nRet = 2;
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
                nRet = 3;
            } else if (IMSI.startsWith("46020")) {
                nRet = 4;
            }

        } catch (Exception e) {

        }

        return nRet;
    }

    public static String getCpuCoreCount() {
        return  GlobalConfig.countCpuCores();
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int nVersionCode = 0;

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            nVersionCode = info.versionCode;
        } catch (Exception e) {

        }

        return nVersionCode;
    }

    public static String getPackageName(Context context) {
        // Guards against a null context so the string concatenation in getDeviceInfo never throws
        // here.
        if(context == null){
            return "";
        }
        return context.getPackageName();
    }

    /**
     * Reads the first line of /proc/meminfo and takes its second whitespace-separated token, which
     * is in kB. It divides that by 1024*1024 and rounds up. For example, "MemTotal: 3876544 kB"
     * gives 3.70, which becomes "4GB". Any read or parse failure returns "unknow".
     */
    private static String readTotalMemory() {
        String value;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            value = localBufferedReader.readLine().split("\\s+")[1];
            localBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "unknow";
        }
        int nValue = 0;
        if (value != null)
            nValue = (int) Math.ceil(new Float(Float.valueOf(value)
                    / (1024 * 1024)).doubleValue());
        return nValue + "GB";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readDeviceId(Context ctx) {
        String deviceId = "";
        try {
            TelephonyManager tm;
            tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
        }
        return deviceId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readSubscriberId(Context ctx) {
        String subscriberId = "";
        try {
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriberId;
    }

    /**
     * Walks every network interface and skips those without a hardware address. Each interface
     * that has one overwrites the result, so the last one in enumeration order wins.
     */
    private static String getNetworkMacAddress() {
        String macAddress = "";
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                byte[] macBytes = ni.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits followed by a colon. The trailing
                    // colon is then dropped, and the remaining colons are stripped below. For
                    // example, 0A:1B:2C:3D:4E:5F becomes "0A1B2C3D4E5F".
                    builder.append(String.format("%02X:", b));
                }

                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                macAddress = builder.toString();
                macAddress = macAddress.replaceAll(":", "");
            }
        } catch (Exception e) {
        }
        return macAddress;
    }

    private static boolean isExternalStorageMounted() {
        boolean bRet = false;

        try {
            String state = Environment.getExternalStorageState();
            bRet = Environment.MEDIA_MOUNTED.equals(state);

        } catch (Exception e) {

        }

        return bRet;
    }

    /**
     * Counts the entries under /sys/devices/system/cpu whose whole name is "cpu" followed by a
     * digit, so cpu0 to cpu7 gives "8". Names such as "cpufreq" are not counted.
     */
    private static String countCpuCores() {
        try {
            class CpuFileFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }

                    return false;
                }
            }

            File file = new File("/sys/devices/system/cpu/");
            File[] files = file.listFiles(new CpuFileFilter());
            // If listFiles returns null, the NullPointerException is caught and the method returns
            // "unknow".
            return files.length + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "unknow";
    }

    private static String readAndroidId(Context ctx) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(
                    ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * Takes the MAC from the current Wi-Fi connection info. Any exception leaves "".
     */
    private static String readWifiMacAddress(Context ctx) {
        String wifiMacAddress = "";
        try {
            WifiManager wifi = (WifiManager) ctx
                    .getSystemService(Context.WIFI_SERVICE);
            wifiMacAddress = wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wifiMacAddress;
    }

    /**
     * Tries three sources in order. On API 17 and above it uses WebSettings.getDefaultUserAgent,
     * falling back to a fixed string if that throws. Below API 17 it reflects on the
     * WebSettings(Context, WebView) constructor. Any exception escaping those paths tries a new
     * WebView's settings, and then the fixed string.
     */
    private static String buildUserAgent(Context context) {
        String userAgent = "";


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } catch (Exception e) {
                    userAgent = "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";
                }
            } else {
                Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                constructor.setAccessible(true);
                WebSettings settings = null;
                try {
                    settings = constructor.newInstance(context, null);
                    userAgent = settings.getUserAgentString();
                } finally {
                    // Resets the constructor's accessibility even when newInstance or
                    // getUserAgentString throws.
                    constructor.setAccessible(false);
                }
            }
        } catch (Exception e) {
            try {
                userAgent = new WebView(context).getSettings().getUserAgentString();
            } catch (Exception ep) {
                userAgent = "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";
            }
        }
        return userAgent;
    }
    /**
     * Returns the cached ID immediately. If it is empty, the context is non-null and no fetch is
     * pending, it also starts a background fetch. The first call therefore usually returns null,
     * and later calls see the fetched ID. The method is synchronized so that checking and setting
     * gaidRequested happens as one step across threads.
     */
    public static synchronized String getGaid(Context context){
        //未获取
        if (TextUtils.isEmpty(gaid) && context!=null && !gaidRequested ){
            //请求中
            gaidRequested = true;
            Log.e("GOOGLE_AD_ID","updateGaidInfo");

            // Creates a new pool for each fetch: zero core threads and one worker, which ends
            // after 30 idle seconds. Its queue is unbounded.
            ThreadPoolExecutor threadPoolExecutor=new ThreadPoolExecutor(
                    0,
                    1,
                    30,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>()
            );

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {


                    try {
                        Log.e("GOOGLE_AD_ID","getAdvertisingIdInfo start");
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context) ;
                        gaid = info.getId();
                        // The limit-ad-tracking flag is only logged and is not stored anywhere.
                        String lat = AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled() ? "1" : "0";
                        gaidRequested = false;
                        Log.e("GOOGLE_AD_ID","idfa: "+gaid);
                        Log.e("GOOGLE_AD_ID","lat "+lat);
                    } catch (Exception e) {
                        Log.e("GOOGLE_AD_ID","idfa error: "+e.getMessage());
                        e.printStackTrace();
                        // Clearing the flag on failure too lets a later getGaid(Context) retry
                        // while the ID is still empty.
                        gaidRequested = false;
                    }
                }
            });




        }

        return gaid;
    }
    /**
     * Reads the cache without ever starting a fetch.
     */
    public static String getGaid() {
        return gaid;
    }

    public static String getCpuName() {
        // The name is on the "Processor" line of older ARM kernels, "model name" on x86 and
        // "Hardware" on newer ARM ones; "processor" lines hold only an index.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Splits on the first colon, allowing optional spaces before it and requiring at
                // least one after it. The limit of 2 keeps any later colons inside the value. For
                // example, "model name\t: Example CPU" gives the key "model name" and the value
                // "Example CPU". The first matching line wins, and "unknow" is returned if none
                // matches.
                String[] array = line.split("\\s*:\\s+", 2);
                if (array.length == 2 && (array[0].equals("Processor") || array[0].equals("model name") || array[0].equals("Hardware"))) {
                    for (int i = 0; i < array.length; i++) {
                        Log.e("GlobalConfig", "getCpuName" + (array[i]));
                    }
                    return array[1];
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return "unknow";
    }

    private static String getAppName(Context context) {
        String value = "";
        try {
            ApplicationInfo info = context.getApplicationInfo();
            PackageManager manager = context.getPackageManager();
            // The label is cast to String; any failure, including a failed cast, leaves "".
            value = (String) manager.getApplicationLabel(info);
        } catch (Exception e) {

        }

        return value;
    }

    public static String getVersionName(Context context) {
        String nVersionName = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            nVersionName = pi.versionName;
        } catch (Exception e) {
        }

        return nVersionName;
    }

    /**
     * Builds one label:value line per property, separated by CRLF. Note that it calls
     * getGaid(Context), which may start a fetch, and getUniqueDeviceId, which writes "device_id".
     */
    public static String getDeviceInfo(Context context) {
        String deviceInfo = "";
        deviceInfo = "应用名称:" + GlobalConfig.getAppName(context) + "\r\n";
        deviceInfo = deviceInfo + "应用包名称:" + GlobalConfig.getPackageName(context) + "\r\n";
        deviceInfo = deviceInfo + "应用版本名称:" + GlobalConfig.getVersionName(context) + "\r\n";
        deviceInfo = deviceInfo + "应用版本号:" + GlobalConfig.getVersionCode(context) + "\r\n";
        deviceInfo = deviceInfo + "手机型号:" + android.os.Build.MODEL + "\r\n";
        deviceInfo = deviceInfo + "Aaid唯一识别码:" + GlobalConfig.getGaid(context) + "\r\n";
        deviceInfo = deviceInfo + "deviceId:" + GlobalConfig.getUniqueDeviceId(context) + "\r\n";
        deviceInfo = deviceInfo + "carrierCode:" + GlobalConfig.getSimOperatorCode(context) + "\r\n";

        return deviceInfo;

    }

    /**
     * Reuses the stored "device_id" if one exists. Otherwise it builds a name-based UUID from the
     * IMEI plus the Wi-Fi MAC. When the IMEI is empty or the all-zero value, it uses the Android
     * ID plus the MAC instead, unless the Android ID equals the listed value, in which case it
     * uses a random UUID. Some resulting UUIDs are swapped for random ones. The result is written
     * back on every call.
     */
    public static String getUniqueDeviceId(Context ctx) {
        UUID uuid = null;
        try {
            // getInstance(ctx) runs before the static getValue and putValue calls; keep that order
            // when changing this method.
            PreferenceCache.getInstance(ctx);
            String id = PreferenceCache.getValue("device_id");
            if (id != null) {
                // A malformed stored value makes fromString throw. The catch then returns "" and
                // writes nothing.
                uuid = UUID.fromString(id);
            } else {
                final String imei = GlobalConfig.readDeviceId(ctx);
                final String androidId = GlobalConfig.readAndroidId(ctx);
                final String wifiIMEI = GlobalConfig.readWifiMacAddress(ctx);
                if (!TextUtils.isEmpty(imei) && !"000000000000000".equals(imei)) {
                    // A null MAC is concatenated as "null". For example, IMEI "123" with no MAC
                    // hashes the bytes of "123null".
                    uuid = UUID.nameUUIDFromBytes((imei + wifiIMEI).getBytes("utf8"));
                    // Identifiers known to be shared by many devices are replaced by a random one
                    if("4ba36d23-a78c-3393-b490-0ef38019d8ff".equals(uuid.toString())){
                        uuid = UUID.randomUUID();
                    }else if("a739e25e-1b02-3ac2-89d8-f5d10fbc8856".equals(uuid.toString())){
                        uuid = UUID.randomUUID();
                    }
                } else if ("9774d56d682e549c".equals(androidId)) {
                    uuid = UUID.randomUUID();
                } else {
                    uuid = UUID.nameUUIDFromBytes((androidId + wifiIMEI).getBytes("utf8"));
                }
            }
            // This check also applies to a UUID read from the cache, so a stored value of this
            // form is replaced and rewritten.
            if("d41d8cd9-8f00-3204-a980-0998ecf8427e".equals(uuid.toString())){
                uuid = UUID.randomUUID();
            }
            PreferenceCache.getInstance(ctx);
            // Written even when the value came from the cache, so every call leaves "device_id"
            // set to the returned UUID.
            PreferenceCache.putValue("device_id", uuid.toString());
        } catch (Exception ex) {
        }
        // The result is "" only when an exception happened before any UUID was assigned.
        return uuid == null ? "" : uuid.toString();
    }

    /**
     * Collects eight identifier strings, replaces any null with the text "null", and passes them
     * to stringFromJNI. It left-pads the native hex result to at least 32 characters, decodes it
     * into bytes, and Base64-encodes those bytes. Any Throwable, including a link error from the
     * native call, returns "".
     */
    public static String computeSignature(Context context, String appId, String routeList,
                                          String subPackageName) {

        String signature = "";
        try {
            String uniqueDeviceId = GlobalConfig.getUniqueDeviceId(context);
            String deviceId = GlobalConfig.readDeviceId(context);
            String wifiMacAddress = GlobalConfig.readWifiMacAddress(context);
            String androidId = GlobalConfig.readAndroidId(context);
            String channelId = AdTool.getAdTool().getChannel();

            String[] temp = new String[8];
            temp[0] = appId;
            temp[1] = routeList;
            temp[2] = uniqueDeviceId;
            temp[3] = deviceId;
            temp[4] = wifiMacAddress;
            temp[5] = androidId;
            temp[6] = channelId;
            temp[7] = BuildConfig.VERSION_NAME;
            for (int i = 0; i < temp.length; i++) {
                temp[i] = temp[i] == null ? "null" : temp[i];
            }
            String jniResult = GlobalConfig.stringFromJNI(context, temp[0], temp[1], temp[2],
                    temp[3], temp[4], temp[5], temp[6], temp[7], subPackageName);
            // For example, a 30-character result gets two leading zeros, making 32 hex characters
            // that decode to 16 bytes.
            while (jniResult.length() < 32) {
                jniResult = "0" + jniResult;
            }
            // Decode the native hex string into bytes
            byte[] b = new byte[jniResult.length() / 2];
            char[] hexs = jniResult.toCharArray();
            int[] hex = new int[2];

            // Each pass reads the pair at i and i+1 and writes one byte at j. The extra i++ at the
            // end of the body makes i advance by two per byte. For example, "7F" gives 0x70 | 0x0F
            // = 0x7F.
            for (int i = 0, j = 0; i < hexs.length; i++, j++) {
                int offset;
                for (int k = 0; k < 2; k++) {
                    offset = i + k;
                    if (hexs[offset] >= '0' && hexs[offset] <= '9') {
                        hex[k] = hexs[offset] - '0';
                    } else if (hexs[offset] >= 'A' && hexs[offset] <= 'F') {
                        hex[k] = hexs[offset] - 'A' + 10;
                    } else if (hexs[offset] >= 'a' && hexs[offset] <= 'f') {
                        hex[k] = hexs[offset] - 'a' + 10;
                    }
                }
                hex[0] = (hex[0] & 0xf) << 4;
                hex[1] = hex[1] & 0xf;
                int ret = hex[0] | hex[1];
                b[j] = (byte) ret;
                i++;
            }

            // NO_PADDING and NO_WRAP give a single line with no trailing padding, so 16 bytes
            // encode to 22 characters.
            signature = Base64.encodeToString(b, Base64.NO_PADDING | Base64.NO_WRAP);

            // Three replaceAll passes follow, each with a pattern or replacement built from a
            // one-byte array. The third pass deletes every match.
            signature = signature.replaceAll("\\+", new String(new byte[]{0x2D}));
            signature = signature.replaceAll(new String(new byte[]{0x2F}), "_");
            signature = signature.replaceAll(new String(new byte[]{0x3D}), "");

        } catch (Throwable e) {

        }
        return signature;
    }
}
