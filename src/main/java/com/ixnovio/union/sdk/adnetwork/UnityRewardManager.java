/*
 * Initializes Unity Ads with a stored game key and loads rewarded placements keyed by each slot's
 * unit id. init keeps the key and starts initialization, and the completion callback sets the
 * initialized flag that loadRewardAd requires. loadRewardAd fails the request at once while that
 * flag is false, retrying init with test mode off. Otherwise it reports the request and calls
 * requestUnityAd, which installs a load listener and calls UnityAds.load. A successful load
 * becomes a RewardVideoAdImpl held in a static field and goes to the chain or the listener.
 * Failures go through the chain's handleError and containsUnit checks, or reach the listener as
 * -1.
 */
package com.ixnovio.union.sdk.adnetwork;

import android.app.Activity;
import android.text.TextUtils;

import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.ad.AdRecord;
import com.ixnovio.union.sdk.ad.RewardVideoAdImpl;
import com.ixnovio.union.sdk.ad.RewardVideoRequest;
import com.ixnovio.union.sdk.report.AdReporter;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public final class UnityRewardManager {
    /**
     * Last non-empty key given to init; an init call with an empty key falls back to it.
     */
    private static String appKey;
    /**
     * Shared by all requests; each successful load overwrites it.
     */
    static RewardVideoAdImpl rewardAd;
    static boolean initialized;

    /**
     * Replaced on every request, so it holds only the most recent listener.
     */
    private static IUnityAdsLoadListener loadListener = null;

    private static void requestUnityAd(final UnionAdSlot slot, final RewardVideoRequest videoRequest) {
        if(videoRequest==null){
            return;
        }
        loadListener = new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // An empty placement id is handled as no fill.
                if (TextUtils.isEmpty(placementId)) {
                    if(videoRequest.adChain != null) {
                        // The chain's handleError gets the first chance; next is called only if it
                        // returns false and the chain does not already contain this unit.
                        if (!videoRequest.adChain.handleError(60008, "ut reward ad is null") &&
                                !videoRequest.adChain.containsUnit(slot.getUnitId())) {
                            videoRequest.adChain.next("ut");
                        }
                    } else {
                        if(videoRequest.listener != null){
                            videoRequest.listener.onError(-1, "请求unity广告无返回数据");
                        }
                    }
                    // Non-preload no-fill is reported as 60008; preload failures are not reported.
                    if(videoRequest.preload){
                        long slotId = slot.getSlotId();
                    }else {
                        AdReporter.reportError(slot.getSlotId(), "ut", 60008, "");
                    }
                } else {
                    // The record uses the slot's unit id, not the placement id passed to the
                    // callback.
                    String unitId = slot.getUnitId();
                    AdRecord data = new AdRecord(slot.getSlotId(), unitId);
                    data.requestId = videoRequest.requestId;
                    data.appId = slot.getAppId();
                    data.source = "ut";
                    data.adType = "ut";
                    data.force = slot.isForce();
                    data.extra = videoRequest.extra;
                    data.cpm = slot.getCpm();
                    data.wfSwitch = slot.getWf_switch();
                    data.wfSort = slot.getWf_sort();
                    data.validTime = slot.getValid_time();
                    // Milliseconds since the slot began fetching, e.g. a start of 2000 and a
                    // current time of 2600 give 600.
                    data.loadTime = (System.currentTimeMillis()-slot.getStartFetchTime());
                    slot.getReq_count();
                    data.rtyCount = slot.getRty_cn();
                    data.unitId = unitId;
                    data.placementId = unitId;
                    rewardAd = new RewardVideoAdImpl(data, data.source);
                    AdReporter.reportLoaded(data);
                    // Cleared after the loaded report, so later users of the record no longer see
                    // the load duration.
                    data.loadTime = (0l);
                    if(!videoRequest.preload) {
                        AdReporter.reportCache(data);
                    }
                    // A preload with a chain that lacks this unit passes the loaded ad to the
                    // chain; every other case delivers it to the listener.
                    if(videoRequest.adChain != null && videoRequest.preload && !videoRequest.adChain.containsUnit(slot.getUnitId())) {
                        videoRequest.adChain.next(rewardAd);
                    } else {
                        if (videoRequest.listener != null) {
                            videoRequest.listener.onLoad(rewardAd);
                        }
                    }
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                try {
                    if(videoRequest.preload){
                        String errorMsg = error.name() + ":" + message;
                    }else {
                        AdReporter.reportError(slot, "ut", error.name()+":"+message);
                    }
                    if(videoRequest.adChain != null) {
                        // The load error's enum ordinal serves as the code for handleError, while
                        // the listener, when there is no chain, always gets -1.
                        if (!videoRequest.adChain.handleError(error.ordinal(), message) &&
                                !videoRequest.adChain.containsUnit(slot.getUnitId())) {
                            videoRequest.adChain.next("ut");
                        }
                    } else {
                        if(videoRequest.listener != null){
                            videoRequest.listener.onError(-1, message);
                        }
                    }
                } catch (Exception e){
                    // ignore
                }
            }
        };
        // The listener is assigned before load so the field refers to the one serving this
        // request.
        UnityAds.load(slot.getUnitId(), loadListener);
    }

    /**
     * 初始化
     * @param context
     * @param appKey
     */
    public static void init(Activity context, String appKey, final boolean isTestMode) {
        if(!TextUtils.isEmpty(appKey)) {
            UnityRewardManager.appKey = appKey;
        }
        // The guard checks the stored key, so init(activity, null, false) from loadRewardAd still
        // uses a previously saved key. It tests UnityAds.isInitialized, whereas loadRewardAd gates
        // on the initialized flag.
        if(TextUtils.isEmpty(UnityRewardManager.appKey) || UnityAds.isInitialized()|| context == null){
            return;
        }
        try{
            UnityAds.initialize(context, UnityRewardManager.appKey, isTestMode, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    initialized = true;
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String msg) {
                }
            });
        }catch (Exception e){
            // ignore
        }
    }

    /**
     * 加载广告
     * @param slot
     * @param videoRequest
     */
    public static void loadRewardAd(final UnionAdSlot slot, final RewardVideoRequest videoRequest) {
        if(videoRequest==null){
            return;
        }
        // No chain fallback happens on this path; the listener gets 60006 directly.
        if(slot == null || !initialized){
            if(!initialized) {
                Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                // The retry always passes test mode false.
                init(activity, appKey, false);
            }
            if(videoRequest.listener != null){
                videoRequest.listener.onError(60006, "请求UnityAds视频广告错误");
            }
            if(videoRequest.preload){
                if( slot != null) {
                    long slotId = slot.getSlotId();
                }
            } else {
                // Non-preload failures report 60006 when not initialized and 60001 otherwise (a
                // null slot), together with the request's extra data.
                AdReporter.reportError(slot == null? 0: slot.getSlotId(), "ut", !initialized? 60006 : 60001, "", videoRequest.extra);
            }
            return;
        }
        // The request is counted and reported before the load starts, so it is reported even if
        // the load later fails.
        slot.setAdCount(1);
        AdReporter.reportRequest(slot, "ut", videoRequest.preload);
        requestUnityAd(slot, videoRequest);
    }

}
