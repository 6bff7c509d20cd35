/*
 * Connects the Chartboost SDK to the union ad pipeline and keeps its start state in two static
 * fields. startChartboost splits the stored credentials and starts the SDK, and sdkStarted becomes
 * true only when the asynchronous start callback reports no error. loadAd hands the request to the
 * next source in its chain, or fails it, until that flag is set. Once started, it caches an
 * interstitial or a rewarded ad, chosen by the slot's routed format. The cache callback builds an
 * AdRecord, wraps the ad in RewardVideoAdImpl and gives it to the request listener. Later show,
 * click, reward and dismiss events go to that wrapper's interaction listener and to AdReporter.
 */
package com.ixnovio.union.sdk.adnetwork;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.chartboost.sdk.events.StartError;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.bidding.AdSourceRouter;
import com.ixnovio.union.sdk.report.AdReporter;
import com.ixnovio.union.sdk.reward.AdRecord;
import com.ixnovio.union.sdk.reward.RewardVideoAdImpl;
import com.ixnovio.union.sdk.reward.RewardVideoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so every caller shares one start state and one stored credential
 * string.
 */
public final class ChartboostAdapter {

    /**
     * Runs when Chartboost finishes starting; on error sdkStarted stays false, so the next
     * startChartboost or loadAd call tries to start again.
     */
    private static void onStartCompleted(StartError error) {
        if (error == null) {
            sdkStarted = true;
            (new Object[1])[0] = sdkStarted;
            return;
        }
        (new Object[1])[0] = error.getCode().getErrorCode();
    }

    /**
     * Set only by onStartCompleted and never cleared here; it blocks repeat starts and is the gate
     * loadAd checks before requesting any ad.
     */
    private static boolean sdkStarted;
    /**
     * Holds the last non-empty credentials, so loadAd can retry the start without the caller
     * passing them again.
     */
    private static String appCredentials;

    /**
     * 准备配置
     */
    public static void startChartboost(Activity context, String credentials) {
        // An empty argument keeps the stored value; this is how loadAd's retry, which passes
        // appCredentials itself, reuses earlier credentials.
        if (!TextUtils.isEmpty(credentials)) {
            appCredentials = credentials;
        }
        // Nothing to start with, already started, or no activity to take a context from: return
        // without calling the SDK.
        if (TextUtils.isEmpty(appCredentials) || sdkStarted || context == null) {
            return;
        }
        try {
            // Credentials are two parts joined by "&", for example "abc&def" gives app id "abc"
            // and signature "def". A string with no "&" gives one element, so split[1] throws, the
            // catch below takes it and no start happens.
            final String[] split = appCredentials.split("&");
            (new Object[1])[0] = split[0];
            (new Object[1])[0] = split[1];
            // The application context is passed rather than the activity. The result arrives later
            // through onStartCompleted, so sdkStarted is still false right after this call
            // returns.
            Chartboost.startWithAppId(context.getApplicationContext(), split[0], split[1],
                    error -> onStartCompleted(error));

        } catch (Exception e) {
            (new Object[1])[0] = e.getMessage();
        }
    }

    /**
     * 开始 Chartboost 加载
     */
    public static  void loadAd(final UnionAdSlot slot, final RewardVideoRequest request) {
        // With no request there is no chain or listener to tell, so nothing is reported.
        if(request == null){
            return;
        }
        // Not ready: either no slot or the SDK not yet started; this load fails at once even if a
        // start is kicked off.
        if (slot == null || !sdkStarted) {
            if (!sdkStarted) {
                // Starts the SDK with the current activity and stored credentials so that a later
                // load can succeed.
                startChartboost(UnionActivityUtils.getInstance().getCurrentActivity(), appCredentials);
            }
            // Passes the request on to the next source, tagged "cbt", when a chain can still
            // continue. Only otherwise does the listener get error 60006.
            if (null != request.chain && !request.chain.isFinished()) {
                request.chain.loadNext("cbt");
            } else if (null != request.listener) {
                request.listener.onError(60006, "Chartboost请求广告错误");
            }
            // Preloads are not reported as failures. Other requests report 60006 when the SDK is
            // not started, or 60001 when it is started but the slot is null, with slot id 0 for a
            // null slot.
            if (request.preload){
                if (slot != null){
                    slot.getSlotId();
                }
            }else {
                AdReporter.reportFailure(slot == null ? 0L : slot.getSlotId(), "cbt", !sdkStarted ? 60006 : 60001, "");
            }
            (new Object[1])[0] = 60006;
            return;
        }

        // One ad is requested per call; the request is reported before caching starts.
        slot.setAdCount(1);
        AdReporter.reportRequest(slot, "cbt", request.preload);
        // The router maps the slot id to a format; 6 takes the interstitial branch and any other
        // value takes the rewarded one.
        int adFormat = AdSourceRouter.getAdFormat(slot.getSlotId());
        try {
            if (6 == adFormat) {    //插屏类型
                (new Object[1])[0] = slot.getUnitId();
                try {
                    // Each anonymous callback serves exactly one ad: adWrapper is set in
                    // onAdLoaded and read by the later click, impression and dismiss events, and
                    // impressionTime carries from impression to dismiss.
                    Interstitial interstitial = new Interstitial(slot.getUnitId(), new InterstitialCallback() {
                        private long impressionTime = 0;
                        private RewardVideoAdImpl adWrapper;

                        @Override
                        public void onAdShown(@NonNull ShowEvent showEvent, @Nullable ShowError showError) {
                        }

                        // Click events that carry an error are dropped. Otherwise the click goes
                        // to the listener's onAdVideoBarClick, then a click report is sent.
                        @Override
                        public void onAdClicked(@NonNull ClickEvent clickEvent, @Nullable ClickError clickError) {
                            //点击事件
                            if (null != clickError) {
                                //点击数据异常
                                return;
                            }
                            if (adWrapper != null && adWrapper.getAdInteractionListener() != null) {
                                adWrapper.getAdInteractionListener().onAdVideoBarClick();
                            }
                            //上报点击数据
                            AdReporter.reportClick(adWrapper.getAdInfo(AdTool.adUnionId));
                        }

                        @Override
                        public void onAdDismiss(@NonNull DismissEvent dismissEvent) {
                            // Interstitials have no reward event, so closing one counts as a
                            // granted reward: onRewardVerify(true, 0, "") is called before
                            // onVideoComplete and onAdClose.
                            try {
                                if (null != adWrapper && adWrapper.getAdInteractionListener() != null) {
                                    adWrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                                    adWrapper.getAdInteractionListener().onVideoComplete();
                                    adWrapper.getAdInteractionListener().onAdClose();
                                }
                                AdReporter.reportReward(adWrapper.getAdInfo(AdTool.adUnionId));
                                // Play time runs from the impression to dismissal, for example
                                // impression at 10000 ms and dismiss at 25000 ms gives 15000 ms;
                                // with no impression recorded, impressionTime is 0 and the value
                                // is the whole current time.
                                AdReporter.reportPlayDuration(adWrapper.getAdInfo(AdTool.adUnionId), (System.currentTimeMillis() - impressionTime));
                                AdReporter.reportVideoComplete(adWrapper.getAdInfo(AdTool.adUnionId));
                                AdReporter.reportClose(adWrapper.getAdInfo(AdTool.adUnionId));
                                // After a close, AdManager is asked to preload again for this one
                                // slot id so a fresh ad can be ready.
                                List<Long> list = new ArrayList<>();
                                list.add(adWrapper.getAdInfo(AdTool.adUnionId).slotId);
                                AdManager.get().preLoadWfVideoAd(0, list);
                            } catch (Exception e) {
                                (new Object[1])[0] = e.getMessage();
                            }
                        }

                        // Ends in one of three ways: the SDK reports an error, no event arrives,
                        // or a ready ad is wrapped and passed on.
                        @Override
                        public void onAdLoaded(@NonNull CacheEvent event, @Nullable CacheError error) {
                            try {
                                // Load error: non-preload requests report the error code name;
                                // then the chain continues if it can, else the listener gets the
                                // SDK's numeric code and name.
                                if (null != error) {
                                    (new Object[1])[0] = error.getCode().name();
                                    if (request.preload) {
                                        error.getCode().name();
                                    } else {
                                        AdReporter.reportLoadError(slot, "cbt", error.getCode().name());
                                    }
                                    // Returning after loadNext keeps the listener from also
                                    // getting an error for the same request.
                                    if (request.chain != null && !request.chain.isFinished()) {
                                        request.chain.loadNext("cbt");
                                        return;
                                    }
                                    if (null != request.listener) {
                                        request.listener.onError(error.getCode().getErrorCode(), error.getCode().name());
                                    }
                                    return;
                                }
                                // No event and no error: fail over like an error, with -1 for the
                                // listener and failure code 60008 for non-preload requests.
                                if (null == event) {
                                    if (request.chain != null && !request.chain.isFinished()) {
                                        request.chain.loadNext("cbt");
                                    } else if (null != request.listener) {
                                        request.listener.onError(-1, "Chartboost请求插屏广告无返回数据");
                                    }
                                    if (request.preload){
                                        slot.getSlotId();
                                    }else {
                                        AdReporter.reportFailure(slot.getSlotId(), "cbt", 60008, "");
                                    }
                                    return;
                                }

                                event.getAd();
                                // The record copies the slot's configuration so later reports
                                // carry the same slot, unit, price and waterfall fields.
                                final AdRecord adInfo = new AdRecord(slot.getSlotId(), slot.getUnitId());
                                adInfo.platform = "cbt";
                                adInfo.adType = 3;
                                adInfo.requestTag = request.requestTag;
                                adInfo.appInfo = slot.getAppInfo();
                                adInfo.webInfo = slot.getWebInfo();
                                adInfo.cpm = slot.getCpm();
                                adInfo.wfSwitch = slot.getWf_switch();
                                adInfo.wfSort = slot.getWf_sort();
                                adInfo.validTime = slot.getValid_time();
                                // Time from fetch start to fill, for example a fetch begun 1200 ms
                                // earlier gives 1200. It is sent with the fill report and then
                                // zeroed, so later reports on the same record do not repeat it.
                                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                                adInfo.retryCount = slot.getRty_cn();
                                slot.getReq_count();
                                adInfo.unitId = slot.getUnitId();
                                adInfo.placementId = slot.getUnitId();
                                adInfo.sourceName = "cbt";
                                adInfo.platform = "cbt";
                                // The cast relies on the cached ad being the Interstitial created
                                // for this callback.
                                adWrapper = new RewardVideoAdImpl((Interstitial) event.getAd(), adInfo);
                                adWrapper.adRecord = adInfo;
                                AdReporter.reportFill(adInfo);
                                adInfo.fetchDuration = 0;
                                // Fill is reported for every request, but load success only for
                                // requests that are not preloads.
                                if(!request.preload){
                                    AdReporter.reportLoadSuccess(adInfo);
                                }
                                if (null != request.listener) {
                                    // The listener gets the wrapper; showing it and setting its
                                    // interaction listener are left to the caller.
                                    request.listener.onLoad(adWrapper);
                                }
                                (new Object[1])[0] = adInfo.placementId;
                            } catch (Exception e) {
                                (new Object[1])[0] = e.getMessage();
                            }
                        }

                        @Override
                        public void onAdRequestedToShow(@NonNull ShowEvent showEvent) {
                        }

                        @Override
                        public void onImpressionRecorded(@NonNull ImpressionEvent impressionEvent) {
                            // Start time for the play duration reported on dismiss.
                            impressionTime = System.currentTimeMillis();
                            if (adWrapper != null && adWrapper.getAdInteractionListener() != null) {
                                adWrapper.getAdInteractionListener().onAdShow();
                            }

                            // Copies the wrapper's cache time onto the record before the show
                            // report so it is sent with that report.
                            if(adWrapper.getAdInfo(AdTool.adUnionId) != null){
                                adWrapper.getAdInfo(AdTool.adUnionId).cacheTime = adWrapper.getCacheTime();
                            }
                            //上报展示数据
                            AdReporter.reportShow(adWrapper.getAdInfo(AdTool.adUnionId));
                        }
                    }, null);
                    (new Object[1])[0] = interstitial.toString();

                    // Caching is asynchronous; the result comes back through onAdLoaded above.
                    interstitial.cache();

                } catch (Exception e) {
                    (new Object[1])[0] = e.getMessage();
                }
                // Return so an interstitial slot does not also cache a rewarded ad.
                return;
            }

            (new Object[1])[0] = slot.getUnitId();

            // The rewarded path mirrors the interstitial one, except that the reward comes only
            // from onRewardEarned instead of being granted on dismiss.
            new Rewarded(slot.getUnitId(), new RewardedCallback() {
                // Set once a reward event arrives; it is not reset for this ad.
                private boolean rewarded;
                private long impressionTime = 0;
                private RewardVideoAdImpl adWrapper;

                @Override
                public void onAdShown(@NonNull ShowEvent showEvent, @Nullable ShowError showError) {
                }

                @Override
                public void onAdClicked(@NonNull ClickEvent clickEvent, @Nullable ClickError clickError) {
                    //点击事件
                    if (null != clickError) {
                        //点击数据异常
                        return;
                    }
                    if (adWrapper != null && adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    //上报点击数据
                    AdReporter.reportClick(adWrapper.getAdInfo(AdTool.adUnionId));
                }

                @Override
                public void onAdDismiss(@NonNull DismissEvent dismissEvent) {
                    try {
                        if (null != adWrapper && adWrapper.getAdInteractionListener() != null) {
                            // No onRewardVerify here, so closing before a reward is earned reports
                            // completion and close without any reward.
                            adWrapper.getAdInteractionListener().onVideoComplete();
                            adWrapper.getAdInteractionListener().onAdClose();
                        }
                        // Reports go out as completion, close, then play duration, an order that
                        // differs from the interstitial branch.
                        AdReporter.reportVideoComplete(adWrapper.getAdInfo(AdTool.adUnionId));
                        AdReporter.reportClose(adWrapper.getAdInfo(AdTool.adUnionId));
                        AdReporter.reportPlayDuration(adWrapper.getAdInfo(AdTool.adUnionId), (System.currentTimeMillis() - impressionTime));
                        List<Long> list = new ArrayList<>();
                        list.add(adWrapper.getAdInfo(AdTool.adUnionId).slotId);
                        AdManager.get().preLoadWfVideoAd(0, list);
                    } catch (Exception e) {
                        (new Object[1])[0] = e.getMessage();
                    }
                }

                @Override
                public void onAdLoaded(@NonNull CacheEvent event, @Nullable CacheError error) {
                    try {
                        if (null != error) {
                            (new Object[1])[0] = error.getCode().name();
                            if (request.preload) {
                                error.getCode().name();
                            } else {
                                AdReporter.reportLoadError(slot, "cbt", error.getCode().name());
                            }
                            if (request.chain != null && !request.chain.isFinished()) {
                                request.chain.loadNext("cbt");
                                return;
                            }
                            if (null != request.listener) {
                                request.listener.onError(error.getCode().getErrorCode(), error.getCode().name());
                            }
                            return;
                        }
                        if (null == event) {
                            if (request.chain != null && !request.chain.isFinished()) {
                                request.chain.loadNext("cbt");
                            } else if (null != request.listener) {
                                request.listener.onError(-1, "Chartboost请求激励广告无返回数据");
                            }
                            if (request.preload){
                                slot.getSlotId();
                            }else {
                                AdReporter.reportFailure(slot.getSlotId(), "cbt", 60008, "");
                            }
                            return;
                        }

                        event.getAd();
                        final AdRecord adInfo = new AdRecord(slot.getSlotId(), slot.getUnitId());
                        adInfo.platform = "cbt";
                        adInfo.adType = 3;
                        adInfo.requestTag = request.requestTag;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.cpm = slot.getCpm();
                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();
                        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                        adInfo.retryCount = slot.getRty_cn();
                        slot.getReq_count();
                        adInfo.unitId = slot.getUnitId();
                        adInfo.placementId = slot.getUnitId();
                        adInfo.sourceName = "cbt";
                        adInfo.platform = "cbt";
                        // The cast relies on the cached ad being the Rewarded created for this
                        // callback.
                        adWrapper = new RewardVideoAdImpl((Rewarded) event.getAd(), adInfo);
                        adWrapper.adRecord = adInfo;
                        AdReporter.reportFill(adInfo);
                        adInfo.fetchDuration = 0;
                        if(!request.preload){
                            AdReporter.reportLoadSuccess(adInfo);
                        }
                        if (null != request.listener) {
                            request.listener.onLoad(adWrapper);
                        }
                        (new Object[1])[0] = adInfo.placementId;
                    } catch (Exception e) {
                        (new Object[1])[0] = e.getMessage();
                    }
                }

                @Override
                public void onAdRequestedToShow(@NonNull ShowEvent showEvent) {

                }

                @Override
                public void onRewardEarned(@NonNull RewardEvent rewardEvent) {
                    Object[] rewardInfo = {rewardEvent.getAd().getLocation(), rewardEvent.getReward()};
                    // Because the flag is set just before, onRewardVerify is always told true
                    // here; the reward report follows.
                    rewarded = true;
                    if (adWrapper != null && adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onRewardVerify(rewarded, 0, "");
                    }
                    AdReporter.reportReward(adWrapper.getAdInfo(AdTool.adUnionId));
                }

                @Override
                public void onImpressionRecorded(@NonNull ImpressionEvent impressionEvent) {
                    // Marks the impression for the play duration computed in onAdDismiss.
                    impressionTime = System.currentTimeMillis();
                    if (adWrapper != null && adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onAdShow();
                    }
                    // The cache time is copied onto the record here as well, so the show report
                    // for rewarded ads carries it too.
                    if(adWrapper.getAdInfo(AdTool.adUnionId) != null){
                        adWrapper.getAdInfo(AdTool.adUnionId).cacheTime = adWrapper.getCacheTime();
                    }
                    //上报展示数据
                    AdReporter.reportShow(adWrapper.getAdInfo(AdTool.adUnionId));
                }
            }, null).cache();

        } catch (Exception e) {
        }
    }
}
