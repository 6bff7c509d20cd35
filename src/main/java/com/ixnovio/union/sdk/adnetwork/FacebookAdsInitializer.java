/*
 * Starts the Audience Network SDK once per process, and only when the app tool returns a non-empty
 * app id for the "fb" key. It skips the call when the SDK already reports itself initialized. It
 * can turn on the SDK debugger, then runs the init on the main thread, posting it to the main
 * looper when called from any other thread.
 */
package com.ixnovio.union.sdk.adnetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.ixnovio.union.sdk.AdUnionTool;

import java.util.HashMap;
import java.util.Map;

public class FacebookAdsInitializer {
    private static final String TAG = FacebookAdsInitializer.class.getSimpleName() + "UAD_LOG";
    private static final Map<String, Object> interstitialAdListeners = new HashMap<>(4);


    /**
     * isDebug only decides whether the SDK debugger is switched on; it does not affect whether or
     * how init runs.
     */
    public static void initialize(final Context context, boolean isDebug) {
        if (TextUtils.isEmpty(AdUnionTool.getAdTool().getAppId("fb"))) {
            return;
        }
        if (AudienceNetworkAds.isInitialized(context)) {
            return;
        }

        final AudienceNetworkAds.InitListener listener = new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult result) {
                String log = "AudienceNetworkAds onSdkInitialized %b" + result.isSuccess();
            }
        };

        if (isDebug) {
            AdSettings.turnOnSDKDebugger(context);
        }

        // the SDK has to be initialized on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(listener)
                    .initialize();
        } else {
            // When posted, this method returns before the SDK init has begun, and both branches
            // share the same listener instance.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AudienceNetworkAds
                            .buildInitSettings(context)
                            .withInitListener(listener)
                            .initialize();
                }
            });
        }
    }
}
