/*
 * Initializes the Audience Network SDK. It returns early when no app id is configured under "fb"
 * or when the SDK already reports itself initialized. It can turn on the SDK debugger, then runs
 * initialization on the main thread, posting it there when called from another thread. The init
 * result is only logged.
 */
package com.ixnovio.union.sdk.adcolony;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.ixnovio.union.sdk.AdUnionTool;

import java.util.HashMap;

public class FacebookAdHelper {
    private static final String TAG = FacebookAdHelper.class.getSimpleName() + "UAD_LOG";

    static {
        new HashMap<>(4);
    }

    public static void initAudienceNetwork(final Context context, boolean debug) {
        if (TextUtils.isEmpty(AdUnionTool.getAdTool().getAppId("fb")))
            return;
        if (com.facebook.ads.AudienceNetworkAds.isInitialized(context))
            return;
        //初始化
        AudienceNetworkAds.InitListener listener = new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                Log.i("UAD_LOG", "AudienceNetworkAds onSdkInitialized " + initResult);
            }
        };
        if (debug)
            AdSettings.turnOnSDKDebugger(context);
        // Comparing the current looper with the main looper decides whether initialization is
        // called directly or posted to the main thread as a Runnable.
        boolean isMainThread = (Looper.myLooper() == Looper.getMainLooper());
        if (isMainThread) {
            AudienceNetworkAds.buildInitSettings(context).withInitListener(listener).initialize();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AudienceNetworkAds.buildInitSettings(context).withInitListener(listener).initialize();
                }
            });
        }
    }

}
