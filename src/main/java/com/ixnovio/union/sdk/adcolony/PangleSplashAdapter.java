/*
 * Loads a Pangle app-open (splash) ad for a mediation slot and passes it to the caller's splash
 * listener. A load only proceeds after PangleInitCallback has set the shared static sdkInitialized
 * flag. Before that, or when a load fails, control goes to the next network through
 * AdLoader.onSdkSelected if the loader still has entries; otherwise the listener's onError is
 * called. Bid requests report failures as ad_pre_error events, and waterfall requests report them
 * as ad_error. On success, the slot's pricing and waterfall fields are copied into an AdInfo,
 * which is wrapped in a SplashAdWrapper.
 */
package com.ixnovio.union.sdk.adcolony;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppOpenAd;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.ads.AdInfo;
import com.ixnovio.union.sdk.ads.SplashAdWrapper;
import com.ixnovio.union.sdk.mediation.AdLoader;
import com.ixnovio.union.sdk.tracking.AdEventTracker;
import com.ixnovio.union.sdk.util.DisplayUtil;
import com.ixnovio.union.sdk.util.FileLogger;

import java.util.HashMap;
import java.util.Map;

public final class PangleSplashAdapter {

    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener splashListener, final AdLoader adLoader, final String origin, long timeOut, final boolean bidAd) {

        if (adSlot == null || !sdkInitialized) {
            if (splashListener != null) {

                // If the SDK is not initialized and the waterfall has entries, the request passes
                // to the next source without an error callback or report. This whole block sits
                // inside the listener null check, so a null listener makes the method return
                // silently.
                if (!sdkInitialized && adLoader != null && !adLoader.isEmpty()) {
                    adLoader.onSdkSelected("pgl");
                    FileLogger.logError("UAD_LOG", "请求PGL开屏广告未初始化,进行补余");
                    return;
                }

                splashListener.onError(UnionAdConstant.AdError.SDK_NOT_INIT, "请求PGL开屏广告错误");

                // A missing slot is reported under slot id 0. The error code shows whether the SDK
                // was uninitialized or the slot was absent.
                long slotId = adSlot == null ? 0 : adSlot.getSlotId();
                AdEventTracker.reportError(slotId, "pgl", !sdkInitialized ? UnionAdConstant.AdError.SDK_NOT_INIT : UnionAdConstant.AdError.UNKNOWN_ERROR, "");
                FileLogger.logError("UAD_LOG", "请求TT开屏广告错误60006");

            }
            return;
        }

        // The real slot is reported before the load starts, so every request that reaches the SDK
        // is counted even if it fails later.
        AdEventTracker.reportRealSlot(adSlot, "pgl");

        float width = DisplayUtil.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int height = DisplayUtil.getScreenWidth(AdUnionTool.getAdTool().getContext());

        int screenHeight = DisplayUtil.getScreenHeight(AdUnionTool.getAdTool().getContext());
        // The default express height is the screen height in dp minus 110, and the image height is
        // the same 110 dp taken off in pixels. For example, at density 3 a 2400 px screen gives
        // 800 - 110 = 690 dp and 2400 - 330 = 2070 px.
        float expressHeight = DisplayUtil.pxToDp(AdUnionTool.getAdTool().getContext(), screenHeight) - 110;
        int imageHeight = screenHeight - DisplayUtil.dpToPx(AdUnionTool.getAdTool().getContext(), 110.0F);
        // A positive express height on the slot replaces both defaults. For example, 600 dp
        // becomes 1800 px for the image size at density 3.
        if(adSlot.getExpressViewHeight() > 0){
            expressHeight = adSlot.getExpressViewHeight();
            imageHeight = DisplayUtil.dpToPx(AdUnionTool.getAdTool().getContext(), expressHeight);
        }

        AdSlot slot = new AdSlot.Builder().setCodeId(adSlot.getUnitId()).setExpressViewAcceptedSize(width, expressHeight).setImageAcceptedSize(height,imageHeight).build();

        // The ad native is built from whichever activity UnionActivityUtils currently reports.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        FileLogger.logDebug("UAD_LOG", "PGL loadSplashAd:unitId=" + slot.getCodeId() + "timeout=" + timeOut + (UnionActivityUtils.getInstance().getCurrentActivity() == null));

        mTTAdNative.loadAppOpenAd(slot, new TTAdNative.AppOpenAdListener() {
            @Override
            public void onError(int i, String s) {

                // Both branches report error code 60007 with the SDK's "code:message" text. The
                // bid branch starts from an empty map, while the waterfall branch starts from
                // AdEventTracker.buildEventParams(null).
                if (bidAd) {
                    String errorMessage = i + ":" + s;
                    Map<String, String> map = new HashMap<>();
                    if (adSlot != null) {
                        map.put("slot_id", String.valueOf(adSlot.getSlotId()));
                        map.put("unitId", adSlot.getUnitId());
                    }
                    map.put("source", "pgl");
                    map.put("error_code", "60007");
                    map.put("error_message", errorMessage);
                    map.put("cpm", "" + adSlot.getCpm());
                    ReportHandler.onEvent("ad_pre_error", map);
                } else {
                    String errorMessage = i + ":" + s;
                    Map map = AdEventTracker.buildEventParams(null);
                    if (adSlot != null) {
                        map.put("slot_id", String.valueOf(adSlot.getSlotId()));
                        map.put("unitId", adSlot.getUnitId());
                    }
                    map.put("source", "pgl");
                    map.put("error_code", "60007");
                    map.put("error_message", errorMessage);
                    map.put("cpm", "" + adSlot.getCpm());
                    ReportHandler.onEvent("ad_error", map);
                }

                FileLogger.logError("UAD_LOG", "请求PGL开屏广告失败 " + i + " : " + s);

                // The failure is reported before falling through, so a request that moves to the
                // next source is still logged as an error.
                if (adLoader != null && !adLoader.isEmpty()) {
                    adLoader.onSdkSelected("pgl");
                    return;
                }

                if (splashListener != null) {
                    splashListener.onError(i, s);
                }
            }

            @Override
            public void onAppOpenAdLoaded(TTAppOpenAd ttAppOpenAd) {
                // An empty success is handled like a failure. The request falls through or the
                // listener gets -1, and then code 60008 (bid) or SDK_RESP_NONE (waterfall) is
                // reported.
                if (ttAppOpenAd == null) {
                    if (adLoader != null && !adLoader.isEmpty()) {
                        adLoader.onSdkSelected("pgl");
                    } else {

                        if (splashListener != null) {
                            splashListener.onError(-1, "请求TT开屏广告无返回数据");
                        }
                    }
                    if (bidAd) {
                        long slotId = adSlot.getSlotId();
                        Map<String, String> map = new HashMap<>();
                        map.put("slot_id", String.valueOf(slotId));
                        map.put("source", "pgl");
                        map.put("error_code", "60008");
                        map.put("error_message", "");
                        ReportHandler.onEvent("ad_pre_error", map);
                    } else {
                        AdEventTracker.reportError(adSlot.getSlotId(), "pgl", UnionAdConstant.AdError.SDK_RESP_NONE, "");
                    }
                    FileLogger.logError("UAD_LOG", "请求TT开屏广告无返回数据");
                    return;
                }



                AdInfo adInfo = AdInfo.fromPangle(adSlot.getSlotId(), adSlot.getUnitId(), ttAppOpenAd);
                adInfo.origin = origin;

                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();

                adInfo.cpm = adSlot.getCpm();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.bidPrice = adSlot.getWf_switch();
                adInfo.unitId = adSlot.getUnitId();
                adInfo.extra = adSlot.getUnitId();
                adInfo.validTime = adSlot.getValid_time();
                // loadTime is the time elapsed since the slot's fetch started. It is cleared right
                // after reportFill, so only the fill report carries it.
                adInfo.loadTime = System.currentTimeMillis() - adSlot.getStartFetchTime();

                UnionSplashAd splashAd = new SplashAdWrapper(ttAppOpenAd, adInfo);
                AdEventTracker.reportFill(adInfo);
                adInfo.loadTime = 0;

                if (splashListener != null) {
                    splashListener.onLoad(splashAd);
                }
                FileLogger.logDebug("UAD_LOG", "请求TT开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
            }
        },(int) timeOut);
    }

    /**
     * Written only by PangleInitCallback.success and read on every load. No shown code resets it
     * to false.
     */
    public static boolean sdkInitialized = false;

}
