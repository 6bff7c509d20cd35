/*
 * Sends analytics events to an Aliyun Log Service logstore. The constructor builds one
 * LogProducerClient, and each onEvent call turns an event name and its parameters into one log
 * record on that client. The record also carries device, app, locale, network and location
 * attributes. The client batches the records, saves them to a local file and sends them in the
 * background, and its callback only writes each send result to logcat. If setup is skipped or
 * fails, logClient stays null and onEvent drops every event.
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
import com.ixnovio.adx.sdk.a.LocaleUtil;
import com.ixnovio.adx.sdk.base.GlobalConfig;
import com.ixnovio.adx.sdk.tracker.util.NetworkUtil;
import com.ixnovio.adx.sdk.tracker.util.SessionUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class CoreReportEngine implements ReportEngine {
    
    private static final String TAG = "CoreReportEngine";
    
    /**
     * Null until initAliyunSLS succeeds; onEvent checks it, so a failed setup makes reporting a
     * silent no-op.
     */
    private LogProducerClient logClient;
    // 日志服务地址
    private String endpoint = "us-west-1.log.aliyuncs.com";
    private Context context;
    private boolean debug;
    private String channel;
    
    public CoreReportEngine(Context context, boolean debug, String channel) {
        // With a null context the constructor returns early, so logClient, context and channel
        // stay null and debug stays false; every later onEvent then returns at once.
        if (context == null) {
            Log.i(TAG, "CoreReportEngine init failed, context is null");
            return;
        }
        
        initAliyunSLS(context);
        Log.i(TAG, "CoreReportEngine init successfully");

        this.context = context;
        this.debug = debug;
        this.channel = channel;
        
    }
    
    /**
     * Builds the producer config and client. A LogProducerException is printed and swallowed,
     * which leaves logClient null instead of making the constructor fail.
     */
    private void initAliyunSLS(Context context) {
        try {
            LogProducerConfig config = new LogProducerConfig(context, endpoint, "YOUR_SLS_PROJECT", "coredata_us_an", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
            // 1. producer的基本配置
            config.setPacketLogBytes(1024 * 1024);
            // A packet goes out when it reaches 1 MiB (1024 * 1024 bytes) or 1024 logs, or after
            // 3000 ms. Unsent data is capped at 64 MiB in memory.
            config.setPacketLogCount(1024);
            config.setPacketTimeout(3000);
            config.setMaxBufferLimit(64 * 1024 * 1024);
            // Sends on one background thread, with 10-second connect and send timeouts. On
            // shutdown, the flusher and the sender each get up to 2 seconds.
            config.setSendThreadCount(1);
            config.setConnectTimeoutSec(10);
            config.setSendTimeoutSec(10);
            config.setDestroyFlusherWaitSec(2);
            config.setDestroySenderWaitSec(2);
            config.setCompressType(1);
            config.setNtpTimeOffset(3);
            // 86400 * 7 = 604800 seconds, so seven days is the allowed log delay. The two 0 flags
            // that follow keep delayed and unauthorized logs instead of dropping them.
            config.setMaxLogDelayTime(86400 * 7);
            config.setDropDelayLog(0);
            config.setDropUnauthorizedLog(0);
            // onCall runs on the sender thread, not on the thread that called onEvent.
            config.setCallbackFromSenderThread(true);
            // 2. 本地持久化的配置，也是可选项
            config.setPersistent(1);
            // Queued logs are saved in the app's internal files directory, for example
            // <filesDir>/ad_core_data.dat. Storage is limited to 10 files of 1 MiB each and 65536
            // (1024 * 64) logs.
            config.setPersistentFilePath(context.getFilesDir() + String.format("%sad_core_data.dat", File.separator));
            config.setPersistentForceFlush(0);
            config.setPersistentMaxFileCount(10);
            config.setPersistentMaxFileSize(1024 * 1024);
            config.setPersistentMaxLogCount(1024 * 64);
            // Sets the endpoint, project and logstore again, with the same values given to the
            // constructor.
            config.setEndpoint(endpoint);
            config.setProject("YOUR_SLS_PROJECT");
            config.setLogstore("coredata_us_an");
            logClient = new LogProducerClient(config, new LogProducerCallback() {

                @Override
                public void onCall(int resultCode, String requestId, String errorMessage, int logByte, int compressByte) {
                    // Only logs the result, turned into a readable enum by
                    // LogProducerResult.fromInt; nothing else reacts to it.
                    Log.d(TAG, String.format("resultCode: %s, reqId: %s, errorMessage: %s, logBytes\uff1a%d, compressBytes: %d",
                            LogProducerResult.fromInt(resultCode), requestId, errorMessage, logByte, compressByte));
                }
            });
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(String eventName, Map<String, String> params) {
        // Drops the event when there is no client or when eventName is null or empty.
        if (logClient == null || TextUtils.isEmpty(eventName)) {
            return;
        }

        try {
            // Written with its full name because android.util.Log is already imported for logcat.
            com.aliyun.sls.android.producer.Log logItem = new com.aliyun.sls.android.producer.Log();

            logItem.putContent("event_name", eventName);
            logItem.putContent("package_name", GlobalConfig.getPackageName(context));
            // The debug flag is sent as the text "true" or "false".
            logItem.putContent("is_test", String.valueOf(debug));
            logItem.putContent("report_id", SessionUtil.getSessionId());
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
            // Location is read from static GlobalConfig fields at send time, so each record
            // carries whatever was last stored there.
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

            // icy and icn are added only when the AdTool singleton and its adx manager both exist;
            // otherwise the record leaves them out.
            if (AdTool.getAdTool() != null && AdTool.getAdTool().getAdxManager() != null) {
                logItem.putContent("icy", AdTool.getAdTool().getAdxManager().getIpCity());
                logItem.putContent("icn", AdTool.getAdTool().getAdxManager().getIpCountry());
            }

            // Caller params are added after the common attributes and before event_id,
            // package_name, system_time and appsFlyerId.
            if (params != null) {
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> item = iterator.next();
                    // Joining with "" turns a null value into the text "null"; for example,
                    // {"level": null} is sent as level = "null".
                    logItem.putContent(item.getKey(), "" + item.getValue());
                }
            }

            logItem.putContent("event_id", SessionUtil.getSessionId());
            logItem.putContent("package_name", AdTool.getAdTool().getContext().getPackageName());
            // Wall-clock time in milliseconds since the epoch, as a decimal string.
            logItem.putContent("system_time", "" + System.currentTimeMillis());

            if (AdTool.getAdTool().getUnionCustomController() != null) {
                // appsFlyerId is included only when a union custom controller is set.
                logItem.putContent("appsFlyerId", AdTool.getAdTool().getUnionCustomController().getDevAppsflyId());
            }
               
            // addLog only queues the record; batching, saving to file and sending all happen
            // later, inside the producer.
            logClient.addLog(logItem);
            
        } catch (Exception e) {
            // Any failure while building the record is printed, and that event is lost; the caller
            // gets no signal.
            e.printStackTrace();
        }
    }
}
