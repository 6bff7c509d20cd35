/*
 * Holds the one AdTool instance and sets up the SDK from a Config made by Builder. initialize
 * creates the instance and runs init once. init needs a Context in the Config and uses it to
 * register a package install and remove receiver, the report engines, activity lifecycle callbacks
 * and FileDownloader, then requests the remote ad config when a package name is found. The static
 * sInit flag lets only the first initialize call take effect, so getAdTool, which initializes with
 * a context-less Config when no instance exists, must run after the host's own initialize call.
 * Before a Config is stored, the getters fall back to an empty string, null or false.
 */
package com.ixnovio.adx.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;
import com.ixnovio.adx.sdk.a.ActivityHolder;
import com.ixnovio.adx.sdk.base.GlobalConfig;
import com.ixnovio.adx.sdk.component.InstallReceiver;
import com.ixnovio.adx.sdk.tracker.CoreReportEngine;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;
import com.ixnovio.adx.sdk.tracker.LiquidReportEngine;
import com.ixnovio.adx.sdk.tracker.ReportHandler;

import java.lang.ref.WeakReference;

public class AdTool {

    private static AdTool mAdTool;

    /**
     * Set after the first init; while it is true, initialize returns at once and ignores any
     * Config it is given.
     */
    private static boolean sInit = false;

    private Config mConfig;

    private ReportEngine reportEngine;

    private InstallReceiver mInstallReceiver;

    public static AdTool getAdTool() {
        // With no instance yet, this builds a Config without a Context, so init only logs and
        // prints a stack trace, yet the SDK still counts as initialized.
        if (mAdTool == null) {
            Builder builder = new Builder();
            Config config = builder.setDebug(false).setChannel("").build();
            initialize(config, null);
        }
        return mAdTool;
    }

    /**
     * 数据初始化
     */
    private void init(Config config, AdxHelper.ConfigBack callback) {
        // mConfig and reportEngine must be assigned first, because getContext, isDebug, getChannel
        // and initAdTracker all read them.
        this.mConfig = config;
        this.reportEngine = config.reportEngine;
        Context context = getContext();
        if (context != null) {
            initReceiver(context);
            initAdTracker(context, isDebug(), getChannel());
            registerActivityLifeCycle(context);
            // The context is cast here, so the Config's context must be the Application object;
            // any other Context throws ClassCastException at this line.
            FileDownloader.setupOnApplicationOnCreate((Application) context);
            Log.d("AdTool UAD", "应用信息 = " + String.valueOf(GlobalConfig.getDeviceInfo(context.getApplicationContext())));
            // The remote config is requested only when a package name is found; otherwise the
            // callback is not passed anywhere.
            if (!TextUtils.isEmpty(GlobalConfig.getPackageName(context))) {
                Log.d("AdTool  UAD", "包名不为空,请求config接口");
                AdxHelper.loadAdConfig(callback, mConfig.isDebug);
            } else {
                Log.d("AdTool", "包名为空,使用默认配置 => " + "空字符串 ");
            }
        } else {
            Log.d("AdTool UAD", "初始化方法 = " + context);
            new Exception().printStackTrace();
        }
    }


    /**
     * 初始化广告轨迹
     */
    private void initAdTracker(Context context, boolean isDebug, String channel) {
        if (context == null) {
            Log.d("AdTool", "context is null , ad tracker init fail ");
            return;
        }
        // The Liquid engine is registered first and the host's engine after it, if one was given;
        // the core engine is stored in its own field on ReportHandler rather than registered.
        ReportEngine lqReport = new LiquidReportEngine(context, isDebug, channel);
        ReportHandler.register(lqReport);
        ReportHandler.coreDataEngine = new CoreReportEngine(context, isDebug, channel);

        if (reportEngine != null) {
            ReportHandler.register(reportEngine);
        }
    }

    /**
     * 初始化广播
     */
    private void initReceiver(Context context) {
        Log.d("AdTool", "注册安装广播开始");
        // The null check keeps this instance from registering its receiver twice.
        if (mInstallReceiver == null) {
            if (context != null) {
                Log.d("AdTool", "注册安装广播");
                mInstallReceiver = new InstallReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // Package broadcasts carry a package: URI, so without this data scheme the filter
                // would match none of them.
                intentFilter.addDataScheme("package");
                context.registerReceiver(mInstallReceiver, intentFilter);
            }
        }
    }


    /**
     * adTool 初始化
     */
    public static void initialize(Config config, AdxHelper.ConfigBack callback) {
        if (!sInit) {
            if (mAdTool == null) {
                // The second null check under the class lock makes concurrent first callers share
                // one object; init and the flag update run outside the lock.
                synchronized (AdTool.class) {
                    if (mAdTool == null) {
                        mAdTool = new AdTool();
                    }
                }
            }
            mAdTool.init(config, callback);
            // The flag is set even when init found no Context and did nothing.
            sInit = true;
        }
    }

    private void registerActivityLifeCycle(Context context) {
        // Only an Application can register lifecycle callbacks; any other Context leaves page
        // timing and foreground tracking off.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                // Time of the latest resume, used by onActivityPaused to measure how long the page
                // stayed in front.
                private long timestamp = 0L;
                // Started activities minus stopped ones; a move from 0 to 1 marks the app coming
                // to the foreground, and from 1 to 0 going to the background.
                private int activityStartCount = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Log.d("AdTool", "app onActivityCreated");
                    // The checks run on every activity creation, not once per launch.
                    reportCheatingStatus();
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Log.d("AdTool", "app onActivityStarted");
                    if (activityStartCount == 0) {
                        Log.d("AdTool", "app 宿主程序从后台切到前台");
                    }
                    activityStartCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // A weak reference lets the current activity be collected after it is
                    // destroyed, while ActivityHolder can still reach it while it lives.
                    ActivityHolder.getInstance().activityRef = new WeakReference<>(activity);
                    timestamp = System.currentTimeMillis();
                    Log.d("AdTool", "app onActivityResumed");
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Pause follows the matching resume, so this is the visible time; for example,
                    // resumed at 10000 ms and paused at 13500 ms reports 3500 ms.
                    long duration = System.currentTimeMillis() - timestamp;
                    LiquidAdTracker.onPageTimeEvent(duration);
                    Log.d("AdTool", "app onActivityPaused");
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Log.d("AdTool", "app onActivityStopped");
                    activityStartCount--;
                    if (activityStartCount == 0) {
                        Log.d("AdTool", "app 宿主程序从前台切到后台");
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    Log.d("AdTool", "app onActivitySaveInstanceState");
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    Log.d("AdTool", "app onActivityDestroyed");
                }
            });
        }
    }

    private void reportCheatingStatus() {
        AdxCheatingCheckUtils.checkIsRunningInVirtualApk();
        AdxCheatingCheckUtils.reportUserStatus();
    }

    /**
     * 获取AdxManager实例
     */
    public LiquidAdManager getAdxManager() {
        // The result comes from AdxManager.get(), not from mConfig.
        return AdxManager.get();
    }


    /**
     * 获取渠道Id
     */
    public String getChannel() {
        // A missing Config and a null or empty channel both yield an empty string, so callers
        // never get null.
        if (mConfig != null && !TextUtils.isEmpty(mConfig.channel)) {
            return mConfig.channel;
        }
        return "";
    }


    /**
     * 获取上下文
     */
    public Context getContext() {
        if (mConfig != null && mConfig.context != null) {
            return mConfig.context;
        }
        return null;
    }


    /**
     * 合规数据
     */
    public UnionCustomController getUnionCustomController() {
        if (mConfig != null && mConfig.customController != null) {
            return mConfig.customController;
        }
        return null;
    }


    /**
     * 是否调试模式
     */
    public boolean isDebug() {
        return mConfig != null && mConfig.isDebug;
    }


    public boolean supportMultiProcess() {
        if (mConfig == null) {
            return false;
        }
        return mConfig.multiProcess;
    }

    /**
     * Collects settings fluently; any setter left uncalled leaves its field null or false in the
     * built Config.
     */
    public static class Builder {
        private String appId;
        private boolean isDebug;
        private String channel;
        private boolean multiProcess;
        private Context context;
        private ReportEngine reportEngine;
        private UnionCustomController customController;

        /**
         * 开发者需填入自己的App ID。
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 打开调试模式。
         */
        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }


        /**
         * 设置需要自定义渠道号。
         */
        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }


        /**
         * 添加上下文
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }


        /**
         * 三方数据统计
         */
        public Builder setReportEngine(ReportEngine reportEngine) {
            this.reportEngine = reportEngine;
            return this;
        }


        /**
         * 隐私合规
         */
        public Builder setUnionCustomController(UnionCustomController customController) {
            this.customController = customController;
            return this;
        }

        /**
         * 设置是否开启多进程 默认false
         * 存在多进程时，需要主动设置
         */
        public Builder supportMultiProcess(boolean multiProcess) {
            this.multiProcess = multiProcess;
            return this;
        }

        /**
         * Copies each field into a new Config, so later setter calls on this Builder don't change
         * a Config already built.
         */
        public Config build() {
            Config config = new Config();
            config.appId = this.appId;
            config.isDebug = this.isDebug;
            config.channel = this.channel;
            config.context = this.context;
            config.reportEngine = this.reportEngine;
            config.multiProcess = this.multiProcess;
            config.customController = this.customController;
            return config;
        }
    }


    /**
     * The private constructor leaves Builder.build as the only way to make a Config; apart from
     * appId its fields are private and readable only within AdTool.
     */
    public static class Config {
        public String appId;
        private boolean isDebug;
        private String channel;
        private boolean multiProcess;
        private Context context;
        private ReportEngine reportEngine;
        private UnionCustomController customController;

        private Config() {}
    }

}
