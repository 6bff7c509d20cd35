/*
 * Stand-in for the AppsFlyer SDK (served only as an AAR). Not the vendor's code: only the members
 * this project calls. It gives one uid per install (kept in the app's preferences) and records the
 * events it is given in the log.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        started = devKey != null && !devKey.isEmpty();
        Log.d("AppsFlyer", "start " + started);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        if (started) {
            Log.d("AppsFlyer", "logEvent " + eventName + " " + values);
        }
    }
}
