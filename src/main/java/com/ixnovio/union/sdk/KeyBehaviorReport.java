/*
 * Starts AppsFlyer tracking only when a remotely loaded switch allows it, and forwards
 * server-chosen behaviour events to AppsFlyer and to ReportHandler. initSdk stores the context,
 * key and debug flag even while the switch is off. report later loads the switch through AdxHelper
 * and calls initSdk again with those stored values, so once the switch is on, setup completes
 * whichever of the two runs last. All state is static and shared.
 */
package com.ixnovio.union.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.KeyBehaviorCallback;
import com.ixnovio.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.List;

public class KeyBehaviorReport {
    private static final String TAG = "KeyBehaviorReport";
    private static String appsFlyerId;
    private static String appKey;
    private static boolean isDebug;
    private static Context mContext;

    private static boolean sInit;
    private static boolean sInitSwitch;

    public static String getAppsFlyerId() {
        try {
            // Returns a fixed placeholder before initialisation. After that, a non-empty UID is
            // fetched once and cached; if the fetch throws, the cached value is returned, which
            // may be null.
            if (!sInit || mContext == null) {
                return "appsFlyer_sdk_not_init";
            }
            if (TextUtils.isEmpty(appsFlyerId)){
                appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
            }

        }catch (Exception e){
            Log.d("AppsFlyerId","getAppsFlyerId step4");
        }
        Log.d("AppsFlyerId","getAppsFlyerId appsFlyerId:"+appsFlyerId);
        return appsFlyerId;
    }

    public static void initSdk(Context context, String appsFlyerKey, boolean debug) {
        if (TextUtils.isEmpty(appsFlyerKey)){
            return;
        }
        // Skips repeat initialisation and null contexts. When it gets past these checks, the
        // values below are stored even if the switch is off.
        if(sInit || context == null){
            return;
        }

        try {
            mContext = context;
            appKey = appsFlyerKey;
            isDebug = debug;
            Log.d(TAG, "AppsFlyer appKey= " + appKey+" isDebug="+isDebug+" sInitSwitch="+sInitSwitch);
            if(sInitSwitch){
                AppsFlyerLib.getInstance().init(appKey,null,context);
                AppsFlyerLib.getInstance().start(mContext);
                // sInit becomes true only after both init and start return without throwing.
                sInit = true;
                ReportHandler.onCoreEvent("initAppsFlyer",null);
            }

        } catch (Exception e) {
            Log.d(TAG, "AppsFlyerLib 初始化失败：" + e.getMessage());
        }
    }

    public static void report() {
        AdxHelper.loadKeyBehaviorConfig(isDebug, new KeyBehaviorCallback() {
            @Override
            public void isActive(boolean switchOn) {
                // Stores the switch and retries initSdk with the values saved by an earlier call.
                // If there was no earlier call, the empty key makes initSdk return at once.
                sInitSwitch = switchOn;
                initSdk(mContext,appKey,isDebug);
            }

            @Override
            public void onNewCallbackEvents(List<String> events) {
                if (events != null && events.size() > 0) {
                    for (int i = 0; i < events.size(); i++) {
                        // Each event is sent separately.
                        reportEventByAppFlyer(events.get(i));
                    }
                }
            }

            @Override
            public void onException(int i, String s) {
                try {
                    // The error code and message are sent as string parameters of the
                    // behavior_config_error event.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("errorCode", String.valueOf(i));
                    params.put("errorMsg", s);
                    ReportHandler.onCoreEvent("behavior_config_error", params);
                } catch (Exception e) {
                }
            }
        });
    }

    private static void reportEventByAppFlyer(String event) {
        Log.d(TAG, "reportDataByAppFlyer:" + event);
        if (mContext == null) {
            Log.e(TAG, "mContext == null,请先初始化appsflyer");
            return;
        }else if (!sInit) {
            Log.e(TAG, "mContext != null,请先初始化appsflyer");
            return;
        }
        try {
            AppsFlyerLib.getInstance().logEvent(mContext, event, null);
            ReportHandler.onCoreEvent(event,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
