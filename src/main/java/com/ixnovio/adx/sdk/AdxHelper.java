package com.ixnovio.adx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.safedk.android.utils.Logger;
import com.ixnovio.adx.sdk.a.ApkInstaller;
import com.ixnovio.adx.sdk.a.KeyBehaviorHttpCallback;
import com.ixnovio.adx.sdk.ad.AdUtils;
import com.ixnovio.adx.sdk.ad.video.RewardVideoActivity;
import com.ixnovio.adx.sdk.ad.video.RewardVideoLandscapeActivity;
import com.ixnovio.adx.sdk.ad.video.VideoCacheUtil;
import com.ixnovio.adx.sdk.base.AdApiClient;
import com.ixnovio.adx.sdk.base.AdConfig2;
import com.ixnovio.adx.sdk.base.HttpCallback;
import com.ixnovio.adx.sdk.component.AdxContentProvider;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.model.BidResponse;
import com.ixnovio.adx.sdk.model.DrawAdImpl;
import com.ixnovio.adx.sdk.model.FeedAdImpl;
import com.ixnovio.adx.sdk.model.RewardAd;
import com.ixnovio.adx.sdk.model.SplashAdImpl;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AdxHelper {
    public static final String TAG = "AdxHelper UAD";
    /**
     * Read by createHttpRequest only while AdTool reports debug mode: true sends requests to the
     * dev endpoint, false to the test endpoint; outside debug mode it has no effect.
     */
    public static boolean isDev = false;
    /**
     * When true, loadRewardVideoAd, loadDrawVideoAd and loadFeedAd answer every failure with a
     * placeholder bid via onLoad instead of onError; loadSplashAd ignores it.
     */
    public static boolean forceBackup = true; // 强制兜底

    /**
     * Query parameter names that createHttpRequest sends alongside the JSON body, repeating slot
     * id, request type, process code and dsp tag.
     */
    public static final String KEY_DSP = "dsp";
    public static final String KEY_SD_SLOD_ID = "sd_slot_id";
    public static final String KEY_REQ_FROM = "req_from";
    public static final String KEY_IS_PLUGIN = "isPlugin";

    /**
     * Intent extra key under which showRewardVideoAd passes the cached ad's uuid.
     */
    public static final String AD_CACHE_INDEX = "ad_cache_index";

    /**
     * Query keys for loadAdConfig's device-state flags; each of the first three is sent as "1" or
     * "0".
     */
    public static final String IS_VPN = "np";
    public static final String IS_USB = "bs";
    public static final String IS_WIFI_PROXY = "rp";
    public static final String DEVICE_STATUS = "ds";

    /**
     * Created on first cacheRewardVideoAd call and keyed by RewardAd uuid; a ConcurrentHashMap, so
     * null keys are rejected and uuids must be non-null.
     */
    private static Map<String, RewardAd> cacheRewardAds;
    /**
     * Maps a package name to the bid whose app is being installed; registerInstallingApp fills it
     * and installFinish drains it.
     */
    private static Map<String, BidResponse.Bid> installedApks = new HashMap<>();


    /**
     * Each registered package is handled once, because the bid is removed before reporting; an
     * unregistered package, or one already handled, does nothing.
     */
    public static void installFinish(Context context, String packageName){
        if (installedApks != null && installedApks.size() > 0){
            BidResponse.Bid bid = installedApks.remove(packageName);
            if (bid != null){
                Log.d(TAG, "开始上报自售广告安装埋点");
                boolean skippable = bid.skippable;
                LiquidAdTracker.installed(bid, true);
                // 跳转
                if (!skippable){
                    Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (i != null){
                        // NEW_TASK is needed because the activity is started from a plain Context
                        // rather than an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityFromContext(context, i);
                    }
                }
            }
        }
    }

    /**
     * Empty package names and null bids are ignored; registering the same package again replaces
     * the earlier bid, so only the latest one is reported by installFinish.
     */
    public static void registerInstallingApp(String packageName, BidResponse.Bid bid){
        if (!TextUtils.isEmpty(packageName) && bid != null){
            if (installedApks == null){
                installedApks = new HashMap<>();
            }
            Log.d(TAG, "添加进安装监听队列 " + packageName);
            installedApks.put(packageName, bid);
        }

    }

    /**
     * The map is created even when ad is null, so a null call still initialises the cache.
     */
    public static void cacheRewardVideoAd(RewardAd ad) {
        if (cacheRewardAds == null) {
            cacheRewardAds = new ConcurrentHashMap<>();
        }
        if (ad != null) {
            // Caching under the same uuid replaces the earlier ad.
            cacheRewardAds.put(ad.getUuid(), ad);
        }
    }

    /**
     * Any non-zero type opens RewardVideoActivity and 0 opens RewardVideoLandscapeActivity; only
     * the uuid travels in the intent, not the ad itself.
     */
    public static void showRewardVideoAd(Activity activity, int type, String uuid) {
        Intent intent;
        if (type != 0) {
            intent = new Intent(activity, RewardVideoActivity.class);
        } else {
            intent = new Intent(activity, RewardVideoLandscapeActivity.class);
        }
        intent.putExtra(AD_CACHE_INDEX, uuid);
        startActivityFromActivity(activity, intent);
    }

    /**
     * Returns the cached ad and removes it in one step, so each cached ad can be taken once; a
     * second call with the same uuid, or a call before anything was cached, yields null.
     */
    public static RewardAd useRewardVideoAd(String uuid) {
        if (cacheRewardAds != null) {
            return cacheRewardAds.remove(uuid);
        } else {
            return null;
        }
    }

    /**
     * Called by loadAdConfig only after a config with a non-empty "sl" list has been stored;
     * failures and rejected configs give no callback.
     */
    public interface ConfigBack{
        void onSuccess();
    }

    /**
     * Tags requests as "ymb" when any frame on the current call stack belongs to a class whose
     * name contains "TGSDKADLiquid", and as "adx" otherwise; it must run on the caller's thread,
     * before the request is queued, to see the caller's stack.
     */
    private static String checkDSP(){
        String dsp = "adx";
        try {
            StackTraceElement[] stackTraceArray = Thread.currentThread().getStackTrace();
            if (stackTraceArray != null){
                for (int i = 0; i < stackTraceArray.length; i++){
                    String className = stackTraceArray[i].getClassName();
                    if (className != null){
                        // The first match settles the tag; for a stack with frames from a class
                        // like "x.TGSDKADLiquidSplash", the result is "ymb".
                        if (className.contains("TGSDKADLiquid")){
                            dsp = "ymb";
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){}
        Log.d("AdxHelper", "自售广告请求参数 dsp = " + dsp);
        return dsp;
    }

    /**
     * 检查当前进程
     * @return 0主进程 1子进程
     */
    private static int checkProcess(Context context){
        // Any exception leaves the default 0, so a failed lookup counts as the main process.
        int process = 0;
        if (context != null){
            try {
                String packageName = context.getPackageName();
                String processName = ApkInstaller.getProcessName(android.os.Process.myPid());
                // A null process name also takes this branch, because equals returns false, so the
                // result is then 1.
                if (!packageName.equals(processName)){
                    process = 1;
                }
            }catch (Exception e){}
        }
        return process;
    }

    /**
     * @param reqFrom 0"信息流广告" 2"开屏广告" 3"激励视频流广告"
     * @param isPlugin 是否是插件
     * @param DSP 自售广告请求参数 判断DSP
     */
    private static Call<ResponseBody> createHttpRequest(long slotId, int reqFrom, boolean isTestAd, int isPlugin, String DSP){
        // The same slot id, request type, plugin flag and dsp go both into the JSON body and,
        // below, into query parameters.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), AdApiClient.buildRequestBody(slotId, reqFrom, isTestAd, isPlugin, DSP));
        Call<ResponseBody> call;
        Map<String, String> params = new HashMap<>();
        params.put(KEY_SD_SLOD_ID, String.valueOf(slotId));
        params.put(KEY_REQ_FROM, String.valueOf(reqFrom));
        params.put(KEY_IS_PLUGIN, String.valueOf(isPlugin));
        params.put(KEY_DSP, DSP);
        // Debug with isDev goes to dev, debug alone to test, and non-debug to production; the Call
        // is returned unexecuted, and each loader enqueues it.
        if (AdTool.getAdTool().isDebug()){
            if (isDev){
                Log.d(TAG, "开发环境");
                call =  AdApiClient.Holder.INSTANCE.api.dev(requestBody, params);
            }else{
                Log.d(TAG, "测试环境");
                call =  AdApiClient.Holder.INSTANCE.api.test(requestBody, params);
            }
        }else {
            Log.d(TAG, "生产环境");
            call =  AdApiClient.Holder.INSTANCE.api.production(requestBody, params);
        }
        return call;
    }



    /**
     * Only the first bid is used, and splash never falls back to the forceBackup placeholder:
     * every failure ends in onError. A bid that is neither valid nor a third-party SDK ad ends as
     * 60003.
     */
    public static void loadSplashAd(final LiquidAdSlot adSlotParam, final AdConfig2 loadInfo, final LiquidSplashAd.SplashAdListener listener, long displayTimeOut) {
        // The listener is called here without a null check, unlike in the callbacks below, so
        // callers that may pass bad slot or config data must pass a non-null listener.
        if (adSlotParam == null || loadInfo == null){
            listener.onError(-1, "开屏广告配置错误");
            return;
        }
        final String DSP = checkDSP();
        int processCode;
        // Plugin slots always report process 1; other slots check whether the app runs in its main
        // process.
        if (adSlotParam.isPlugin()){
            processCode = 1;
        }else {
            processCode = checkProcess(AdTool.getAdTool().getContext());
        }
        final int process = processCode;
        Log.d(TAG, "请求Liquid开屏广告 dsp=" + DSP + " process=" + process);
        // Recorded before the request, so the slot is tracked even if the request fails.
        LiquidAdTracker.realSlot(adSlotParam);
        AdxHelper.createHttpRequest(adSlotParam.getSlotId(), 2, false, process, DSP).enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String data) {
                JSONObject result = null;
                // A parse failure leaves result null, and what happens next depends on
                // BidResponse.parse; the code checks below treat a null response as 60003.
                try {
                    result = new JSONObject(data);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                BidResponse bidResponse = BidResponse.parse(result);
                int errorCode = 0;
                // The do-while(false) lets each check break straight to the shared error report
                // after the loop.
                do {
                    if (bidResponse == null || bidResponse.code != 0) {
                        errorCode = 60003;
                        break;
                    }
                    List<BidResponse.Bid> bids = bidResponse.bids;
                    if (bids == null || bids.size() <= 0) {
                        errorCode = 60003;
                        break;
                    }
                    BidResponse.Bid adDataItem = bids.get(0);
                    // Set before setExtraInfo and wrapping, so SplashAdImpl sees the caller's
                    // display timeout.
                    adDataItem.displayDuration = displayTimeOut;
                    setExtraInfo(adDataItem, adSlotParam, loadInfo, process, 2, DSP);
                    if (AdUtils.isValidAd(adDataItem) && !AdUtils.isThirdPartySdkAd(adDataItem)) {
                        Log.d(TAG, "当前数据不为空,且不是占位符:" + !AdUtils.isThirdPartySdkAd(adDataItem));
                        if (listener != null){
                            SplashAdImpl splashAd = new SplashAdImpl(adDataItem);
                            LiquidAdTracker.fill(adDataItem);
                            if (listener != null) {
                                listener.onLoad(splashAd);
                            }
                        }
                    } else if (AdUtils.isThirdPartySdkAd(adDataItem)){
                        // 占位符广告
                        if (listener != null) {
                            listener.onError(-1, "Liquid开屏广告不支持占位符逻辑");
                        }
                    } else {
                        errorCode = 60003;
                    }
                } while (false);
                // Only 60003 reaches this block; it is both tracked and passed to onError.
                if (errorCode != 0) {
                    Log.d(TAG, "请求Liquid开屏广告报错" + errorCode);
                    LiquidAdTracker.error(adSlotParam.getSlotId(), errorCode, "请求Liquid开屏广告报错");
                    if (listener != null) {
                        listener.onError(errorCode, "请求Liquid开屏广告报错");
                    }
                }
            }

            @Override
            public void OnFailed(int code, String msg) {
                Log.d(TAG, "请求Liquid开屏广告报错" + code + " : " +msg);
                LiquidAdTracker.error(adSlotParam.getSlotId(), code, "请求Liquid开屏广告报错");
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    /**
     * Sends only the is_test flag; KeyBehaviorHttpCallback wraps the caller's callback and handles
     * the response.
     */
    public static void loadKeyBehaviorConfig(boolean test, KeyBehaviorCallback call){
        Map<String, String> params = new HashMap<>();
        params.put("is_test", String.valueOf(test));
        AdApiClient.Holder.INSTANCE.api.keyBehaviorConfig(params).enqueue(new KeyBehaviorHttpCallback(call));
    }

    /**
     * The device checks run on the calling thread while the map is built, before the request is
     * queued; tracking code 0 marks the start of the config request.
     */
    public static void loadAdConfig(ConfigBack back, boolean isTest){
        Map<String, String> params = new HashMap<>();
        params.put("isT", String.valueOf(isTest));
        params.put(IS_VPN, AdxCheatingCheckUtils.isDeviceInVPN() ? "1" : "0");
        params.put(IS_USB, AdxCheatingCheckUtils.isOpenedUSBDebug(AdTool.getAdTool().getContext()) ? "1" : "0");
        params.put(IS_WIFI_PROXY, AdxCheatingCheckUtils.isWifiProxy(AdTool.getAdTool().getContext()) ? "1" : "0");
        params.put(DEVICE_STATUS, AdxCheatingCheckUtils.getDeviceStatus());
        LiquidAdTracker.config(0, "");
        AdApiClient.Holder.INSTANCE.api.config(params).enqueue(
                new HttpCallback() {
                    @Override
                    public void OnSucceed(String data) {
                        Log.e(TAG, "初始化config接口请求成功, result = " + data);
                        if (AdTool.getAdTool().isDebug()){
                            Toast.makeText(AdTool.getAdTool().getContext(), "config 接口请求成功", Toast.LENGTH_LONG).show();
                        }
                        LiquidAdTracker.config(1, data);
                        try {
                            // 解析JSON字符串
                            JSONObject jsonObject = new JSONObject(data);

                            // 获取code和data
                            int code = jsonObject.optInt("code");
                            // A code other than 1, or a missing "data" object, ends silently:
                            // nothing is stored or tracked beyond code 1, and back is not called.
                            if (code == 1) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                if (dataObject != null) {
                                    // 获取as下的sl
                                    JSONObject asObject = dataObject.optJSONObject("as");
                                    // A missing "as" object makes this call throw inside the try,
                                    // which ends up as tracking code 2 in the catch below.
                                    JSONArray slArray = asObject.optJSONArray("sl");
                                    if (slArray != null && slArray.length() > 0) {
                                        // The whole raw response is stored, not just "data", and
                                        // only after "sl" proves non-empty; updateConfig and then
                                        // back run only after the save.
                                        SpHelper.setString(AdTool.getAdTool().getContext(), "ad_config", data);
                                        AdxManager.get().updateConfig();
                                        if (back != null) {
                                            back.onSuccess();
                                        }
                                    }else{
                                        LiquidAdTracker.config(2, data);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LiquidAdTracker.config(2, data);
                        }
                    }

                    @Override
                    public void OnFailed(int code, String msg) {
                        // Code -1 marks a request failure, separate from code 2 for a response
                        // that was received but rejected.
                        LiquidAdTracker.config(-1, msg);
                        Log.e(TAG, "初始化config接口请求失败,code = " + code + " , result = " + msg);
                        if (AdTool.getAdTool().isDebug()){
                            Toast.makeText(AdTool.getAdTool().getContext(), "config 接口请求失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
    }


    /**
     * Uses request type 3 with the test-ad flag true, like loadDrawVideoAd; only the first bid is
     * used.
     */
    public static void loadRewardVideoAd(
            final LiquidAdSlot adSlotParam,
            final AdConfig2 loadInfo,
            final LiquidRewardVideoAd.RewardVideoAdListener listener) {
        if (adSlotParam == null || loadInfo == null){
            listener.onError(-1, "激励视频广告配置错误");
            return;
        }
        final String DSP = checkDSP();
        int processCode;
        if (adSlotParam.isPlugin()){
            processCode = 1;
        }else {
            processCode = checkProcess(AdTool.getAdTool().getContext());
        }
        final int process = processCode;
        Log.d(TAG, "请求Liquid激励视频广告 dsp=" + DSP + " process=" + process);
        LiquidAdTracker.realSlot(adSlotParam);
        // As in loadSplashAd, the do-while(false) below routes 60003 and 60013 to one error block;
        // a placeholder bid breaks out with errorCode still 0 and is not an error.
        AdxHelper.createHttpRequest(adSlotParam.getSlotId(), 3, true, process,  DSP).enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String data) {
                JSONObject result = null;
                try {
                    result = new JSONObject(data);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                BidResponse bidResponse = BidResponse.parse(result);
                int errorCode = 0;
                do {
                    if (bidResponse == null || bidResponse.code != 0) {
                        errorCode = 60003;
                        break;
                    }
                    List<BidResponse.Bid> bids = bidResponse.bids;
                    if (bids == null || bids.size() <= 0) {
                        errorCode = 60003;
                        break;
                    }
                    Log.d(TAG, "Bid message :" + bids.toString());
                    BidResponse.Bid adDataItem = bids.get(0);
                    // The slot's orientation is copied onto the bid before setExtraInfo and
                    // wrapping.
                    adDataItem.orientation = adSlotParam.getOrientation();
                    setExtraInfo(adDataItem, adSlotParam, loadInfo, process, 3, DSP);
                    Log.d(TAG, "adDataItem message :" + adDataItem.toString());
                    // Placeholder bids are returned as they are: not cached, no video download and
                    // no fill tracking.
                    if (AdUtils.isThirdPartySdkAd(adDataItem)) {
                        // 占位符广告
                        Log.d(TAG, "is use ask");
                        if (listener != null) {
                            RewardAd throughAd = new RewardAd();
                            throughAd.bid = adDataItem;
                            listener.onLoad(throughAd);
                        }
                        break;
                    } else if (!AdUtils.isDirectDownload(adDataItem)) {
                        errorCode = 60013;
                        break;
                    } else {
                        //下载视频
                        RewardAd rewardAd = new RewardAd();
                        rewardAd.bid = adDataItem;
                        // In multi-process mode the ad is serialised in a Bundle and sent to the
                        // provider at getProviderUri, so it is cached in the provider's process
                        // rather than in this process's cacheRewardAds.
                        if (AdTool.getAdTool().supportMultiProcess()){
                            // 跨进程
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ad", rewardAd);
                            AdxContentProvider.callProvider(AdTool.getAdTool().getContext().getContentResolver(),
                                    Uri.parse(getProviderUri(AdTool.getAdTool().getContext())),
                                    "method_cache_reward_video_ad",
                                    bundle);
                        }else {
                            // 不跨进程
                            cacheRewardVideoAd(rewardAd);
                        }
                        // Fill is tracked only for the downloaded-video path, not for
                        // placeholders.
                        LiquidAdTracker.fill(adDataItem);
                        if (listener != null) {
                            listener.onLoad(rewardAd);
                        }
                        // The video download starts only after onLoad has returned, and it uses
                        // the video URL of the first asset.
                        VideoCacheUtil.cacheVideo(
                                new File(AdTool.getAdTool().getContext().getCacheDir(), "video_cache"),
                                adDataItem.nativeAd.assets.get(0).videoUrl);
                    }
                } while (false);
                if (errorCode != 0) {
                    Log.d(TAG, "请求Liquid激励视频广告报错" + errorCode);
                    LiquidAdTracker.error(adSlotParam.getSlotId(), errorCode, "请求Liquid激励视频广告报错");
                    if (listener != null) {
                        // With forceBackup, a failed load still looks like success to the caller:
                        // onLoad receives a RewardAd whose only set field is adSystem "__sdk__tt".
                        if (forceBackup){
                            RewardAd rewardAd = new RewardAd();
                            BidResponse.Bid bid = new BidResponse.Bid();
                            bid.adSystem = "__sdk__tt";
                            rewardAd.bid = bid;
                            listener.onLoad(rewardAd);
                        }else {
                            listener.onError(errorCode, "请求Liquid激励视频广告报错");
                        }
                    }
                }
            }

            @Override
            public void OnFailed(int code, String msg) {
                Log.d(TAG, "请求Liquid激励视频广告报错" + code + " : " +msg);
                LiquidAdTracker.error(adSlotParam.getSlotId(), code, "请求Liquid激励视频广告报错");
                if (listener != null) {
                    // Network failures follow the same forceBackup rule as response errors: a
                    // placeholder via onLoad, or onError with the server's code and message.
                    if (forceBackup){
                        RewardAd rewardAd = new RewardAd();
                        BidResponse.Bid bid = new BidResponse.Bid();
                        bid.adSystem = "__sdk__tt";
                        rewardAd.bid = bid;
                        listener.onLoad(rewardAd);
                    }else {
                        listener.onError(code, msg);
                    }
                }
            }
        });
    }

    /**
     * Unlike the reward loader, every bid in the response is wrapped, and placeholders sit in the
     * same list as real ads.
     */
    public static void loadDrawVideoAd(final LiquidAdSlot adSlotParam, final AdConfig2 loadInfo, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        if (adSlotParam == null || loadInfo == null){
            listener.onError(-1, "视频流广告配置错误");
            return;
        }
        final String DSP = checkDSP();
        int processCode;
        if (adSlotParam.isPlugin()){
            processCode = 1;
        }else {
            processCode = checkProcess(AdTool.getAdTool().getContext());
        }
        final int process = processCode;
        Log.d(TAG, "请求Liquid视频流广告 dsp=" + DSP + " process=" + process);
        LiquidAdTracker.realSlot(adSlotParam);
        AdxHelper.createHttpRequest(adSlotParam.getSlotId(), 3, true, process, DSP).enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String data) {
                // Unlike the other loaders, JSON parsing and the listener calls sit in one try.
                // Any exception ends like a failed request: the backup placeholder or onError.
                try {
                    JSONObject result = new JSONObject(data);
                    BidResponse bidResponse = BidResponse.parse(result);
                    int errorCode = 0;
                    do {
                        if (bidResponse == null || bidResponse.code != 0) {
                            errorCode = 60003;
                            break;
                        }
                        List<BidResponse.Bid> bids = bidResponse.bids;
                        if (bids == null || bids.size() <= 0) {
                            errorCode = 60003;
                            break;
                        }
                        List<LiquidDrawVideoAd> adList = new ArrayList<>();
                        // Each bid gets setExtraInfo with request type 3 before it is wrapped, so
                        // the DrawAdImpl sees the filled fields.
                        for (BidResponse.Bid bid : bids) {
                            setExtraInfo(bid, adSlotParam, loadInfo, process, 3, DSP);
                            LiquidDrawVideoAd ad = new DrawAdImpl(bid);
                            adList.add(ad);
                            //上报接口数据
                            if (!AdUtils.isThirdPartySdkAd(bid)){
                                LiquidAdTracker.fill(bid);
                            }
                            // Downloads start for each valid bid before onLoad, using its first
                            // asset's video URL; invalid bids stay in the list without a download.
                            if (AdUtils.isValidAd(bid)) {
                                VideoCacheUtil.cacheVideo(
                                        new File(AdTool.getAdTool().getContext().getCacheDir(), "video_cache"),
                                        bid.nativeAd.assets.get(0).videoUrl);
                            }
                        }
                        if (listener != null) {
                            listener.onLoad(adList);
                        }
                    } while (false);
                    if (errorCode != 0) {
                        Log.d(TAG, "请求Liquid视频流广告报错" + errorCode);
                        LiquidAdTracker.error(adSlotParam.getSlotId(), errorCode, "请求Liquid视频流广告报错");
                        if (listener != null) {
                            if (forceBackup){
                                List<LiquidDrawVideoAd> adList = new ArrayList<>();
                                BidResponse.Bid bid = new BidResponse.Bid();
                                bid.adSystem = "__sdk__tt";
                                adList.add(new DrawAdImpl(bid));
                                listener.onLoad(adList);
                            }else {
                                listener.onError(errorCode, "请求Liquid视频流广告报错");
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Passes a fixed 60003, so the exception's own details are only printed.
                    OnFailed(60003, "请求Liquid视频流广告报错");
                }
            }

            @Override
            public void OnFailed(int code, String msg) {
                Log.d(TAG, "请求Liquid视频流广告报错" + code + " : " +msg);
                LiquidAdTracker.error(adSlotParam.getSlotId(), code, "请求Liquid视频流广告报错");
                if (listener != null) {
                    if (forceBackup){
                        List<LiquidDrawVideoAd> adList = new ArrayList<>();
                        BidResponse.Bid bid = new BidResponse.Bid();
                        bid.adSystem = "__sdk__tt";
                        adList.add(new DrawAdImpl(bid));
                        listener.onLoad(adList);
                    }else {
                        // Unlike the other loaders, onError here always gets the fixed message,
                        // not the server's msg.
                        listener.onError(code, "请求Liquid视频流广告报错");
                    }
                }
            }
        });
    }

    /**
     * Feed requests use type 0 with the test-ad flag false; every bid is wrapped in a FeedAdImpl,
     * and no video is cached.
     */
    public static void loadFeedAd(final LiquidAdSlot adSlotParam, final AdConfig2 loadInfo, final LiquidFeedAd.FeedAdListener listener){
        if (adSlotParam == null || loadInfo == null){
            listener.onError(-1, "信息流广告配置错误");
            return;
        }
        final String DSP = checkDSP();
        int processCode;
        if (adSlotParam.isPlugin()){
            processCode = 1;
        }else {
            processCode = checkProcess(AdTool.getAdTool().getContext());
        }
        final int process = processCode;
        Log.d(TAG, "请求Liquid信息流广告 dsp=" + DSP + " process=" + process);
        LiquidAdTracker.realSlot(adSlotParam);
        AdxHelper.createHttpRequest(adSlotParam.getSlotId(), 0, false, process, DSP).enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String data) {
                JSONObject result = null;
                try {
                    result = new JSONObject(data);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                BidResponse bidResponse = BidResponse.parse(result);
                int errorCode = 0;
                do {
                    if (bidResponse == null || bidResponse.code != 0) {
                        errorCode = 60003;
                        break;
                    }
                    List<BidResponse.Bid> bids = bidResponse.bids;
                    if (bids == null || bids.size() <= 0) {
                        errorCode = 60003;
                        break;
                    }
                    List<LiquidFeedAd> adList = new ArrayList<>();
                    // Bids keep their response order; a response with three bids, one a
                    // placeholder, gives three FeedAdImpl objects and two fill events.
                    for (BidResponse.Bid bid : bids) {
                        setExtraInfo(bid, adSlotParam, loadInfo, process, 0, DSP);
                        LiquidFeedAd ad = new FeedAdImpl(bid);
                        adList.add(ad);
                        //上报接口数据
                        if (!AdUtils.isThirdPartySdkAd(bid)){
                            LiquidAdTracker.fill(bid);
                        }
                    }
                    if (listener != null) {
                        listener.onLoad(adList);
                    }
                } while (false);
                if (errorCode != 0) {
                    Log.d(TAG, "请求Liquid信息流广告报错" + errorCode);
                    LiquidAdTracker.error(adSlotParam.getSlotId(), errorCode, "请求Liquid信息流广告报错");
                    if (listener != null) {
                        // With forceBackup the list holds exactly one placeholder FeedAdImpl whose
                        // bid has adSystem "__sdk__tt".
                        if (forceBackup){
                            List<LiquidFeedAd> adList = new ArrayList<>();
                            BidResponse.Bid bid = new BidResponse.Bid();
                            bid.adSystem = "__sdk__tt";
                            adList.add(new FeedAdImpl(bid));
                            listener.onLoad(adList);
                        }else {
                            listener.onError(errorCode, "请求Liquid信息流广告报错");
                        }
                    }
                }
            }

            @Override
            public void OnFailed(int code, String msg) {
                Log.d(TAG, "请求Liquid信息流广告报错" + code + " : " +msg);
                LiquidAdTracker.error(adSlotParam.getSlotId(), code, "请求Liquid信息流广告报错");
                if (listener != null) {
                    if (forceBackup){
                        List<LiquidFeedAd> adList = new ArrayList<>();
                        BidResponse.Bid bid = new BidResponse.Bid();
                        bid.adSystem = "__sdk__tt";
                        adList.add(new FeedAdImpl(bid));
                        listener.onLoad(adList);
                    }else {
                        listener.onError(code, msg);
                    }
                }
            }
        });
    }

    public static String getProviderUri(Context context){
        if (context != null){
            return String.format("content://%1$s.AdxContentProvider", context.getPackageName());
        }else {
            return "";
        }
    }

    /**
     * Stores request context in existing bid fields, most of them under unrelated names, so
     * tracking and ad objects can read it from the bid alone; the field comments below name what
     * each one holds.
     */
    private static void setExtraInfo(BidResponse.Bid bid, LiquidAdSlot adSlotParam, AdConfig2 loadInfo, int process, int placement, String DSP){
        // 原始AdSlot id
        bid.startDelay = adSlotParam.getSlotId();
        // 来源进程
        bid.sourceType = process;
        // 类型
        bid.placement = placement;
        // user Id
        bid.name = adSlotParam.getUserId();
        // DSP来源
        bid.source = DSP;
        // app信息
        bid.title = adSlotParam.getAppInfo();
        // web信息
        bid.description = adSlotParam.getWebInfo();
        // Any missing link in the adSetting chain gives false.
        bid.flag = loadInfo.adSetting != null && loadInfo.adSetting.data != null && loadInfo.adSetting.data.getBaseConfig() != null ? loadInfo.adSetting.data.getBaseConfig().getAdShowReadTime() : false;
        bid.tag = loadInfo.getSettingValue();
        // Default used when no strategy slot matches; e.g. with slot sids 101 and 202 and a slot
        // id of 202, the second slot's expire time is used, and a slot id of 303 keeps 5000.
        long expire = 5000;
        long adSlotId = adSlotParam.getSlotId();
        if (loadInfo.adSetting != null
                && loadInfo.adSetting.data != null
                && loadInfo.adSetting.data.getStrategy() != null){
            List<AdSetting.SettingData.StrategyConfig.SlotConfig> slotList = loadInfo.adSetting.data.getStrategy().getSlots();
            if (slotList != null){
                // Null entries are skipped, and the first matching sid wins, so later duplicates
                // are ignored.
                for (int i = 0; i < slotList.size(); i++){
                    AdSetting.SettingData.StrategyConfig.SlotConfig slot = slotList.get(i);
                    if (slot != null){
                        if (slot.getSid() == adSlotId){
                            expire = slot.getExpireTime();
                            break;
                        }
                    }
                }
            }
        }
        // 过期时间
        bid.expireTime = expire;
        // Stays null, not empty, when the strategy is missing.
        List<String> fsp = null;
        if (loadInfo.adSetting != null
                && loadInfo.adSetting.data != null
                && loadInfo.adSetting.data.getStrategy() != null){
            fsp = loadInfo.adSetting.data.getStrategy().getFspList();
        }
        bid.jumpList = fsp;
    }

    /**
     * The fixed line is logged before the null check, so it is logged even when nothing is
     * started.
     */
    public static void startActivityFromActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK on the intent, as
     * installFinish sets it; this method adds no flags.
     */
    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
