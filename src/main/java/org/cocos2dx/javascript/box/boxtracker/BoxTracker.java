package org.cocos2dx.javascript.box.boxtracker;

import android.util.Log;

import com.ixnovio.adx.sdk.tracker.ReportHandler;

import java.util.Map;

/**
 * The game's analytics events: logged and sent through the ad SDK's report handler.
 */
public class BoxTracker {

    public static void track(String event, Map<String, String> params) {
        Log.d("BoxTracker", event + " " + params);
        ReportHandler.onEvent(event, params);
    }
}
