/*
 * Loads AppLovin MAX ads for the union SDK's reward-video, banner and splash slots and turns MAX
 * callbacks into union listener calls and AdReporter events. Each load method checks its slot,
 * reports the request, builds a MAX ad object on the current activity and attaches an anonymous
 * listener that fills an AdRecord once the ad loads. The listeners hand a wrapper
 * (RewardVideoAdImpl, BannerAdHolder or BigoSplashResult) to the caller's onLoad, and the caller
 * later shows it through showAd2 or showSplash. Load failures are retried with a growing delay
 * until the shared retry limit is reached. The class also keeps static state shared by every load:
 * the SDK handle, the latest app-open ad, the init flag and a record whose network fields are
 * copied into each shown ad.
 */
package com.ixnovio.union.sdk.adnetwork;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.report.AdReporter;
import com.ixnovio.union.sdk.bidding.AdSourceRouter;
import com.ixnovio.union.sdk.ucad.AdRecord;
import com.ixnovio.union.sdk.ucad.BannerAdHolder;
import com.ixnovio.union.sdk.ucad.BigoSplashResult;
import com.ixnovio.union.sdk.ucad.RewardVideoAdImpl;
import com.ixnovio.union.sdk.ucad.RewardVideoRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Loads and shows AppLovin MAX reward video, interstitial, banner and app-open ads.
 */
public final class MaxAdHelper {

    /**
     * Set by initSdk; the shown code never reads it again after initSdk's own settings calls.
     */
    private static AppLovinSdk appLovinSdk;
    /**
     * Only the most recent app-open ad is kept, so a second loadSplash replaces the one that
     * showSplash would show.
     */
    private static MaxAppOpenAd appOpenAd;

    /**
     * Shared by every listener in this class: a load stops retrying once its own failCount reaches
     * this value, and the caller's onError fires on exactly that failure.
     */
    private static int maxRetryCount = 3;

    /**
     * Becomes true only inside the SDK init callback, so calls made before that callback runs are
     * not blocked by the guard in initSdk. The error paths also use it to pick which code they
     * report.
     */
    private static boolean initialized;

    /**
     * Cleared at the start of each reward-video load. When it is non-null, every display callback
     * copies its network-specific placement, bid and bundle fields into the record of the ad being
     * shown.
     */
    public static AdRecord adInfo;

    /**
     * Returns at once on an empty app id, a null context or an SDK that has already finished
     * initializing. Any exception from the SDK calls is swallowed, so a failed init only shows up
     * as initialized staying false.
     */
    public static void initSdk(Context activity, String appID, boolean debug) {
        if (TextUtils.isEmpty(appID) || initialized || activity == null) {
            return;
        }
        try {
            appLovinSdk = AppLovinSdk.getInstance(appID, new AppLovinSdkSettings(activity), activity);
            appLovinSdk.setMediationProvider("max");
            appLovinSdk.getSettings().setCreativeDebuggerEnabled(debug);
            // Initialization finishes asynchronously, and the flag is set only when this callback
            // runs.
            AppLovinSdk.initializeSdk(activity, config -> {
                initialized = true;
            });
            appLovinSdk.getSettings().setCreativeDebuggerEnabled(debug);
        } catch (Exception e) {
            // initialization failures are ignored
        }
    }

    /**
     * Picks an interstitial or a rewarded MAX ad from the slot's ad format and wraps it in a
     * RewardVideoAdImpl. The wrapper reaches request.listener through onLoad, or the listener gets
     * onError once retries run out. If there is no current activity, the method returns after the
     * request report and no listener method is called.
     */
    public static void loadRewardVideo(UnionAdSlot slotInfo, RewardVideoRequest request) {
        // A null slot gets an immediate onError on the request's listener. The error report then
        // goes out with slot id 0, since the ternary below always takes its null branch here.
        if (slotInfo == null) {
            UnionRewardVideoAd.UnionRewardVideoAdListener listener = request.listener;
            if (listener != null) {
                listener.onError(60001, "请求Max激励视频广告错误");
            }
            AdReporter.reportError(slotInfo == null ? 0L : slotInfo.getSlotId(), "mx", initialized ? 60001 : 60006, "", request.extraInfo);
            return;
        }
        // Cleared before the new load, so a display can copy only fields that some other code sets
        // again after this point.
        MaxAdHelper.adInfo = null;
        AdReporter.reportRequest(slotInfo, slotInfo.getSource());
        // The format comes from the slot id, not from the unit id. Format 6 selects the
        // interstitial branch and every other value selects the rewarded branch.
        int type = AdSourceRouter.getAdFormat(slotInfo.getSlotId());
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            return;
        }
        String adSlotId = slotInfo.getUnitId();
        try {
            // An interstitial stands in for a reward video. Because it has no reward callback,
            // closing it counts as completion and reward (see onAdHidden below).
            if (6 == type) {
                final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adSlotId, UnionActivityUtils.getInstance().getCurrentActivity());
                final RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl(slotInfo.getSource(),interstitialAd);
                interstitialAd.setListener(new MaxAdListener() {
                    // Both counters belong to this listener instance, so they count only the loads
                    // of this one interstitial object.
                    private int failCount = 0;

                    private long displayStartMs = 0;
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        if (ad == null) {
                            return;
                        }
                        AdRecord adRecord = new AdRecord(slotInfo.getSlotId(), slotInfo.getUnitId());
                        adRecord.appId = slotInfo.getAppId();
                        adRecord.source = slotInfo.getSource();
                        adRecord.force = slotInfo.isForce();
                        adRecord.extraInfo = request.extraInfo;
                        adRecord.wfSwitch = slotInfo.getWf_switch();
                        // Both costs are measured from the times set just before the first loadAd,
                        // and retries do not reset them, so the costs include the backoff waits.
                        // For example, a start at 0 ms, a failure, a 2 s wait and a load at 2500
                        // ms give a fetchCostMs of 2500 and a retryCount of 1.
                        adRecord.fetchCostMs = System.currentTimeMillis() - slotInfo.getStartFetchTime();
                        adRecord.eachFetchCostMs = System.currentTimeMillis() - slotInfo.getStartEachFetchTime();
                        // The count of failures before this success goes into the record, and the
                        // counter is reset so that a later reload of the same object starts
                        // counting from zero.
                        adRecord.retryCount = failCount;
                        failCount = 0;
                        adRecord.networkName = ad.getNetworkName();
                        adRecord.dspName = ad.getDspName();
                        // revenueCents is the reported revenue times 1000. For example, a revenue
                        // of 0.002 gives 2.0.
                        adRecord.revenueCents = ad.getRevenue() * 1000d;
                        adRecord.revenue = ad.getRevenue();
                        adRecord.networkPlacement = ad.getNetworkPlacement();
                        adRecord.adUnitId = ad.getAdUnitId();
                        // The test name is left empty when the ad carries no waterfall info, so
                        // the record never holds null here.
                        adRecord.testName = ad.getWaterfall() != null ? ad.getWaterfall().getTestName() : "";
                        adRecord.creativeId = ad.getCreativeId();
                        rewardVideoAd.adInfo = adRecord;
                        // Without a listener the record is attached to the wrapper, but nothing is
                        // reported and nothing is delivered.
                        if (request.listener != null) {
                            AdReporter.reportLoaded(adRecord);
                            // The costs are zeroed after the loaded report, so only that report
                            // carries them and the fetch report sends zero.
                            adRecord.fetchCostMs = 0L;
                            adRecord.eachFetchCostMs = 0L;
                            if (!request.noReport) {
                                AdReporter.reportFetch(adRecord);
                            }
                            request.listener.onLoad(rewardVideoAd);
                        }
                    }

                    /**
                     * Notifies the listener when an ad is not successfully loaded.
                     *
                     * @param adUnitId  adUnitId which failed to load an ad.
                     * @param error A {@link MaxError} object containing error information on why an ad failed to load.
                     */
                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        failCount++;
                        AdReporter.reportLoadError(slotInfo.getSlotId(), slotInfo.getSource(), error.getCode(), error.getMessage());
                        // retry with exponential backoff until maxRetryCount failures
                        long wait = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, failCount)));
                        // The wait is 2^min(6, failCount) seconds: 2 s after the first failure and
                        // 4 s after the second. The check inside run reads failCount when it runs,
                        // not when it was posted, so a success in between resets it and the retry
                        // still fires. The no-argument Handler posts to the looper of the thread
                        // that calls this method.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (failCount >= maxRetryCount) {
                                    return;
                                }
                                interstitialAd.loadAd();
                            }
                        }, wait);
                        // onError fires only on the failure that makes the count equal the limit;
                        // the retry posted for that same failure returns without loading.
                        if (request.listener != null && failCount == maxRetryCount) {
                            request.listener.onError(60007, error == null ? "onInterstitialFailed" : error.getCode() + ":" + String.valueOf(error.getWaterfall()));
                        }
                    }

                    /**
                     * Notifies the listener that the ad has been displayed.
                     *
                     * @param ad An ad that has been displayed.
                     */
                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        // The start time is kept for the display-duration report sent when the ad
                        // is hidden.
                        displayStartMs = System.currentTimeMillis();
                        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onAdShow();
                        }
                        // The record is fetched through the wrapper with the union id. The copy is
                        // skipped when either record is null, but the two lines after it read the
                        // wrapper's record again without a null check.
                        AdRecord record = rewardVideoAd.getAdInfo(AdTool.adUnionId);
                        AdRecord loadRecord = MaxAdHelper.adInfo;
                        if (loadRecord != null && record != null) {
                            record.fyberSpotId = loadRecord.fyberSpotId;
                            record.fyberPlacementId = loadRecord.fyberPlacementId;
                            record.chartboostId = loadRecord.chartboostId;
                            record.chartboostLocation = loadRecord.chartboostLocation;
                            record.bidToken = loadRecord.bidToken;
                            record.bidFloor = loadRecord.bidFloor;
                            record.adColonyZone = loadRecord.adColonyZone;
                            record.pagSlotId = loadRecord.pagSlotId;
                            record.adSourceId = loadRecord.adSourceId;
                            record.pagRefId = loadRecord.pagRefId;

                            record.tjPlacementName = loadRecord.tjPlacementName;
                            record.extraBundle = loadRecord.extraBundle;
                        }
                        rewardVideoAd.getAdInfo(AdTool.adUnionId).networkPlacement = ad.getNetworkPlacement();
                        AdReporter.reportShow(rewardVideoAd.getAdInfo(AdTool.adUnionId));
                    }

                    /**
                     * Notifies the listener that the ad has failed to display.
                     *
                     * @param ad         An ad that has been loaded.
                     * @param error  A {@link MaxError} object containing error information on why an ad failed to display.
                     */
                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // A failed display only starts a new load. The caller is not told about
                        // the failure and no report is sent.
                        interstitialAd.loadAd();
                    }

                    /**
                     * Notifies the listener when the ad is hidden from view.
                     *
                     * @param ad An opened ad that has been hidden.
                     */
                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // The interaction listener gets completion, a reward with amount 0 and an
                        // empty name, and then close, in that order. After that, the matching
                        // reports and the display duration are sent.
                        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onVideoComplete();
                            rewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                            rewardVideoAd.getAdInteractionListener().onAdClose();
                        }
                        AdReporter.reportVideoComplete(rewardVideoAd.getAdInfo(AdTool.adUnionId));
                        AdReporter.reportRewardVerify(rewardVideoAd.getAdInfo(AdTool.adUnionId));
                        AdReporter.reportClose(rewardVideoAd.getAdInfo(AdTool.adUnionId));
                        AdReporter.reportDisplayDuration(rewardVideoAd.getAdInfo(AdTool.adUnionId), System.currentTimeMillis() - displayStartMs);
                        // The list holds only this ad's id and is passed to AdManager together
                        // with 500 to preload the next waterfall video.
                        List<Long> ids = new ArrayList<>();
                        ids.add(rewardVideoAd.getAdInfo(AdTool.adUnionId).adId);

                        AdManager.get().preLoadWfVideoAd(500L, ids);
                    }

                    /**
                     * Notifies the listener when the ad has been clicked.
                     *
                     * @param ad An ad that has been clicked.
                     */
                    @Override
                    public void onAdClicked(MaxAd ad) {
                        // A click is passed to the listener as the video-bar click event.
                        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdReporter.reportClick(rewardVideoAd.getAdInfo(AdTool.adUnionId));
                    }
                });
                // The timing starts just before the first load, and the cost fields in onAdLoaded
                // measure from this point.
                slotInfo.setStartFetchTime(System.currentTimeMillis());
                slotInfo.setStartEachFetchTime(System.currentTimeMillis());
                interstitialAd.loadAd();
            } else {
                // The rewarded ad is obtained through getInstance with the slot's unit id rather
                // than constructed, and its listener is set on that returned object.
                final MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(slotInfo.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
                final RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl(slotInfo.getSource(),rewardedAd);
                rewardedAd.setListener(new MaxRewardedAdListener() {
                    // These counters play the same role as in the interstitial listener, but they
                    // belong to this rewarded ad's listener.
                    private int failCount = 0;

                    private long displayStartMs = 0;
                    /**
                     * Notifies the listener when an ad has been successfully loaded.
                     * The rewarded ad is ready to be shown via {@link MaxRewardedAd#showAd()}.
                     *
                     * @param ad An ad that has been successfully loaded.
                     */
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        if (ad == null) {
                            return;
                        }
                        AdRecord adRecord = new AdRecord(slotInfo.getSlotId(), slotInfo.getUnitId());
                        adRecord.appId = slotInfo.getAppId();
                        adRecord.source = slotInfo.getSource();
                        adRecord.force = slotInfo.isForce();
                        adRecord.extraInfo = request.extraInfo;
                        adRecord.wfSwitch = slotInfo.getWf_switch();
                        // These cost values follow the same rules as in the interstitial branch:
                        // they are measured from the first load and include retry waits, and they
                        // are zeroed after the loaded report.
                        adRecord.fetchCostMs = System.currentTimeMillis() - slotInfo.getStartFetchTime();
                        adRecord.eachFetchCostMs = System.currentTimeMillis() - slotInfo.getStartEachFetchTime();
                        adRecord.retryCount = failCount;
                        failCount = 0;
                        adRecord.networkName = ad.getNetworkName();
                        adRecord.dspName = ad.getDspName();
                        adRecord.revenueCents = ad.getRevenue() * 1000d;
                        adRecord.revenue = ad.getRevenue();
                        adRecord.networkPlacement = ad.getNetworkPlacement();
                        adRecord.adUnitId = ad.getAdUnitId();
                        adRecord.testName = ad.getWaterfall() != null ? ad.getWaterfall().getTestName() : "";
                        adRecord.creativeId = ad.getCreativeId();
                        rewardVideoAd.adInfo = adRecord;
                        // The listener null check guards all reporting, exactly as in the
                        // interstitial branch.
                        if (request.listener != null) {
                            AdReporter.reportLoaded(adRecord);
                            adRecord.fetchCostMs = 0L;
                            adRecord.eachFetchCostMs = 0L;
                            if (!request.noReport) {
                                AdReporter.reportFetch(adRecord);
                            }
                            request.listener.onLoad(rewardVideoAd);
                        }
                    }

                    /**
                     * Notifies the listener when an ad is not successfully loaded.
                     *
                     * @param adUnitId  adUnitId which failed to load an ad.
                     * @param error A {@link MaxError} object containing error information on why an ad failed to load.
                     */
                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        // The error's code and message are read before any null check, while the
                        // onError message below still checks error for null.
                        failCount++;
                        AdReporter.reportLoadError(slotInfo.getSlotId(), slotInfo.getSource(), error.getCode(), error.getMessage());
                        // retry with exponential backoff until maxRetryCount failures
                        long wait = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, failCount)));
                        // The delay is the same 2, 4, 8 seconds capped at 64 s, and run skips
                        // loading once failCount has reached maxRetryCount.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (failCount >= maxRetryCount) {
                                    return;
                                }
                                rewardedAd.loadAd();
                            }
                        }, wait);

                        // The listener hears about the failure once, on the third failure with the
                        // default limit of 3.
                        if (request.listener != null && failCount == maxRetryCount) {
                            request.listener.onError(60007, error == null ? "onMaxRewardedFailed " : error.getCode() + ":" + String.valueOf(error.getWaterfall()));
                        }
                    }

                    /**
                     * Notifies the listener when an ad has failed to display.
                     *
                     * @param ad         An ad that has been loaded.
                     * @param error  A {@link MaxError} object containing error information on why an ad failed to display.
                     */
                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // As with the interstitial, a display failure only triggers a reload and
                        // is not reported.
                        rewardedAd.loadAd();
                    }

                    /**
                     * Notifies the listener when an ad has been displayed.
                     *
                     * @param ad An ad that has been displayed.
                     */
                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        // Here the network fields are copied before onAdShow and before the start
                        // time is taken; the interstitial listener does these steps in the
                        // opposite order.
                        AdRecord record = rewardVideoAd.getAdInfo(AdTool.adUnionId);
                        AdRecord loadRecord = MaxAdHelper.adInfo;
                        if (loadRecord != null && record != null) {
                            record.fyberSpotId = loadRecord.fyberSpotId;
                            record.fyberPlacementId = loadRecord.fyberPlacementId;
                            record.chartboostId = loadRecord.chartboostId;
                            record.chartboostLocation = loadRecord.chartboostLocation;
                            record.bidToken = loadRecord.bidToken;
                            record.bidFloor = loadRecord.bidFloor;
                            record.adColonyZone = loadRecord.adColonyZone;
                            record.pagSlotId = loadRecord.pagSlotId;
                            record.adSourceId = loadRecord.adSourceId;
                            record.pagRefId = loadRecord.pagRefId;
                            record.tjPlacementName = loadRecord.tjPlacementName;
                            record.extraBundle = loadRecord.extraBundle;
                        }
                        // The start time is taken after the field copy, so the measured duration
                        // leaves out the time the copy takes.
                        displayStartMs = System.currentTimeMillis();
                        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onAdShow();
                        }
                        rewardVideoAd.getAdInfo(AdTool.adUnionId).networkPlacement = ad.getNetworkPlacement();
                        AdReporter.reportShow(rewardVideoAd.getAdInfo(AdTool.adUnionId));
                    }

                    /**
                     * Notifies the listener when a rewarded ad is hidden from view.
                     *
                     * @param ad An rewarded ad that has been hidden.
                     */
                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // Unlike the interstitial path, hiding only closes. Completion and reward
                        // come from their own MAX callbacks below.
                        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onAdClose();
                        }
                        AdReporter.reportClose(rewardVideoAd.getAdInfo(AdTool.adUnionId));
                        AdReporter.reportDisplayDuration(rewardVideoAd.getAdInfo(AdTool.adUnionId), System.currentTimeMillis() - displayStartMs);
                        List<Long> ids = new ArrayList<>();
                        ids.add(rewardVideoAd.getAdInfo(AdTool.adUnionId).adId);
                        // The same single-id preload request as the interstitial branch, sent
                        // after the close and duration reports.
                        AdManager.get().preLoadWfVideoAd(500L, ids);
                    }

                    /**
                     * Notifies the listener when a rewarded ad is clicked.
                     *
                     * @param ad An rewarded ad that has been clicked.
                     */
                    @Override
                    public void onAdClicked(MaxAd ad) {
                        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdReporter.reportClick(rewardVideoAd.getAdInfo(AdTool.adUnionId));
                    }

                    /**
                     * Invoked when a rewarded ad video starts playing.
                     *
                     * @param ad An ad for which the video started playing.
                     */
                    @Override
                    public void onRewardedVideoStarted(MaxAd ad) {

                    }

                    /**
                     * Invoked when a rewarded ad video completes playing.
                     *
                     * @param ad An ad for which the video completed playing.
                     */
                    @Override
                    public void onRewardedVideoCompleted(MaxAd ad) {
                        // Completion is forwarded only when MAX reports the video finished, so a
                        // rewarded ad closed early sends no completion.
                        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onVideoComplete();
                        }

                        AdReporter.reportVideoComplete(rewardVideoAd.getAdInfo(AdTool.adUnionId));
                    }

                    /**
                     * Invoked when the user should be rewarded for watching a rewarded ad video.
                     *
                     * @param ad       An ad for which the user should be rewarded.
                     * @param reward   A {@link MaxReward} object representing the amount and type of reward earned.
                     */
                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {
                        // The MAX reward object is ignored, and the listener always gets
                        // verify=true, amount 0 and an empty name.
                        if (rewardVideoAd != null && rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                        }
                        AdReporter.reportRewardVerify(rewardVideoAd.getAdInfo(AdTool.adUnionId));
                    }

                });
                // Both start times are set right before the first loadAd, which the cost fields in
                // onAdLoaded depend on.
                slotInfo.setStartFetchTime(System.currentTimeMillis());
                slotInfo.setStartEachFetchTime(System.currentTimeMillis());
                rewardedAd.loadAd();
            }
        } catch (Exception ex) {
            // load failures are ignored
        }
    }

    /**
     * Builds a MAX banner view only when the slot's format is 8. Any other format returns after
     * the request report, with no callback to the listener. Load results are handled by
     * MaxBannerListener, which gets the record, the holder and the slot.
     */
    public static void loadBanner(UnionAdSlot slotInfo, UnionBannerAd.UnionBannerAdListener listener, String extraInfo) {
        if (slotInfo == null) {
            if (listener != null) {
                listener.onError(60001, "请求Max Banner视频广告错误");
            }
            AdReporter.reportError(slotInfo == null ? 0L : slotInfo.getSlotId(), "mx", initialized ? 60001 : 60006, "", extraInfo);
            return;
        }
        // The source is fixed to the MAX tag rather than taken from the slot, and the waterfall
        // switch is set to "1" below regardless of the slot's value.
        AdRecord record = new AdRecord(slotInfo.getSlotId(), slotInfo.getUnitId());
        record.appInfo = record.appId;
        record.source = "mx";
        record.extraInfo = extraInfo;
        AdReporter.reportRequest(slotInfo, "mx");
        int type = AdSourceRouter.getAdFormat(slotInfo.getSlotId());
        record.wfSwitch = "1";

        // With no current activity, the request has already been reported, but the listener is
        // never called.
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            return;
        }

        String adSlotId = slotInfo.getUnitId();
        try {
            if (8 == type) {
                MaxAdView adView = new MaxAdView(adSlotId, UnionActivityUtils.getInstance().getCurrentActivity());
                BannerAdHolder bannerAdHolder = new BannerAdHolder(adView);
                // The view is wrapped in the holder before the listener is created, so the
                // listener can hand that same holder to onLoad.
                adView.setListener(new MaxBannerListener(listener, record, bannerAdHolder, slotInfo));
                adView.loadAd();
            }
        } catch (Exception ex) {
            // load failures are ignored
        }
    }

    /**
     * Loads an app-open ad as a splash, keeps it in the static appOpenAd and wraps it in a
     * BigoSplashResult for listener.onLoad. One record is built here and shared by every callback
     * of this load, including retries. Unlike the other loaders, this method does not check that a
     * current activity exists before building the ad.
     */
    public static void loadSplash(final UnionAdSlot slotInfo, UnionSplashAd.UnionSplashAdListener listener) {
        if (slotInfo == null) {
            if (listener != null) {
                listener.onError(60001, "请求Max open视频广告错误");
            }
            AdReporter.reportError(slotInfo == null ? 0L : slotInfo.getSlotId(), "mx", initialized ? 60001 : 60006, "", "");
            return;
        }
        // This single record is reused across retries, so each load overwrites its network and
        // revenue fields.
        AdRecord adRecord = new AdRecord(slotInfo.getSlotId(), slotInfo.getUnitId());
        adRecord.appInfo = slotInfo.getAppInfo();
        adRecord.source = "mx";
        adRecord.wfSwitch = slotInfo.getWf_switch();
        AdReporter.reportRequest(slotInfo, "mx");
        // Assigning the static field means the retry runnable and showSplash act on whichever
        // app-open ad was created last.
        appOpenAd = new MaxAppOpenAd(slotInfo.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
        final UnionSplashAd unionSplashAd = new BigoSplashResult(appOpenAd);
        appOpenAd.setListener(new MaxAdListener() {
            private int failCount = 0;

            private long displayStartMs = 0;
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (ad == null) {
                    return;
                }
                // The cost is measured from the slot's start time, which this method does not set
                // itself. Only the fetch cost is zeroed after the loaded report, because the
                // splash record has no per-attempt cost.
                adRecord.fetchCostMs = System.currentTimeMillis() - slotInfo.getStartFetchTime();
                adRecord.retryCount = failCount;
                failCount = 0;

                adRecord.networkName = ad.getNetworkName();
                adRecord.dspName = ad.getDspName();
                adRecord.revenueCents = ad.getRevenue() * 1000d;
                adRecord.revenue = ad.getRevenue();
                adRecord.networkPlacement = ad.getNetworkPlacement();
                adRecord.adUnitId = ad.getAdUnitId();
                adRecord.testName = ad.getWaterfall() != null ? ad.getWaterfall().getTestName() : "";
                unionSplashAd.setAdInfo(adRecord);
                // Without a listener the record is still set on the splash wrapper, but the loaded
                // report is not sent.
                if (listener != null) {
                    AdReporter.reportLoaded(adRecord);
                    adRecord.fetchCostMs = 0L;
                    listener.onLoad(unionSplashAd);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // The interaction listener gets onAdShow with a null view, and the network fields
                // from adInfo are copied into the shared record before the show report.
                displayStartMs = System.currentTimeMillis();
                if (unionSplashAd != null && unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdShow(null);
                }
                AdRecord record = adRecord;
                AdRecord loadRecord = MaxAdHelper.adInfo;
                if (loadRecord != null && record != null) {
                    record.fyberSpotId = loadRecord.fyberSpotId;
                    record.fyberPlacementId = loadRecord.fyberPlacementId;
                    record.chartboostId = loadRecord.chartboostId;
                    record.chartboostLocation = loadRecord.chartboostLocation;
                    record.bidToken = loadRecord.bidToken;
                    record.bidFloor = loadRecord.bidFloor;
                    record.adColonyZone = loadRecord.adColonyZone;
                    record.pagSlotId = loadRecord.pagSlotId;
                    record.adSourceId = loadRecord.adSourceId;
                    record.pagRefId = loadRecord.pagRefId;
                    record.tjPlacementName = loadRecord.tjPlacementName;
                    record.extraBundle = loadRecord.extraBundle;
                }
                adRecord.networkPlacement = ad.getNetworkPlacement();
                AdReporter.reportShow(adRecord);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Hiding the splash is passed on as a skip, while the reports treat it as both a
                // video completion and a close, followed by the displayed time.
                if (unionSplashAd != null && unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdSkip();
                }
                AdReporter.reportVideoComplete(adRecord);
                AdReporter.reportClose(adRecord);
                AdReporter.reportDisplayDuration(adRecord, System.currentTimeMillis() - displayStartMs);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (unionSplashAd != null && unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(adRecord);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                failCount++;
                // The failure is reported under the fixed MAX source tag, not under the slot's
                // source.
                AdReporter.reportLoadError(slotInfo.getSlotId(), "mx", error.getCode(), error.getMessage());
                // retry with exponential backoff until maxRetryCount failures
                long wait = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, failCount)));
                // The runnable reloads the static appOpenAd. If another loadSplash replaced that
                // field during the wait, the newer ad is the one that gets loaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (failCount >= maxRetryCount) {
                            return;
                        }
                        appOpenAd.loadAd();
                    }
                }, wait);

                // The error message is built from the code and the waterfall info, or a fixed text
                // when the error is null.
                if (listener != null && failCount == maxRetryCount) {
                    listener.onError(60007, error == null ? "onMaxOpenAdLoadFailed" : error.getCode() + ":" + String.valueOf(error.getWaterfall()));
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A failed display only reloads the current app-open ad; no report and no callback
                // are sent.
                appOpenAd.loadAd();
            }
        });

        // The first load starts right after the listener is attached, so no callback can be
        // missed.
        appOpenAd.loadAd();
    }

    /**
     * Shows the most recent app-open ad if it is ready, and otherwise starts a load for a later
     * call. Nothing happens if no splash was ever loaded or if the SDK for the current activity is
     * not yet initialized.
     */
    public static void showSplash() {
        if (appOpenAd != null) {
            // This check asks the SDK instance for the current activity, not the instance kept in
            // appLovinSdk.
            boolean isInit = AppLovinSdk.getInstance(UnionActivityUtils.getInstance().getCurrentActivity()).isInitialized();
            if (!isInit) {
                return;
            }
            // When the ad is not ready, a load is started instead, and the caller has to call
            // showSplash again once it is loaded.
            if (appOpenAd.isReady()) {
                appOpenAd.showAd();
            } else {
                appOpenAd.loadAd();
            }
        }
    }

    /**
     * Takes the MAX ad object held by a reward-video wrapper and shows it. An interstitial is
     * shown as one, and any other object is cast to a rewarded ad.
     */
    public static void showAd2(Object result) {
        if (result instanceof MaxInterstitialAd) {
            MaxInterstitialAd ad = (MaxInterstitialAd) result;
            ad.showAd();
        } else {
            // Anything that is not an interstitial must be a MaxRewardedAd; any other type makes
            // this cast throw ClassCastException.
            MaxRewardedAd ad = (MaxRewardedAd) result;
            ad.showAd();
        }
    }
}
