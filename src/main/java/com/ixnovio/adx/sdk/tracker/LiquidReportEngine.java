/*
 * Sends tracking events to an Aliyun Log Service logstore through the SLS Android producer client.
 * The constructor builds one LogProducerClient from a config that batches, compresses and persists
 * logs to a file under the app's files directory. onEvent then turns each event name and parameter
 * map into one log item, filled with app, device, locale, location and user fields, and hands it
 * to that client. UserInfo is held statically, so setUserInfo affects every instance, and the
 * endpoint is resolved once when the class loads. If construction fails, the client stays null and
 * events are dropped.
 */
package com.ixnovio.adx.sdk.tracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.BuildConfig;
import com.ixnovio.adx.sdk.ReportEngine;
import com.ixnovio.adx.sdk.util.ConfigUtil;
import com.ixnovio.adx.sdk.a.LocaleUtil;
import com.ixnovio.adx.sdk.base.GlobalConfig;
import com.ixnovio.adx.sdk.model.UserInfo;
import com.ixnovio.adx.sdk.tracker.util.NetworkUtil;
import com.ixnovio.adx.sdk.tracker.util.SessionUtil;

import java.io.File;
import java.util.Map;

public class LiquidReportEngine implements ReportEngine {
    private static final String TAG = "LiquidReportEngine";
    private final static String[] keyW = new String[]{
            "a",
            "b",
            "c",
            "d",
            "e",
            "f",
            "g",
            "h",
            "i",
            "j",
            "k",
            "l",
            "m",
            "n",
            "o",
            "p",
            "q",
            "r",
            "s",
            "t",
            "u",
            "v",
            "w",
            "x",
            "y",
            "z"};

    private final static String[] keyD = new String[]{
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z"};

    private final static String[] keyN = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    private static final String endpoint;

    static {
        ConfigUtil.init();
        endpoint = ConfigUtil.getEndpoint();
    }

    private Context context;
    private boolean debug;
    private String channel;
    /**
     * Static and shared by all instances; stays null until setUserInfo is called, and while null
     * onEvent omits user_id, gender and create_time.
     */
    private static UserInfo userInfo = null;
    /**
     * Null when the context was null or the producer threw during setup; onEvent checks it first
     * and returns without logging.
     */
    private LogProducerClient logClient2;

    public LiquidReportEngine(Context context, boolean debug, String channel) {
        super();
        // A null context leaves every field unset, including the client, so the object exists but
        // reports nothing.
        if (context == null) {
            Log.d(TAG, "liquid report engine init failed, context is null");
            return;
        }
        this.context = context;
        this.debug = debug;
        this.channel = channel;

        initAliyunSLS(context);
        Log.d(TAG, "liquid report engine init successfully");
    }

    /**
     * Logs a message in chunks of at most 3072 characters.
     */
    public static void i(String tag, String msg) {
        if (null == tag || tag.length() == 0
                || null == msg || msg.length() == 0) {
            return;
        }

        if (msg.length() <= 3072) {
            Log.i(tag, msg);
            return;
        }

        // Peels off 3072-character prefixes until the rest fits; a 7000-character message logs
        // 3072, then 3072, then the final 856 after the loop.
        while (msg.length() > 3072) {
            String subStr = msg.substring(0, 3072);
            msg = msg.substring(3072);
            Log.i(tag, subStr);
        }

        Log.i(tag, msg);
    }

    private void initAliyunSLS(Context context) {
        // Credentials are read on every construction, calling ConfigUtil.init before each getter.
        ConfigUtil.init();
        String accessKeyId = ConfigUtil.getAccessKeyId();
        ConfigUtil.init();
        String accessKeySecret = ConfigUtil.getAccessKeySecret();

        try {
            // Project and logstore are passed here and set again below, together with the
            // endpoint, on the same config.
            LogProducerConfig config = new LogProducerConfig(context, endpoint,
                    "hx-adsdk-us", "adsdk_us_an", accessKeyId, accessKeySecret
            );

            // Batching limits: a packet goes out at 1 MiB (1048576 bytes), 1024 logs or 3000 ms,
            // with up to 64 MiB buffered and a single sender thread.
            config.setPacketLogBytes(1024 * 1024);
            config.setPacketLogCount(1024);
            config.setPacketTimeout(3000);
            config.setMaxBufferLimit(64 * 1024 * 1024);
            config.setSendThreadCount(1);
            config.setConnectTimeoutSec(10);
            config.setSendTimeoutSec(10);
            config.setDestroyFlusherWaitSec(2);
            config.setDestroySenderWaitSec(2);
            config.setCompressType(1);
            config.setNtpTimeOffset(3);
            // Seven days expressed in seconds: 7 * 24 * 60 * 60 = 604800.
            config.setMaxLogDelayTime(7 * 24 * 60 * 60);
            config.setDropDelayLog(0);
            config.setDropUnauthorizedLog(0);
            config.setCallbackFromSenderThread(true);

            // Disk persistence goes to getFilesDir()/ad_log_data.dat, capped at 10 files of 1 MiB
            // each and 65536 (64 * 1024) logs.
            config.setPersistent(1);
            config.setPersistentFilePath(context.getFilesDir() + String.format("%sad_log_data.dat", File.separator));
            config.setPersistentForceFlush(0);
            config.setPersistentMaxFileCount(10);
            config.setPersistentMaxFileSize(1024 * 1024);
            config.setPersistentMaxLogCount(64 * 1024);
            config.setEndpoint(endpoint);
            config.setProject("hx-adsdk-us");
            config.setLogstore("adsdk_us_an");

            // The callback runs on the sender thread and only writes the result code, request id,
            // error and byte counts to logcat; nothing here passes send failures back to callers.
            logClient2 = new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressBytes) {
                    Log.d(TAG, String.format("resultCode: %s, reqId: %s, errorMessage: %s, logBytes：%d, compressBytes: %d",
                            LogProducerResult.fromInt(resultCode), reqId, errorMessage, logBytes, compressBytes));
                }
            });

        } catch (LogProducerException e) {
            // The exception is only printed; logClient2 then stays null and onEvent drops every
            // event, while the debug line below is written either way.
            e.printStackTrace();
        }

        Log.d(TAG, "init aliyun SLS successfully");
    }

    /**
     * The new value applies to every instance's next onEvent call, and passing null stops the user
     * fields from being added.
     */
    public static void setUserInfo(UserInfo userInfo) {
        LiquidReportEngine.userInfo = userInfo;
    }

    @Override
    public void onEvent(String eventName, Map<String, String> params) {
        // Null or empty event names are ignored, as are all events when the client was never
        // created.
        if (logClient2 == null || TextUtils.isEmpty(eventName)) return;

        try {
            // Fixed fields are written first, then caller params, then event_id, package_name,
            // system_time and appsFlyerId, so params keys matching those last four are written
            // before them.
            com.aliyun.sls.android.producer.Log logItem = new com.aliyun.sls.android.producer.Log();
            logItem.putContent("event_name", eventName);
            logItem.putContent("package_name", GlobalConfig.getPackageName(context));
            logItem.putContent("is_test", String.valueOf(debug));
            logItem.putContent("report_id", SessionUtil.getReportId());
            logItem.putContent("mac_addr", GlobalConfig.getWifiMacAddress(context));
            logItem.putContent("sdk_version_name", BuildConfig.VERSION_NAME);
            logItem.putContent("version_name", GlobalConfig.getVersionName(context));
            logItem.putContent("channel_name", channel);
            logItem.putContent("phone_model", GlobalConfig.getModel());
            logItem.putContent("phone_brand", GlobalConfig.getBrand());
            logItem.putContent("phone_manufacturer", GlobalConfig.getManufacturer());
            logItem.putContent("system_version", GlobalConfig.getOsVersion());
            logItem.putContent("cpu_info", GlobalConfig.getCpuName());
            logItem.putContent("cpu_core_num", GlobalConfig.getCpuCoreCount());
            logItem.putContent("total_ram", GlobalConfig.getTotalMemory());
            logItem.putContent("total_capacity", GlobalConfig.getTotalStorageSize(context));
            logItem.putContent("remain_capacity", GlobalConfig.getAvailableStorageSize(context));
            logItem.putContent("display_metrics", GlobalConfig.getScreenResolution(context));
            logItem.putContent("wifi_mac_addr", GlobalConfig.getMacAddress2());
            logItem.putContent("operator", String.valueOf(GlobalConfig.getSimOperatorCode(context)));
            logItem.putContent("network", NetworkUtil.getNetworkType(context));
            logItem.putContent("lat", GlobalConfig.latitude);
            logItem.putContent("lon", GlobalConfig.longitude);
            logItem.putContent("geo_accuracy", GlobalConfig.geoAccuracy);
            logItem.putContent("geo_time", GlobalConfig.geoTime);
            logItem.putContent("android_id", GlobalConfig.getAndroidId(context));
            logItem.putContent("device_id", GlobalConfig.getUniqueDeviceId(context));
            logItem.putContent("oaid", GlobalConfig.getGaid());
            logItem.putContent("imei", GlobalConfig.getDeviceId3(context));
            logItem.putContent("country", LocaleUtil.getCustomCountry());
            logItem.putContent("local_country", LocaleUtil.getCountry(context));
            logItem.putContent("language", LocaleUtil.getLanguage(context));
            // The IP city and country fields icy and icn are added only when AdTool's AdxManager
            // exists.
            if (AdTool.getAdTool().getAdxManager() != null) {
                logItem.putContent("icy", AdTool.getAdTool().getAdxManager().getIpCity());
                logItem.putContent("icn", AdTool.getAdTool().getAdxManager().getIpCountry());
            }
            // oaid is written a second time only when the GAID is non-empty; appsFlyerId likewise
            // only when the controller exists and its id is non-empty.
            if (!TextUtils.isEmpty(GlobalConfig.getGaid()))
                logItem.putContent("oaid", GlobalConfig.getGaid());
            if (AdTool.getAdTool().getUnionCustomController() != null && !TextUtils.isEmpty(AdTool.getAdTool().getUnionCustomController().getDevAppsflyId()))
                logItem.putContent("appsFlyerId", AdTool.getAdTool().getUnionCustomController().getDevAppsflyId());
            if (userInfo != null) {
                logItem.putContent("user_id", userInfo.userId);
                logItem.putContent("gender", userInfo.gender);
                logItem.putContent("create_time", userInfo.createTime);
            }
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Values are concatenated with an empty string, so a null value is stored as
                    // the text "null".
                    logItem.putContent(entry.getKey(), "" + entry.getValue());
                }
            }
            // event_id takes another SessionUtil.getReportId() result, the same source as
            // report_id above, and package_name is re-read from AdTool's context rather than
            // through GlobalConfig.
            logItem.putContent("event_id", SessionUtil.getReportId());
            logItem.putContent("package_name", AdTool.getAdTool().getContext().getPackageName());
            logItem.putContent("system_time", "" + System.currentTimeMillis());
            // Unlike the earlier check, this writes the AppsFlyer id whenever the controller
            // exists, even when the id is empty.
            if (AdTool.getAdTool().getUnionCustomController() != null)
                logItem.putContent("appsFlyerId", AdTool.getAdTool().getUnionCustomController().getDevAppsflyId());
            // Any exception while gathering fields lands in the catch below, where it is printed
            // and the event is not added, so it never reaches the caller.
            logClient2.addLog(logItem);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
