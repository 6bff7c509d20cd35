/*
 * Singleton entry point that starts an ad-mediation stack from a Config built with Builder.
 * initialize creates the instance and runs init. init records the config, hooks activity lifecycle
 * callbacks and registers a package install/remove receiver. It then starts each network whose key
 * is present in the app-key map, and finally starts AdTool, whose success callback preloads
 * waterfall video ads, and the install-referrer report. Networks that need an Activity are started
 * later, from initSDK or from each onActivityCreated, using the same keys. Other classes reach the
 * shared state through getAdTool, which falls back to a default config when initialize was never
 * called.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.ReportEngine;
import com.ixnovio.adx.sdk.UnionCustomController;
import com.ixnovio.adx.sdk.BuildConfig;
import com.ixnovio.union.sdk.adcolony.AdColonyRewardAdLoader;
import com.ixnovio.union.sdk.adcolony.ChartboostAdHelper;
import com.ixnovio.union.sdk.adcolony.FacebookAdHelper;
import com.ixnovio.union.sdk.adcolony.IronSourceLoader;
import com.ixnovio.union.sdk.adcolony.MaxAdHelper;
import com.ixnovio.union.sdk.adcolony.PangleInitCallback;
import com.ixnovio.union.sdk.adcolony.PangleSplashAdapter;
import com.ixnovio.union.sdk.adcolony.UnityRewardAdapter;
import com.ixnovio.union.sdk.adcolony.VungleRewardAdapter;
import com.ixnovio.union.sdk.receiver.InstalledReceiver;
import com.ixnovio.union.sdk.util.FileLogger;
import com.ixnovio.union.sdk.util.FlagStore;
import com.ixnovio.union.sdk.util.InstallReferrerReporter;
import com.ixnovio.union.sdk.util.RetryTimer;

import java.util.HashMap;
import java.util.List;

public class AdUnionTool {
    /**
     * Shared instance, created by initialize (directly or through getAdTool) and reused by every
     * later call.
     */
    private static AdUnionTool mAdTool;
    private InstalledReceiver mInstallReceiver;
    private Config mConfig;
    /**
     * Starts as an empty map and is replaced by the config's map when one was supplied, so
     * getAppId works both before and after init.
     */
    private HashMap<String, String> mAppKeys = new HashMap<String, String>();



    public static AdUnionTool getAdTool() {
        // Without an earlier initialize call, this builds a config that has no context. init then
        // logs its failure and returns early, leaving an instance whose config holds null app
        // keys.
        if (mAdTool == null) {
            initialize(new Builder()
                    .setDebug(false)
                    .setChannel("base")
                    .build());
        }
        return mAdTool;
    }

    public static String getSdkVersionCode(){
        return BuildConfig.VERSION_CODE;
    }
    public static String getSdkVersionName(){
        return "2.1.6";
    }

    /**
     * mConfig is assigned before the null check, so even a failed call replaces any earlier
     * config. The steps run in a fixed order: lifecycle hooks, file logging, receiver, per-network
     * init, AdTool, then install referrer.
     */
    private void init(Config config) {
        this.mConfig = config;
        if (null == mConfig || mConfig.context == null) {
            Log.e(UnionAdConstant.UAD_LOG, "初始化聚合广告SDK失败");
            return;
        }
        registerActivityLifeCycle(mConfig.context,mConfig.isDebug);
        FileLogger.setEnabled(mConfig.isDebug);
        initReceiver(mConfig.context);
        // Per-network setup happens only when at least one key was set through Builder.setAppKey.
        // AdTool and the referrer report still run when there are no keys.
        if (mConfig.appKeys != null) {
            mAppKeys = mConfig.appKeys;
            // 初始化聚合SDK
            KeyBehaviorReport.initSdk(mConfig.context,mAppKeys.get(UnionAdConstant.AF),mConfig.isDebug);

            String chartboostKey = mAppKeys.get(UnionAdConstant.CBT);
            if (!TextUtils.isEmpty(chartboostKey) && !ChartboostAdHelper.sInit) {
                try {
                    // key format: appId&appSignature
                    String[] keyParts = chartboostKey.split("&");
                    Log.d(UnionAdConstant.UAD_LOG, "Charabost appid= " + keyParts[0]);
                    Log.d(UnionAdConstant.UAD_LOG, "Charabost appSignature length " + keyParts[1].length());
                    ChartboostAdHelper.sInit = true;
                    Log.d(UnionAdConstant.UAD_LOG, "Charabost初始化成功 sInit=" + ChartboostAdHelper.sInit);
                } catch (Exception e) {
                    Log.d(UnionAdConstant.UAD_LOG, "Charabost初始化失败：" + e.getMessage());
                }
            }
            // VungleRewardAdapter and FacebookAdHelper are called even when the key lookup returns
            // null.
            VungleRewardAdapter.initSdk(mConfig.context,mAppKeys.get(UnionAdConstant.VG));
            FacebookAdHelper.initAudienceNetwork(mConfig.context,mConfig.isDebug);
            String pangleKey = mAppKeys.get(UnionAdConstant.PGL);
            // Skipped when the key is empty or PangleSplashAdapter.sdkInitialized is already true.
            if (!TextUtils.isEmpty(pangleKey) && !PangleSplashAdapter.sdkInitialized) {
                try {
                    Log.d(UnionAdConstant.UAD_LOG, "Pangle appid= " + pangleKey);
                    // Passes the key as the app id, turns multi-process support off and mirrors
                    // the debug flag. The result is delivered to PangleInitCallback, and
                    // exceptions thrown while starting are only logged.
                    TTAdSdk.init(mConfig.context,
                            new TTAdConfig.Builder()
                                    .appId(pangleKey)
                                    .supportMultiProcess(false)
                                    .debug(mConfig.isDebug)
                                    .build(),
                            new PangleInitCallback());
                } catch (Exception e) {
                    Log.d(UnionAdConstant.UAD_LOG, "Pangle初始化失败：" + e.getMessage());
                }
            }
        }
        Log.d(UnionAdConstant.UAD_LOG, "初始化聚合广告SDK成功 debugMode = " + mConfig.isDebug);

        // AdTool receives the channel, context, report engine, custom controller and multi-process
        // flag from this config. The preload is placed in onSuccess, so it runs only after the ad
        // config has loaded.
        AdTool.initialize(
                new AdTool.Builder()
                        .setDebug(mConfig.isDebug)
                        .setChannel(mConfig.channel)
                        .setContext(mConfig.context)
                        .setReportEngine(mConfig.reportEngine)
                        .setUnionCustomController(mConfig.unionCustomController)
                        .supportMultiProcess(mConfig.multiProcess)
                        .build(),
                new AdxHelper.ConfigBack() {
                    @Override
                    public void onSuccess() {
                        Log.d(UnionAdConstant.UAD_LOG, "adConfig加载成功 开始缓存");
                        getAdManager().preLoadWfVideoAd(5000, null);
                    }
                }
        );

        InstallReferrerReporter referrerReporter = InstallReferrerReporter.getInstance();
        Context appContext = mConfig.context;
        // FlagStore is given the context before getFlag is read.
        FlagStore.getInstance(appContext);
        // keep retrying until the connection has been recorded
        if (!FlagStore.getFlag("google_connected")) {
            // Any timer left from an earlier init is cancelled before a new one is created, so
            // repeated init calls keep a single retry timer. The report is sent once immediately,
            // and RetryTimer then drives further attempts.
            CountDownTimer timer = referrerReporter.retryTimer;
            if (timer != null) {
                timer.cancel();
            }
            referrerReporter.reportReferrerInfo(appContext);
            referrerReporter.retryTimer = new RetryTimer(referrerReporter, appContext);
            referrerReporter.retryTimer.start();
        }
    }

    /**
     * The mInstallReceiver null check stops the same receiver being registered twice when init
     * runs again on this instance. A null context only logs an error.
     */
    private void initReceiver(final Context context) {

        if (context == null) {
            Log.e(UnionAdConstant.UAD_LOG, "注册安装广播失败");
        } else {
            if (mInstallReceiver == null) {
                Log.d(UnionAdConstant.UAD_LOG, "注册安装广播");
                mInstallReceiver = new InstalledReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // The package scheme is required because package added and removed broadcasts
                // carry package: data URIs. A filter with no scheme would not match them.
                intentFilter.addDataScheme("package");
                context.registerReceiver(mInstallReceiver, intentFilter);
            }
        }
    }
    /**
     * 初始化需要Activity的sdk
     */
    public static void initSDK(Activity activity) {
        // Does nothing when there is no config or no app keys. Calling getAdTool here can itself
        // trigger the default initialisation.
        if(null == getAdTool().mConfig || null == getAdTool().mConfig.appKeys){
            return;
        }
        // Records the activity first, then starts the Activity-bound networks. Unity and Max get
        // debug false here, whereas the lifecycle path passes the configured debug flag.
        UnionActivityUtils.getInstance().setCurrentActivity(activity);
        UnityRewardAdapter.initialize(activity,getAdTool().mConfig.appKeys.get(UnionAdConstant.UT),false);
        //=============ironsource==============
        IronSourceLoader.initIronSource(activity,getAdTool().mConfig.appKeys.get(UnionAdConstant.IS));
        AdColonyRewardAdLoader.initialize(activity,getAdTool().mConfig.appKeys.get(UnionAdConstant.ADC));

        MaxAdHelper.initSdk(activity,getAdTool().mConfig.appKeys.get(UnionAdConstant.MX),false);
    }

    public static void initialize(Config config) {
        // Double-checked locking creates the instance only once, but init runs on every call, so
        // calling initialize again applies a new config to the same instance.
        if (mAdTool == null) {
            synchronized (AdUnionTool.class) {
                if (mAdTool == null) {
                    mAdTool = new AdUnionTool();
                }
            }
        }
        AdUnionTool.mAdTool.init(config);

    }
    private void registerActivityLifeCycle(Context context, boolean debugMode){
        final boolean debug = debugMode;
        // Hooks are registered only when the context is an Application. With any other context,
        // activity tracking depends on initSDK being called.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Runs for every created activity, so the Activity-bound networks are started
                    // again for each one. mConfig is read when the callback runs, so the latest
                    // config applies.
                    UnionActivityUtils.getInstance().setCurrentActivity(activity);
                    if(null != mConfig.appKeys){
                        UnityRewardAdapter.initialize(activity,mConfig.appKeys.get(UnionAdConstant.UT), debug);
                        IronSourceLoader.initIronSource(activity,mConfig.appKeys.get(UnionAdConstant.IS));
                        AdColonyRewardAdLoader.initialize(activity,mConfig.appKeys.get(UnionAdConstant.ADC));
                        MaxAdHelper.initSdk(activity,mConfig.appKeys.get(UnionAdConstant.MX),debug);
                    }

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Keeps the tracked activity pointing at whichever screen most recently
                    // returned to the foreground.
                    UnionActivityUtils.getInstance().setCurrentActivity(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }
    /**
     * Get the ad manager.
     *
     * @return instance
     */
    public AdManager getAdManager() {
        return AdManager.get();
    }






    /**
     * 聚合平台的APPID
     */
    public String getAppId(String type) {
        // Returns an empty string rather than null when the type has no key.
        if (null != mAppKeys && mAppKeys.containsKey(type)) {
            return mAppKeys.get(type);
        }
        return "";
    }


    /**
     * App context.
     *
     * @return context
     */
    public Context getContext() {
        // Null until a config that carries a context has been applied.
        if (mConfig != null && mConfig.context != null) {
            return mConfig.context;
        }
        return null;
    }

    /**
     * Get debug status.
     *
     * @return status
     */
    public boolean isDebug() {
        return mConfig != null && mConfig.isDebug;
    }

    /**
     * Configuration of the union SDK
     */
    public static class Config {
        /**
         * Filled only by Builder.build, since the constructor is private.
         */
        private boolean isDebug;
        private String channel;
        private Context context;
        private ReportEngine reportEngine;
        private boolean multiProcess;
        private HashMap<String, String> appKeys;
        private HashMap<String, List<UnionAdSlot>> preloadMap;
        private UnionCustomController unionCustomController;

        private Config() {
        }
    }

    /**
     * Builder class for constructing configurations
     */
    public static class Builder {
        private boolean isDebug;
        private String channel;
        private Context context;
        private ReportEngine reportEngine;
        private boolean multiProcess;
        private HashMap<String, String> appKeys;
        private UnionCustomController unionCustomController;

        /**
         * Build the concrete configuration
         *
         * @return bulder
         */
        public Config build() {
            // Copies each builder field into a new Config. The appKeys map is passed by reference,
            // so later setAppKey calls on the same builder also change configs already built.
            Config config = new Config();
            config.isDebug = isDebug;
            config.channel = channel;
            config.context = context;
            config.reportEngine=reportEngine;
            config.multiProcess=multiProcess;
            config.appKeys=appKeys;
            config.unionCustomController=unionCustomController;
            return config;
        }

        /**
         * Creates the map on first use. Setting the same type twice keeps the last id:
         * setAppKey(UnionAdConstant.PGL, "a") followed by setAppKey(UnionAdConstant.PGL, "b")
         * leaves "b".
         */
        public Builder setAppKey(String type,String appId) {
            if(null == appKeys){
                appKeys = new HashMap<String, String>();
            }
            appKeys.put(type,appId);
            return this;
        }



        /**
         * Set the app channel
         *
         * @param channel channel
         * @return builder
         */
        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Set the app context
         *
         * @param context context
         * @return builder
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Enable or disable the test mode
         *
         * @param debug debug status
         * @return builder
         */
        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        /**
         * Set app report engine
         *
         * @param engine engine
         * @return builder
         */
        public Builder setReportEngine(ReportEngine engine) {
            reportEngine = engine;
            return this;
        }


        public Builder setUnionCustomController(UnionCustomController unionCustomController){
            this.unionCustomController=unionCustomController;
            return this;
        }
        public Builder supportMultiProcess(boolean multiProcess){
            this.multiProcess=multiProcess;
            return this;
        }
    }
}
