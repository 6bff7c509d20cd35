/*
 * Loads Pangle ads. init starts the SDK once, and each load method checks that the SDK reported
 * success before it requests a splash, interstitial or rewarded ad, passing the result to one of
 * the three load listeners. sdkInitialized is set only by the SDK's success callback, so a load
 * made before that callback falls back to the chain or fails with an error. The interstitial and
 * rewarded listeners share isCachedAd to spot an ad whose request id is already in AdManager's
 * caches. reportThirdPartyLoss sends a loss notice to a Pangle ad that did not win.
 */
package com.ixnovio.union.sdk.adnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.ad.RewardVideoRequest;
import com.ixnovio.union.sdk.bidding.AdSourceRouter;
import com.ixnovio.union.sdk.chain.AdChain;
import com.ixnovio.union.sdk.report.AdReporter;

public final class PangleAdLoader {

    /**
     * Becomes true only in the init success callback and is never reset; all load paths gate on
     * it.
     */
    static boolean sdkInitialized;

    public static void init(Context context, String appId, boolean debug, int appIcon) {
        // An empty appId or an earlier successful init skips the call. Because a failed init
        // leaves the flag false, a later init call tries again.
        if (TextUtils.isEmpty(appId) || sdkInitialized) {
            return;
        }
        try {
            PAGConfig config = new PAGConfig.Builder()
                    .appId(appId)
                    .appIcon(appIcon)
                    .debugLog(debug)
                    .supportMultiProcess(false)
                    .build();
            // Only success changes state, and failures are ignored, so after a failed init every
            // load takes the not-initialised path.
            PAGSdk.init(context, config, new PAGSdk.PAGInitCallback() {
                @Override
                public void success() {
                    sdkInitialized = true;
                }

                @Override
                public void fail(int code, String msg) {
                    // 初始化失败时不做处理
                }
            });
        } catch (Exception ignored) {}
    }

    public static void loadSplashAd(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener,
                                    AdChain chain, String sessionId, long timeout) {
        // Without a listener, a null slot or an uninitialised SDK returns silently, with no chain
        // attempt and no report. With a listener, the chain is tried only when the SDK is not
        // initialised and the chain is unfinished; a null slot with an initialised SDK always
        // errors.
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                // 有广告链 并且 sdk 没有初始化时 并且 广告链 没结束 才 开始轮询、否则走 error 回调
                if (!sdkInitialized && chain != null && !chain.isFinished()) {
                    chain.tryNext("pgl");
                } else {
                    // The listener always receives 60006. The report uses 60001 when the SDK is
                    // initialised, which here means the slot was null, and it uses slot id 0 in
                    // that case.
                    int errorCode = 60006;
                    String msg = "请求PGL开屏广告错误";
                    listener.onError(errorCode, msg);
                    AdReporter.reportFailed(slot == null ? 0L : slot.getSlotId(), "pgl",
                            sdkInitialized ? 60001 : 60006, "");
                }
            }
            return;
        }
        // ============================ 上报 ============================
        AdReporter.reportStart(slot, "pgl");
        PAGAppOpenRequest request = new PAGAppOpenRequest();
        // The long timeout is narrowed to int, so a value above Integer.MAX_VALUE wraps.
        request.setTimeout((int) timeout);
        PAGAppOpenAd.loadAd(slot.getUnitId(), request,
                new AppOpenLoadListener(slot, chain, listener, sessionId));
    }

    public static void loadRewardOrInterstitialAd(UnionAdSlot slot, final RewardVideoRequest request) {
        if (request == null) {
            return;
        }
        // Unlike the splash path, no chain fallback is tried here: the listener always gets 60006,
        // and the report is skipped for cache-only requests.
        if (slot == null || !sdkInitialized) {
            UnionRewardVideoAd.UnionRewardVideoAdListener listener = request.listener;
            if (listener != null) {
                int errorCode = 60006;
                String msg = "请求Pangle激励视频广告错误";
                listener.onError(errorCode, msg);
            }
            if (!request.cacheOnly) {
                AdReporter.reportFailed(slot == null ? 0L : slot.getSlotId(), "pgl",
                        sdkInitialized ? 60001 : 60006, "");
            }
            return;
        }
        // The ad count is set to 1 on the shared slot before the request is reported.
        slot.setAdCount(1);
        AdReporter.reportRequest(slot, "pgl", request.cacheOnly);
        int adFormat = AdSourceRouter.getAdFormat(slot.getSlotId());
        // Exceptions raised while building or starting a load are swallowed, so neither the
        // listener nor the chain hears of them.
        try {
            // Only format 6 loads an interstitial; any other value loads a rewarded ad.
            if (6 == adFormat) { // 插屏
                PAGInterstitialRequest request1 = new PAGInterstitialRequest();
                PAGInterstitialAd.loadAd(slot.getUnitId(), request1, new InterstitialLoadListener(slot, request));
            } else { // 激励
                if (request != null) {
                    PAGRewardedRequest request1 = new PAGRewardedRequest();
                    PAGRewardedAd.loadAd(slot.getUnitId(), request1, new RewardLoadListener(slot, request));
                }
            }
        } catch (Exception e) {
            //ignored
        }
    }

    /**
     * Returns true when the ad's "request_id" extra equals the requestId of any ad cached under
     * slotId in the big-ad, rewarded-video or new-interactive caches of AdManager. Any other ad
     * type, an empty id, or an exception gives false.
     */
    static boolean isCachedAd(long slotId, Object ad0) {
        boolean isCachedAd = false;
        try {
            String requestId = "";
            if (ad0 instanceof PAGInterstitialAd) {
                PAGInterstitialAd ad = (PAGInterstitialAd) ad0;
                requestId = (String) ad.getMediaExtraInfo().get("request_id");
            } else if (ad0 instanceof PAGRewardedAd) {
                PAGRewardedAd ad = (PAGRewardedAd) ad0;
                requestId = (String) ad.getMediaExtraInfo().get("request_id");
            }
            String sid = requestId;
            boolean equals = TextUtils.isEmpty(sid);
            if (equals) {
                return false;
            }
            // True only when the cache exists, is non-empty, and holds a non-empty list for
            // slotId; this guards the loop below against null lookups.
            boolean isExistBig = !(AdManager.bigAdCache == null || AdManager.bigAdCache.size() <= 0 ||
                    true != AdManager.bigAdCache.containsKey(slotId) ||
                    AdManager.bigAdCache.get(slotId) == null || AdManager.bigAdCache.get(slotId).size() <= 0);
            if (isExistBig) {
                // The loop stops at the first match in this cache; the later caches are still
                // scanned, but the result stays true.
                for (int i = 0; i < AdManager.bigAdCache.get(slotId).size(); i++) {
                    if (sid.equals(AdManager.bigAdCache.get(slotId).get(i).getAdInfo(AdTool.adUnionId).requestId)) {
                        isCachedAd = true;
                        break;
                    }
                }
            }
            boolean isExistRewardVideo = !(AdManager.rewardVideoAdCache == null || AdManager.rewardVideoAdCache.size() <= 0 ||
                    true != AdManager.rewardVideoAdCache.containsKey(slotId) ||
                    AdManager.rewardVideoAdCache.get(slotId) == null || AdManager.rewardVideoAdCache.get(slotId).size() <= 0);
            if (isExistRewardVideo) {
                for (int i = 0; i < AdManager.rewardVideoAdCache.get(slotId).size(); i++) {
                    if (sid.equals(AdManager.rewardVideoAdCache.get(slotId).get(i).getAdInfo(AdTool.adUnionId).requestId)) {
                        isCachedAd = true;
                        break;
                    }
                }
            }
            boolean isExistNewInteractive = !(AdManager.newInteractiveAdCache == null || AdManager.newInteractiveAdCache.size() <= 0 ||
                    true != AdManager.newInteractiveAdCache.containsKey(slotId) ||
                    AdManager.newInteractiveAdCache.get(slotId) == null || AdManager.newInteractiveAdCache.get(slotId).size() <= 0);
            if (isExistNewInteractive) {
                for (int i = 0; i < AdManager.newInteractiveAdCache.get(slotId).size(); i++) {
                    if (sid.equals(AdManager.newInteractiveAdCache.get(slotId).get(i).getAdInfo(AdTool.adUnionId).requestId)) {
                        isCachedAd = true;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {}
        return isCachedAd;
    }

    /**
     * 上报 第三方竞胜、其它 loss
     */
    public static void reportThirdPartyLoss(long slotId, UnionRewardVideoAd bigoAd, UnionRewardVideoAd pangleAd) {
        // Returns early only when neither argument is a UnionRewardVideoAd instance, which for
        // these parameter types means both are null.
        try {
            if (!(bigoAd instanceof UnionRewardVideoAd)) {
                if (!(pangleAd instanceof UnionRewardVideoAd)) {
                    return;
                }
            }

            // When bigoAd has ad info, the loss price is its cpm and its bidder is named as the
            // winner, followed by a reportLoss event. Otherwise the price is the adx manager's
            // average cpm for the slot and the winner is "other", with no reportLoss.
            if (bigoAd != null && bigoAd.getAdInfo(AdTool.adUnionId) != null) { // 三方实时竞价广告
                double price = bigoAd.getAdInfo(AdTool.adUnionId).cpm; // 获取上一层的广告cpm;
                //上报loss
                if (pangleAd.getPAGRewardedAd() != null) {
                    pangleAd.getPAGRewardedAd().loss(price, "102", bigoAd.getAdInfo(AdTool.adUnionId).bidder); //auc 为需要上报的竞胜媒体id
                } else if (pangleAd.getPAGInterstitialAd() != null) {
                    pangleAd.getPAGInterstitialAd().loss(price, "102", bigoAd.getAdInfo(AdTool.adUnionId).bidder); //auc 为需要上报的竞胜媒体id
                }

                //埋点上报
                AdReporter.reportLoss("pgl", slotId, bigoAd.getAdInfo(AdTool.adUnionId), bigoAd, "third_bidding_loss");
            } else { // 并非三方 都属于自家 avgCpm
                double price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                if (pangleAd.getPAGRewardedAd() != null) {
                    pangleAd.getPAGRewardedAd().loss(price, "102", "other"); //auc 为需要上报的竞胜媒体id
                } else if (pangleAd.getPAGInterstitialAd() != null) {
                    pangleAd.getPAGInterstitialAd().loss(price, "102", "other"); //auc 为需要上报的竞胜媒体id
                }
            }
        } catch (Exception e) {
            // Any exception ends up here and is reported, for example a null pangleAd when bigoAd
            // is present.
            AdReporter.reportLossError("pgl", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }


}
