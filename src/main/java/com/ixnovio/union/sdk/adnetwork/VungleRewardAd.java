/*
 * Connects the union ad SDK to the Vungle SDK for rewarded video. initVungle starts Vungle on the
 * main thread. loadRewardAd wraps a fetched placement in a RewardVideoAdImpl built from an
 * AdRecord, and playRewardAd shows a placement and relays Vungle callbacks to the interaction
 * listener. A load reaches Vungle only once Vungle.isInitialized() is true; before that the
 * request is handed to the next network in the request chain. Outcomes are reported through
 * AdReporter under the network tag "vg", and two static fields (the load-abort flag and the play
 * start time) are shared by all requests.
 */
package com.ixnovio.union.sdk.adnetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.report.AdReporter;
import com.ixnovio.union.sdk.ad.AdRecord;
import com.ixnovio.union.sdk.ad.RewardVideoAdImpl;
import com.ixnovio.union.sdk.ad.RewardVideoRequest;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class VungleRewardAd {
    private static final String TAG = "UAD_LOG" + VungleRewardAd.class.getSimpleName();
    /**
     * Set in onAdStart and read in onAdEnd to compute play time; being static, an ad started
     * before the previous one ends overwrites it.
     */
    private static long adStartTime;
    /**
     * Read by both load callbacks: while it is set, a success for a non-preload request is
     * dropped, and an error clears it and is dropped without reporting.
     */
    private static boolean loadAborted;

    /**
     * Returns at once for an empty appId or when Vungle already reports itself initialized, so
     * repeated calls do nothing.
     */
    public static void initVungle(Context context, String appId) {
        if (TextUtils.isEmpty(appId) || Vungle.isInitialized()) {
            return;
        }
        // All three callbacks are empty, so init success or failure is seen only later, through
        // Vungle.isInitialized() in loadRewardAd.
        InitCallback initCallback = new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(VungleException throwable) {
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
            }
        };

        final VungleSettings vungleSettings = new VungleSettings.Builder()
                .setAndroidIdOptOut(true)
                .build();
        // Vungle.init always runs on the main looper: directly when already there, otherwise
        // posted, in which case initialization happens after this method has returned.
        final boolean isInMainThread = (Looper.myLooper() == Looper.getMainLooper());
        if (isInMainThread) {
            Vungle.init(appId, context, initCallback, vungleSettings);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Vungle.init(appId, context, initCallback, vungleSettings);
                }
            });
        }
    }

    /**
     * The request ends in one of three ways: a null slot reports an error, an uninitialized SDK or
     * empty unit id hands off to the chain, and otherwise Vungle.loadAd answers through its
     * callbacks.
     */
    @MainThread
    public static void loadRewardAd(UnionAdSlot slot, final RewardVideoRequest request) {
        if (request == null) {
            return;
        }

        if (slot == null) {
            if (request.listener != null) {
                request.listener.onError(60001
                        , "请求vungle激励视频广告错误");
            }
            // The reported code is 60001 when Vungle is initialized and 60006 when it is not; the
            // slot id is reported as 0 because slot is null on this path.
            AdReporter.reportError(slot == null ? 0L : slot.getSlotId(), "vg",
                    Vungle.isInitialized() ? 60001 : 60006,
                    "", request.reportInfo);
            return;
        }
        // The request is reported before the readiness check, so it is counted even when the load
        // hands off immediately.
        AdReporter.reportRequest(slot, "vg", request.preload);
        String unitId = slot.getUnitId();

        // The record takes the slot's pricing, waterfall and validity settings so the reporter and
        // the ad object carry them from here on.
        final AdRecord adRecord = new AdRecord(slot.getSlotId(), unitId);
        adRecord.extras = request.extras;
        adRecord.appId = slot.getAppId();
        adRecord.adNetworkName = "vg";
        adRecord.force = slot.isForce();
        adRecord.reportInfo = request.reportInfo;
        adRecord.cpm = slot.getCpm();
        adRecord.wfSwitch = slot.getWf_switch();
        adRecord.wfSort = slot.getWf_sort();
        adRecord.validTime = slot.getValid_time();

        // SDK not ready or no unit: hand over to the next network in the chain, else fail
        if (!Vungle.isInitialized() || TextUtils.isEmpty(slot.getUnitId())) {
            // An absent or finished chain means no other network is left to try, so the caller's
            // listener receives the failure instead.
            if (request.chain != null && !request.chain.isFinished()) {
                request.chain.tryNext("vg");
            } else if (request.listener != null) {
                request.listener.onError(60007, "Vungle.init failed ");
            }
            return;
        }

        // Built before loading so the load callback can fill in placement id and creation time on
        // the same instance that is handed to the listener.
        final UnionRewardVideoAd ad = new RewardVideoAdImpl(adRecord, "vg");

        Vungle.loadAd(slot.getUnitId(), new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                if (loadAborted && !request.preload) {
                    return;
                }
                loadAborted = false;

                ad.getAdInfo(AdTool.adUnionId).placementId = placementId;
                ad.setCreateTime(System.currentTimeMillis());

                AdReporter.reportLoad(adRecord);
                // Cache is reported only for non-preload requests; preloads report just the load.
                if (!request.preload) {
                    AdReporter.reportCache(adRecord);
                }
                if (request.listener != null) {
                    //传给外部
                    request.listener.onLoad(ad);
                }
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                if (loadAborted) {
                    loadAborted = false;
                    return;
                }

                // The error is reported whether or not the chain continues, so each failed Vungle
                // load is recorded once here.
                AdReporter.reportError(adRecord.slotId, "vg"
                        , 60007
                        , placementId + " vungle " + exception.getLocalizedMessage());

                if (request.chain != null && !request.chain.isFinished()) {
                    request.chain.tryNext("vg");
                } else if (request.listener != null) {
                    request.listener.onError(60007,
                            "请求vungle激励视频广告失败 " + exception.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Playability is checked first; an unplayable placement reports an error and ends with
     * onVideoError, with no show reported.
     */
    @MainThread
    public static void playRewardAd(final UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener, final AdRecord adRecord) {

        // When the placement cannot play, an error is reported and the interaction listener gets
        // onVideoError.
        if (!Vungle.canPlayAd(adRecord.placementId)) {
            AdReporter.reportError(adRecord == null ? 0L : adRecord.slotId, "vg", 60007, "Vungle can not PlayAd", "");
            if (interactionListener != null) {
                interactionListener.onVideoError();
            }
            return;
        }

        AdConfig config = new AdConfig();
        config.setMuted(false);
        config.setAdOrientation(0);

        Vungle.playAd(adRecord.placementId, config, new PlayAdCallback() {

            // Each playAd call gets its own callback object, so this flag is per playback and
            // starts false until onAdRewarded sets it.
            private boolean rewarded;

            @Override
            public void onAdEnd(String placementId) {
            }

            @Override
            public void onAdStart(String placementId) {
                adStartTime = System.currentTimeMillis();
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                adRecord.showTime = adStartTime;
                AdReporter.reportShow(adRecord);
            }

            @Override
            public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                if (interactionListener != null) {

                    // If Vungle never calls onAdRewarded before this end callback, the listener is
                    // told the reward did not verify; amount and name are always 0 and "0".
                    boolean rewardedVal = rewarded;
                    interactionListener.onRewardVerify(rewardedVal, 0, "0");

                    interactionListener.onVideoComplete();
                    interactionListener.onAdClose();
                }

                AdReporter.reportEnd(adRecord);
                AdReporter.reportClose(adRecord);
                AdReporter.reportComplete(adRecord);
                // Play time uses the shared adStartTime: a start at 10000 ms and an end at 40000
                // ms reports 30000 ms.
                AdReporter.reportPlayTime(adRecord, System.currentTimeMillis() - adStartTime);

                //预加载该广告位的Wf视频广告
                List<Long> preloadWfList = new ArrayList<>();
                preloadWfList.add(adRecord.slotId);
                AdManager.get().preLoadWfVideoAd(0L, preloadWfList);
            }

            @Override
            public void onAdRewarded(String placementId) {
                rewarded = true;
            }

            @Override
            public void onAdClick(String placementId) {
                if (interactionListener != null) {
                    interactionListener.onAdVideoBarClick();
                }
                AdReporter.reportClick(adRecord);
            }

            @Override
            public void creativeId(String s) {

            }

            @Override
            public void onAdLeftApplication(String placementId) {
            }

            @Override
            public void onAdViewed(String placementId) {
            }

            // A playback error notifies the listener and reports the error but does not call
            // onAdClose or send close or end reports.
            @Override
            public void onError(String placementId, VungleException throwable) {
                if (interactionListener != null) {
                    interactionListener.onVideoError();
                }

                AdReporter.reportError(adRecord.slotId, "vg",
                        60007, throwable.getMessage(), "");
            }
        });
    }
}
