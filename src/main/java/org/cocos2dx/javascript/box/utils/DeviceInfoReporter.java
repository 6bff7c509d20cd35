package org.cocos2dx.javascript.box.utils;

import android.app.Activity;

import com.ixnovio.adx.sdk.base.GlobalConfig;

import org.cocos2dx.javascript.box.boxtracker.BoxTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the device's description for the activity held by the ad SDK as the game's
 * "b_device_info" event. Runs off the main thread.
 */
public class DeviceInfoReporter {

    public static void reportDeviceInfo(Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("activity", activity.getClass().getName());
        params.put("device_info", GlobalConfig.getDeviceInfo(activity.getApplicationContext()));
        BoxTracker.track("b_device_info", params);
    }
}
