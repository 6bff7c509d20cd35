/*
 * Connects the Unity Ads SDK to the mediation waterfall for rewarded video. initialize starts the
 * SDK once when a game id is given. loadAd builds an AdInfo from the slot, loads a placement named
 * after the unit id with a bid or non-bid suffix, and reports fill or failure; it falls back to
 * AdLoader.loadNext while the waterfall has entries. Each load has its own timeout flag, which the
 * load listener and the loader's timeout callback share. showAd plays the placement id that a
 * successful load stored in AdInfo.extra.
 */
package com.ixnovio.union.sdk.adcolony;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ads.AdInfo;
import com.ixnovio.union.sdk.ads.RewardVideoAdImpl;
import com.ixnovio.union.sdk.mediation.AdLoader;
import com.ixnovio.union.sdk.tracking.AdEventTracker;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Unity Ads rewarded-video adapter: initializes the SDK, loads a slot's placement and shows it.
 */
public final class UnityRewardAdapter {

    /**
     * Does nothing for an empty game id or an SDK that is already initialized. Exceptions from
     * UnityAds.initialize are caught and only logged, so the caller gets no failure signal.
     */
    public static void initialize(final Activity activity, String utGameId, final boolean testMode) {

        final String gameId = utGameId;
        if (TextUtils.isEmpty(gameId) || UnityAds.isInitialized()) {
            return;
        }

        try {
            Log.d("UAD_LOG", "UnityAds initialize " + gameId);
            UnityAds.initialize(activity, gameId, testMode);
            Log.d("UAD_LOG", "UnityAds开始初始化,大概需要2-3s");
        } catch (Exception x) {
            Log.d("UAD_LOG", "UnityAds初始化失败：" + x.getMessage());
        }
    }

    public static void loadAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener videoListener,
                              final AdLoader adLoader, final String origin, String wfPath, final boolean bidAd) {
        // A null slot always ends in onError with UNKNOWN_ERROR and an error report under slot id
        // 0. The reported code depends on whether the SDK is initialized.
        if (slot == null) {
            if (videoListener != null) {
                videoListener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求UnityAds激励视频广告错误");
            }

            long slotId = slot == null ? 0 : slot.getSlotId();
            AdEventTracker.reportError(slotId, "ut", !UnityAds.isInitialized() ? UnionAdConstant.AdError.SDK_NOT_INIT : UnionAdConstant.AdError.UNKNOWN_ERROR, "", wfPath);
            Log.e("UAD_LOG", "请求UnityAds激励视频广告错误 60001");
            return;
        }

         // The real slot is reported before the init check, so a request that falls back is still
         // counted.
         AdEventTracker.reportRealSlot(slot, "ut", wfPath);
        String codeId = slot.getUnitId();

        final AdInfo adInfo = new AdInfo(slot.getSlotId(), codeId);
        adInfo.origin = origin;
        adInfo.appId = slot.getAppId();

        adInfo.source = "ut";
        adInfo.isForce = slot.isForce();
        adInfo.subtitle = wfPath;

        adInfo.cpm = slot.getCpm();
        adInfo.bidPrice = slot.getWf_switch();;
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();

        // For an uninitialized SDK, a waterfall fallback sends a waterfall error and moves on.
        // With no fallback, the listener gets UNKNOWN_ERROR, and this branch makes no reportError
        // call.
        if (!UnityAds.isInitialized()) {
            if (adLoader != null && !adLoader.isEmpty()) {
                Log.i("UAD_LOG", " UnityAds 初始化失败;进行补余 ");
                AdEventTracker.reportWfError(slot, "ut", UnionAdConstant.AdError.SDK_NOT_INIT, "UnityAds not init");
                adLoader.loadNext("ut");
                return;
            } else {
                if (videoListener != null) {
                    videoListener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求UnityAds激励视频广告错误");
                }
                return;
            }
        }

        // For example, unit id "abc" becomes placement "abc_1" for a bid request and "abc_0"
        // otherwise.
        String placementId = codeId + (bidAd ? "_1" : "_0");
        final UnionRewardVideoAd adImpl = new RewardVideoAdImpl(adInfo, "ut");
        // Set by the loader's timeout; a load that answers later is dropped, as the chain has
        // moved on.
        final boolean[] timedOut = {false};
        Log.d("UAD_LOG", "UnityAds load " + placementId);
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String loadedPlacementId) {
                if (timedOut[0]) {
                    return;
                }
                // The timeout is cancelled on either answer, so it cannot mark this load as late
                // afterward.
                if (adLoader != null) {
                    adLoader.cancelTimeout();
                }
                // showAd reads this placement id from extra.
                adInfo.extra = loadedPlacementId;
                adImpl.setCreateTime(System.currentTimeMillis());
                AdEventTracker.reportFill(adInfo);
                // Non-bid ads are reported as shown as soon as they load. Bid ads are not reported
                // here.
                if (!bidAd) {
                    AdEventTracker.reportShow(adInfo);
                }
                if (videoListener != null) {
                    videoListener.onLoad(adImpl);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String failedPlacementId, UnityAds.UnityAdsLoadError error, String message) {
                if (timedOut[0]) {
                    return;
                }
                if (adLoader != null) {
                    adLoader.cancelTimeout();
                }
                // The SDK error is always reported. A waterfall error is added only when the
                // request moves to the next source.
                AdEventTracker.reportError(adInfo.slotId, "ut", UnionAdConstant.AdError.SDK_REQ_ERROR, error + ":" + message);
                if (adLoader != null && !adLoader.isEmpty()) {
                    AdEventTracker.reportWfError(slot, "ut", UnionAdConstant.AdError.SDK_REQ_ERROR, message);
                    adLoader.loadNext("ut");
                } else if (videoListener != null) {
                    videoListener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "请求UnityAds激励视频广告失败 " + message);
                }
            }
        });
        // Without a loader there is no timeout, and the load waits for the SDK's own callback.
        if (adLoader != null) {
            adLoader.startTimeout("ut", new AdLoader.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    // This callback only marks the load as late and reports it. It does not call
                    // loadNext or the video listener.
                    timedOut[0] = true;
                    AdEventTracker.reportWfError(slot, "ut", UnionAdConstant.AdError.SDK_REQ_ERROR, "UnityAds timeout");
                }
            });
        }
    }

    /**
     * Shows the placement loaded for this ad; a completed view is rewarded, and the slot is
     * preloaded again when the ad closes.
     */
    public static void showAd(Activity activity, final UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener, final AdInfo adInfo) {
        UnityAds.show(activity, adInfo.extra, new IUnityAdsShowListener() {
            // Set at show start and read at completion, once per show.
            private long showTime;

            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                if (interactionListener != null) {
                    interactionListener.onVideoError();
                }
                AdEventTracker.reportError(adInfo.slotId, "ut", UnionAdConstant.AdError.SDK_REQ_ERROR, error + ":" + message, "");
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                showTime = System.currentTimeMillis();
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                AdEventTracker.reportImpression(adInfo);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                if (interactionListener != null) {
                    interactionListener.onAdVideoBarClick();
                }
                AdEventTracker.reportClick(adInfo);
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // Only COMPLETED counts as a rewarded view. Every other state is reported to the
                // listener as a skip. The listener receives onRewardVerify, then the completion or
                // skip callback, then onAdClose.
                boolean completed = state == UnityAds.UnityAdsShowCompletionState.COMPLETED;
                if (interactionListener != null) {
                    interactionListener.onRewardVerify(completed, 0, "");
                    if (completed) {
                        interactionListener.onVideoComplete();
                    } else {
                        interactionListener.onSkippedVideo();
                    }
                    interactionListener.onAdClose();
                }
                if (completed) {
                    AdEventTracker.reportAdReward(adInfo);
                    AdEventTracker.reportAdComplete(adInfo);
                }
                AdEventTracker.reportClose(adInfo);
                // Exposure is measured from show start to completion. For example, a start at
                // 10000 ms and completion at 40000 ms gives 30000.
                AdEventTracker.reportExposure(adInfo, System.currentTimeMillis() - showTime);
                List<Long> slotIds = new ArrayList<>();
                slotIds.add(adInfo.slotId);
                // The preload is requested with 0 and a one-element list that holds this ad's slot
                // id.
                AdManager.get().preLoadWfVideoAd(0, slotIds);
            }
        });
    }

}
