/*
 * Loads and shows AppLovin MAX ads for the union SDK. initSdk starts AppLovin when an app key is
 * given, and its completion callback sets the shared sdkInitialized flag, which the load methods
 * read only to choose the error code they report. loadRewardVideo builds an AdInfo from the slot
 * and picks an interstitial or a rewarded ad by the slot's bucket. Its listener wraps each loaded
 * ad into the static rewardVideoAds map keyed by unit id, and later display, click, close and
 * reward callbacks look the ad up there to forward events and send tracking reports. showAd2 shows
 * a loaded MAX ad object, and loadBanner loads a banner view into a holder.
 */
package com.ixnovio.union.sdk.adcolony;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ads.AdInfo;
import com.ixnovio.union.sdk.adnetwork.MaxBannerListener;
import com.ixnovio.union.sdk.ads.RewardVideoAdImpl;
import com.ixnovio.union.sdk.tracking.AdEventTracker;
import com.ixnovio.union.sdk.ucad.BannerAdHolder;
import com.ixnovio.union.sdk.util.BucketResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class MaxAdHelper {

    /**
     * Holds the latest loaded ad per unit id, and a new load for the same unit replaces the entry.
     * Listener callbacks read through this map, so they reach whichever wrapper is stored for the
     * unit when they fire.
     */
    private static HashMap<String, UnionRewardVideoAd> rewardVideoAds = new HashMap<>();
    /**
     * Set only inside the AppLovin completion callback, so it stays false until initialization
     * completes; load methods read it to report SDK_NOT_INIT instead of UNKNOWN_ERROR.
     */
    private static boolean sdkInitialized = false;
    /**
     * Failure count at which reloads stop and the listener receives onError.
     */
    private static int maxRetries = 3;


    /**
     * Does nothing for an empty key, a null context, or once initialization has completed. It sets
     * MAX as the mediation provider and toggles the creative debugger from debugMode before
     * initializing. Any exception is logged and swallowed, which leaves sdkInitialized false.
     */
    public static void initSdk(Context context, String appKey, boolean debugMode) {
        if (!TextUtils.isEmpty(appKey)) {
            if (sdkInitialized) {
                return;
            }
            if (context == null) {
                return;
            }
            try {
                Log.d("UAD_LOG", "Max appKey= " + appKey);
                AppLovinSdk sdk = AppLovinSdk.getInstance(appKey, new AppLovinSdkSettings(context), context);
                sdk.setMediationProvider("max");
                sdk.getSettings().setCreativeDebuggerEnabled(debugMode);
                AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                    public final void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                        sdkInitialized = true;
                        Log.d("UAD_LOG", "AppLovinSdk Max初始化成功 sInit=" + sdkInitialized);
                    }
                });
            } catch (Exception e) {
                Log.d("UAD_LOG", "AppLovinSdk Max初始化失败：" + e.getMessage());
            }
        }
    }

    /**
     * Requests one MAX ad for the slot and reports the result to adListener asynchronously. When
     * noFillReport is true, the fill is still reported but the show report after onLoad is
     * skipped. Exceptions thrown while creating or loading the ad are swallowed.
     */
    public static void loadRewardVideo(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener adListener, final String productId, boolean noFillReport) {

        // A null slot fails at once: the listener gets UNKNOWN_ERROR, and the error report uses
        // slot id 0 with a code that tells whether the SDK had finished initializing.
        if (slot == null) {
            if (adListener != null)
                adListener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求Max激励视频广告错误");
            AdEventTracker.reportError(slot == null ? 0 : slot.getSlotId(), "mx",
                    sdkInitialized ? UnionAdConstant.AdError.UNKNOWN_ERROR : UnionAdConstant.AdError.SDK_NOT_INIT, "", productId);
            Log.e("UAD_LOG", "请求Max激励视频广告错误 60001");
            return;
        }
        // One AdInfo is shared by every callback of this request, so the fields set at load time
        // (price, network, unit) are what the later impression, click and close reports carry.
        final AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
        adInfo.appId = slot.getAppId();
        adInfo.source = "mx";
        adInfo.isForce = slot.isForce();
        adInfo.subtitle = productId;
        AdEventTracker.reportRealSlot(slot, "mx", productId);
        // The bucket decides the format: VAD_TYPE_Interstitial gives a full-screen interstitial
        // presented through the rewarded-video interface, and any other value gives a MAX rewarded
        // ad.
        int bucket = BucketResolver.resolveBucket(slot.getSlotId());
        adInfo.bidPrice = "1";
        // Checked after reportRealSlot, so the request is already reported even when it ends here
        // without any listener callback.
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            return;
        }
        try {
            if (UnionAdConstant.VAD_TYPE_Interstitial == bucket) {
                Log.d("UAD_LOG", "MaxHelper loadInterstitialAdVideo");
                final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(slot.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
                interstitialAd.setListener(new MaxAdListener() {
                    // retryAttempt counts consecutive load failures of this ad object; adShownTime
                    // is the display timestamp used to compute exposure duration.
                    private int retryAttempt;
                    private long adShownTime;

                    @Override
                    public void onAdLoaded(final MaxAd ad) {
                        Log.d("UAD_LOG", "MaxHelper onInterstitialLoaded " + slot.getUnitId());
                        if (ad == null)
                            return;
                        // Load time is measured from the slot's fetch start, so it includes any
                        // retry delays; quality records how many failures came before this fill.
                        adInfo.loadTime = System.currentTimeMillis() - slot.getStartFetchTime();
                        adInfo.quality = retryAttempt;
                        // Reset retry attempt
                        retryAttempt = 0;

                        adInfo.placement = ad.getNetworkName();
                        adInfo.remark = ad.getNetworkName();
                        // Revenue is per impression, so it is scaled to a per-thousand CPM: a
                        // revenue of 0.002 gives cpm 2.0.
                        adInfo.cpm = ad.getRevenue() * 1000;
                        adInfo.price = ad.getRevenue();
                        adInfo.extra = ad.getNetworkPlacement();
                        adInfo.unitId = ad.getAdUnitId();
                        adInfo.slotName = ad.getWaterfall() != null ? ad.getWaterfall().getTestName() : "";
                        // The wrapper holds the interstitial object itself so a later show can
                        // reach it, and putting it in the map replaces any earlier ad for this
                        // unit.
                        UnionRewardVideoAd videoAd = new RewardVideoAdImpl(adInfo, interstitialAd);
                        rewardVideoAds.put(slot.getUnitId(), videoAd);
                        if (adListener != null) {
                            adListener.onLoad(rewardVideoAds.get(slot.getUnitId()));
                            AdEventTracker.reportFill(adInfo);// 上报填充
                            // Cleared after the fill report so that later reports built from this
                            // AdInfo do not repeat the load time.
                            adInfo.loadTime = 0;
                            if (noFillReport)
                                return;
                            AdEventTracker.reportShow(adInfo);// 上报展示
                        }
                    }

                    @Override
                    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                        // Retry with exponentially higher delays, up to 64 seconds
                        retryAttempt++;
                        AdEventTracker.reportError(slot.getSlotId(), "mx", error.getCode(), error.getMessage());
                        // Trace with maxRetries 3: the first failure sets retryAttempt to 1 and
                        // reloads after 2 s, and the second sets it to 2 and reloads after 4 s.
                        // The third sets it to 3, so the posted Runnable returns without loading
                        // and the listener gets SDK_REQ_ERROR.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                        // Handler() binds to the looper of the thread delivering this callback, so
                        // the delayed reload runs on that thread.
                        new Handler().postDelayed(new Runnable() {
                            public final void run() {
                                if (retryAttempt >= maxRetries) {
                                    return;
                                }
                                interstitialAd.loadAd();
                            }
                        }, delayMillis);
                        if (adListener != null) {
                            // onError fires only on the failure that brings the count to exactly
                            // maxRetries; earlier failures reach only the tracker, not the
                            // listener.
                            if (retryAttempt == maxRetries) {
                                adListener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, error == null ? "onInterstitialFailed" : error.getCode() + ":" + String.valueOf(error.getWaterfall()));
                            }
                        }

                    }

                    @Override
                    public void onAdDisplayed(final MaxAd maxAd) {
                        Log.i("UAD_LOG", slot.getUnitId() + " onInterstitialShown ");
                        // Start of the display, read in onAdHidden to compute how long the ad was
                        // on screen.
                        adShownTime = System.currentTimeMillis();
                        // The interaction listener is whatever the caller attached to the stored
                        // wrapper; when none is attached, the event is only tracked.
                        if (rewardVideoAds.get(slot.getUnitId()) != null && rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener() != null) {
                            rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener().onAdShow();
                        }
                        // Placement is taken again from the displayed ad before the impression is
                        // reported.
                        adInfo.extra = maxAd.getNetworkPlacement();
                        AdEventTracker.reportImpression(adInfo);
                    }

                    // Neither the listener nor the tracker is told of a display failure; the
                    // reload's outcome arrives through onAdLoaded or onAdLoadFailed.
                    @Override
                    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                        // Interstitial ad failed to display, load the next ad
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onAdClicked(final MaxAd maxAd) {
                        Log.i("UAD_LOG", " onInterstitialClicked " + slot.getUnitId());
                        if (rewardVideoAds.get(slot.getUnitId()) != null && rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener() != null) {
                            rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdEventTracker.reportClick(adInfo);// 上报点击
                    }

                    @Override
                    public void onAdHidden(final MaxAd maxAd) {
                        Log.i("UAD_LOG", " onInterstitialDismissed " + slot.getUnitId());
                        // MaxAdListener has no reward callback, so closing an interstitial is
                        // treated as a finished, rewarded view: complete, reward verified with
                        // amount 0, then close, matched by the complete, reward and close reports
                        // below.
                        if (rewardVideoAds.get(slot.getUnitId()) != null && rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener() != null) {
                            rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener().onVideoComplete();
                            rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener().onRewardVerify(true, 0, "");
                            rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener().onAdClose();
                        }
                        AdEventTracker.reportAdComplete(adInfo);
                        AdEventTracker.reportAdReward(adInfo);
                        AdEventTracker.reportClose(adInfo);
                        // Exposure is close time minus display time: shown at t and hidden at
                        // t+15000 ms reports 15000.
                        AdEventTracker.reportExposure(adInfo, System.currentTimeMillis() - adShownTime);
                        List<Long> idList = new ArrayList<>();
                        idList.add(adInfo.slotId);
                        AdManager.get().preLoadWfVideoAd(500, idList);// 0.5秒之后加载下一条广告
                    }
                });
                // The listener is set before this call so that the load result reaches it.
                interstitialAd.loadAd();
            } else {
                Log.d("UAD_LOG", "MaxHelper loadRewardedVideo");
                // MaxRewardedAd.getInstance gives one shared instance per unit id, while the
                // interstitial branch creates a new object on each call.
                final MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(slot.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
                rewardedAd.setListener(new MaxRewardedAdListener() {
                    private int retryAttempt;
                    private long adShownTime;

                    @Override
                    public void onAdLoaded(MaxAd maxAd) {
                        Log.d("UAD_LOG", "MaxHelper onMaxRewardedAd " + slot.getUnitId());
                        if (maxAd == null)
                            return;
                        adInfo.loadTime = System.currentTimeMillis() - slot.getStartFetchTime();
                        adInfo.quality = retryAttempt;
                        // Reset retry attempt
                        retryAttempt = 0;

                        adInfo.placement = maxAd.getNetworkName();
                        adInfo.remark = maxAd.getNetworkName();
                        adInfo.cpm = maxAd.getRevenue() * 1000;
                        adInfo.price = maxAd.getRevenue();
                        adInfo.extra = maxAd.getNetworkPlacement();
                        adInfo.unitId = maxAd.getAdUnitId();
                        adInfo.slotName = maxAd.getWaterfall() != null ? maxAd.getWaterfall().getTestName() : "";
                        // Same wrapping as the interstitial branch, holding the rewarded ad
                        // instead.
                        UnionRewardVideoAd videoAd = new RewardVideoAdImpl(adInfo, rewardedAd);
                        rewardVideoAds.put(slot.getUnitId(), videoAd);
                        if (adListener != null) {
                            adListener.onLoad(rewardVideoAds.get(slot.getUnitId()));
                            AdEventTracker.reportFill(adInfo);// 上报填充
                            adInfo.loadTime = 0;
                            if (noFillReport)
                                return;
                            AdEventTracker.reportShow(adInfo);// 上报展示
                        }
                    }

                    @Override
                    public void onAdLoadFailed(final String maxAdUnitId, final MaxError error) {
                        // Retry with exponentially higher delays, up to 64 seconds
                        Log.i("UAD_LOG", " onAdLoadFailed " + error.getMessage());
                        Log.i("UAD_LOG", " onAdLoadFailed retryAttempt=" + retryAttempt);
                        retryAttempt++;
                        AdEventTracker.reportError(slot.getSlotId(), "mx", error.getCode(), error.getMessage());
                        // Same backoff as the interstitial branch: reload after 2 s, then after 4
                        // s, and the third failure stops reloading and sends onError.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                        new Handler().postDelayed(new Runnable() {
                            public final void run() {
                                if (retryAttempt >= maxRetries) {
                                    return;
                                }
                                rewardedAd.loadAd();
                            }
                        }, delayMillis);
                        if (adListener != null) {
                            if (retryAttempt == maxRetries) {
                                adListener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, error == null ? "onMaxRewardedFailed " : error.getCode() + ":" + String.valueOf(error.getWaterfall()));
                            }
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                        // Reloads after a display failure, again without a listener callback or
                        // error report.
                        rewardedAd.loadAd();
                    }

                    @Override
                    public void onAdDisplayed(final MaxAd maxAd) {
                        Log.i("UAD_LOG", maxAd.getNetworkName() + ":" + maxAd.getNetworkPlacement() + " onMaxRewardedAdOnShow ");
                        adShownTime = System.currentTimeMillis();
                        if (rewardVideoAds.get(slot.getUnitId()) != null && rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener() != null) {
                            rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener().onAdShow();
                        }
                        adInfo.extra = maxAd.getNetworkPlacement();
                        AdEventTracker.reportImpression(adInfo);
                    }

                    @Override
                    public void onAdClicked(final MaxAd maxAd) {
                        Log.i("UAD_LOG", " onMaxRewardedClicked " + slot.getUnitId());
                        if (rewardVideoAds.get(slot.getUnitId()) != null && rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener() != null) {
                            rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdEventTracker.reportClick(adInfo);
                    }

                    @Override
                    public void onAdHidden(final MaxAd maxAd) {
                        Log.i("UAD_LOG", " onMaxRewardedDismissed " + slot.getUnitId());
                        // Unlike the interstitial path, closing sends only onAdClose; completion
                        // and reward arrive through their own callbacks.
                        if (rewardVideoAds.get(slot.getUnitId()) != null && rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener() != null) {
                            rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener().onAdClose();
                        }
                        AdEventTracker.reportClose(adInfo);
                        AdEventTracker.reportExposure(adInfo, System.currentTimeMillis() - adShownTime);
                        List<Long> idList = new ArrayList<>();
                        idList.add(adInfo.slotId);
                        AdManager.get().preLoadWfVideoAd(500, idList);// 0.5秒之后加载下一条广告
                    }

                    @Override
                    public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
                        // The reward is forwarded as verified with amount 0 and an empty name; the
                        // report uses the AdInfo of the wrapper currently stored for this unit.
                        if (rewardVideoAds.get(slot.getUnitId()) != null && rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener() != null) {
                            rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener().onRewardVerify(true, 0, "");
                        }
                        AdEventTracker.reportAdReward(rewardVideoAds.get(slot.getUnitId()).getAdInfo());
                    }

                    // Video start is neither forwarded nor reported.
                    @Override
                    public void onRewardedVideoStarted(final MaxAd maxAd) {

                    }

                    @Override
                    public void onRewardedVideoCompleted(final MaxAd maxAd) {
                        Log.i("UAD_LOG", " onRewardedVideoCompleted");
                        if (rewardVideoAds.get(slot.getUnitId()) != null && rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener() != null) {
                            rewardVideoAds.get(slot.getUnitId()).getAdInteractionListener().onVideoComplete();
                        }
                        AdEventTracker.reportAdComplete(adInfo);
                    }
                });
                rewardedAd.loadAd();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows an ad object held by a loaded wrapper. Anything that is not a MaxInterstitialAd is
     * cast to MaxRewardedAd, so any other type throws ClassCastException.
     */
    public static void showAd2(Object obj) {
        if (obj instanceof MaxInterstitialAd) {
            Log.d("UAD_LOG", "MaxHelper showMaxInterstitialAd");
            ((MaxInterstitialAd) obj).showAd();
        } else {
            Log.d("UAD_LOG", "MaxHelper showMaxRewardedAd");
            ((MaxRewardedAd) obj).showAd();
        }

    }

    /**
     * Loads a MAX banner for the slot's unit. The listener gets it as a UnionBannerAd holding the
     * banner view; without a current activity nothing is loaded and the listener is not called.
     */
    public static void loadBanner(UnionAdSlot slotInfo, UnionBannerAd.UnionBannerAdListener listener, String extraInfo) {
        // A null slot reports an error for slot id 0 and notifies the listener with UNKNOWN_ERROR.
        if (slotInfo == null) {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求Max Banner视频广告错误");
            }
            AdEventTracker.reportError(0L, "mx", sdkInitialized ? UnionAdConstant.AdError.UNKNOWN_ERROR : UnionAdConstant.AdError.SDK_NOT_INIT, "", extraInfo);
            return;
        }
        AdInfo record = new AdInfo(slotInfo.getSlotId(), slotInfo.getUnitId());
        // Unlike the video path, the banner record takes appInfo rather than appId and does not
        // set isForce.
        record.appInfo = slotInfo.getAppInfo();
        record.source = "mx";
        record.subtitle = extraInfo;
        AdEventTracker.reportRealSlot(slotInfo, "mx", extraInfo);
        // Banner records always report wf_switch as "1", whatever the slot says.
        record.bidPrice = "1";

        // Same early return as the video path: the slot is already reported, but no load or
        // listener callback follows.
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            return;
        }
        try {
            MaxAdView adView = new MaxAdView(slotInfo.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
            BannerAdHolder bannerAdHolder = new BannerAdHolder(adView);
            // MaxBannerListener receives the caller's listener, the record, the holder and the
            // slot, so every load, error and tracking callback for this banner goes through it.
            adView.setListener(new MaxBannerListener(listener, record, bannerAdHolder, slotInfo));
            adView.loadAd();
        } catch (Exception ignored) {
        }
    }
}
