/*
 * Loads AdColony rewarded or interstitial video ads for a mediation waterfall and reports each
 * lifecycle step to AdEventTracker. initialize configures the SDK once from an ampersand-separated
 * string of app id and zone id. loadRewardAd builds an AdInfo from the slot, requests an ad for
 * the slot's zone, and attaches one listener. That listener wraps the filled ad, forwards open,
 * click and close events, and on no fill passes control to the next loader. Static fields are
 * shared by every request: the last filled ad, the time of fill or open, and a flag raised when
 * the loader's timeout fires so that late SDK callbacks are dropped.
 */
package com.ixnovio.union.sdk.adcolony;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ads.AdInfo;
import com.ixnovio.union.sdk.ads.RewardVideoAdImpl;
import com.ixnovio.union.sdk.mediation.AdLoader;
import com.ixnovio.union.sdk.tracking.AdEventTracker;
import com.ixnovio.union.sdk.util.BucketResolver;

import java.util.ArrayList;
import java.util.List;

public final class AdColonyRewardAdLoader {
    /**
     * Set only after configure returns without throwing, so a failed attempt can be retried and
     * loadRewardAd knows whether to reach AdColony at all.
     */
    private static boolean initialized;
    private static String appId;
    static UnionRewardVideoAd currentAd;
    /**
     * Raised by the timeout callback; a later no-fill clears it and is ignored, and a later fill
     * is ignored unless showIt is true.
     */
    static boolean pendingSkip;
    /**
     * Stamped on fill and again on open; onClosed subtracts it from the current time to get the
     * exposure duration.
     */
    static long showTime;

    /**
     * Empty data or an earlier success returns at once. Data without an '&' makes the [1] index
     * throw, which is caught and logged, so initialized stays false.
     */
    public static void initialize(Activity activity, String data) {
        if (TextUtils.isEmpty(data) || initialized) {
            return;
        }
        try {
            AdColonyAppOptions appOptions = new AdColonyAppOptions().setKeepScreenOn(true);
            String appid = data.split("&")[0];
            Log.d("UAD_LOG","AdColony appid= "+appid);
            // Kept so loadRewardAd can configure again with the current activity and a new zone.
            appId = appid;
            String zoneid = data.split("&")[1];
            Log.d("UAD_LOG","AdColony initialize "+data);
            AdColony.configure(activity, appOptions, appId, zoneid);
            initialized = true;
            Log.d("UAD_LOG","AdColony初始化成功 sInit="+initialized);
        } catch (Exception e) {
            Log.d("UAD_LOG","AdColony初始化失败："+e.getMessage());
        }
    }

    /**
     * adLoader may be null; when present it supplies the timeout and the fallback to the next
     * source. When showIt is false, a fill is reported as a show immediately, and a fill arriving
     * after the timeout is discarded.
     */
    public static void loadRewardAd(final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener, final AdLoader adLoader, String origin, final String configJson, final boolean showIt) {
        if (adSlot == null) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求AdColony激励视频广告错误");
            }
            long slotId=(adSlot==null)?0:adSlot.getSlotId();
            // The reported error code tells an uninitialized SDK apart from other failures.
            AdEventTracker.reportError(slotId, "adc", (!initialized)?UnionAdConstant.AdError.SDK_NOT_INIT:UnionAdConstant.AdError.UNKNOWN_ERROR,"", configJson);
            Log.e("UAD_LOG", "请求AdColony激励视频广告错误 60001");
            return;
        }
        AdEventTracker.reportRealSlot(adSlot, "adc", configJson);
        String zoneid = adSlot.getUnitId();

        // Carries the slot's pricing, ordering and config JSON (in subtitle) into every tracking
        // event for this request.
        final AdInfo mAdInfo = new AdInfo(adSlot.getSlotId(), zoneid);
        mAdInfo.origin = origin;
        mAdInfo.appId = adSlot.getAppId();
        mAdInfo.source = "adc";
        mAdInfo.isForce = adSlot.isForce();
        mAdInfo.subtitle = configJson;
        mAdInfo.cpm = adSlot.getCpm();
        mAdInfo.bidPrice = adSlot.getWf_switch();
        mAdInfo.wfSort = adSlot.getWf_sort();
        mAdInfo.validTime = adSlot.getValid_time();

            // Without initialization the request falls through to the next waterfall source, or
            // fails through the listener when there is none left.
            if (!initialized) {
                if (adLoader == null || adLoader.isEmpty()) {
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求AdColony激励视频广告错误");
                    }
                } else {
                    adLoader.loadNext(mAdInfo.source);
                }
            } else {

                // The bucket picks the request type; a value matching neither constant sends no
                // request, but the timeout below still starts.
                int bucket = BucketResolver.resolveBucket(adSlot.getSlotId());

                Log.d("UAD_LOG",adSlot.getSlotId()+" "+bucket+"  AdColony load " + zoneid);
                final AdColonyZone zone = AdColony.getZone(zoneid);
                // Configures again with the current activity and the saved app id so that this
                // zone is registered before the request.
                boolean isConfigure = AdColony.configure(UnionActivityUtils.getInstance().getCurrentActivity(), appId, zoneid);
                Log.d("UAD_LOG","AdColony isConfigure="+isConfigure);
                // The callbacks capture this call's mAdInfo, showIt and loaders but read the
                // shared currentAd, so after a later fill they act on the newer ad.
                AdColonyInterstitialListener adInterstitialListener = new AdColonyInterstitialListener() {
                    @Override
                    public void onOpened(AdColonyInterstitial ad) {
                        super.onOpened(ad);
                        if (adLoader != null) {
                            adLoader.cancelTimeout();
                        }
                        // An open with no wrapped ad has nothing to report.
                        if(currentAd==null){
                            return;
                        }
                        showTime=System.currentTimeMillis();
                        if (currentAd.getAdInteractionListener() != null) {
                            currentAd.getAdInteractionListener().onAdShow();
                        }
                        mAdInfo.cacheTime = currentAd.getCacheTime();
                        AdEventTracker.reportImpression(currentAd.getAdInfo());

                        Log.i("UAD_LOG", "adColony onOpened " + zone.getZoneID() + " ");
                    }

                    @Override
                    public void onRequestFilled(AdColonyInterstitial ad) {
                        // Fill after a timeout: discarded when showIt is false, accepted with the
                        // flag cleared when true.
                        if(pendingSkip&&!showIt){
                            return;
                        }
                        pendingSkip=false;
                        if (adLoader != null) {
                          adLoader.cancelTimeout();
                        }
                        showTime=System.currentTimeMillis();
                        // Replaces the shared ad that open, close and click callbacks of every
                        // request report on.
                        currentAd=new RewardVideoAdImpl(ad,mAdInfo);
                        AdEventTracker.reportFill(mAdInfo);
                        if(!showIt) {
                            AdEventTracker.reportShow(mAdInfo);
                        }
                        Log.i("UAD_LOG", ad.getZoneID() + " adColony onRewardedVideoAdLoadSuccess___ ");
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onLoad(currentAd);
                        }
                    }

                    @Override
                    public void onExpiring(AdColonyInterstitial ad) {
                        super.onExpiring(ad);
                    }

                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                        super.onRequestNotFilled(zone);
                        Log.i("UAD_LOG", "adColony onRequestNotFilled " + zone.getZoneID());
                        // The no-fill is reported before the timeout check, so it is counted even
                        // when dropped.
                        AdEventTracker.reportError(mAdInfo.slotId, "adc", UnionAdConstant.AdError.SDK_REQ_ERROR, "onRequestNotFilled", "");
                        // After a timeout only the flag is cleared; neither the next source nor
                        // the listener is called.
                        if(pendingSkip){
                            pendingSkip=false;
                            return;
                        }
                        if(adLoader!=null){
                            adLoader.cancelTimeout();
                        }
                        if (null != adLoader && !adLoader.isEmpty()) {
                           adLoader.loadNext("adc");
                        } else {
                            if (null != rewardVideoAdListener) {
                                rewardVideoAdListener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "onRequestNotFilled");
                            }
                        }
                    }

                    @Override
                    public void onClosed(AdColonyInterstitial ad) {
                        super.onClosed(ad);
                        if(currentAd==null){
                            return;
                        }
                        if(currentAd.getAdInteractionListener()!=null) {
                            // Closing always counts as a rewarded, completed view: reward
                            // verification passes true with amount 0 and name "0", whether or not
                            // the video finished.
                            currentAd.getAdInteractionListener().onRewardVerify(true, 0, "0");
                            currentAd.getAdInteractionListener().onVideoComplete();
                            currentAd.getAdInteractionListener().onAdClose();
                        }
                        AdEventTracker.reportAdReward(currentAd.getAdInfo());
                        AdEventTracker.reportAdComplete(currentAd.getAdInfo());
                        AdEventTracker.reportClose(currentAd.getAdInfo());
                        // Opened at 10000 ms and closed at 40000 ms gives an exposure of 30000 ms.
                        AdEventTracker.reportExposure(currentAd.getAdInfo(), System.currentTimeMillis() - showTime);
                        List<Long> slots = new ArrayList<>();
                        slots.add(currentAd.getAdInfo().slotId);
                        // Starts a new waterfall preload for the same slot once this ad is closed.
                        AdManager.get().preLoadWfVideoAd(0L, slots);
                    }

                    @Override
                    public void onLeftApplication(AdColonyInterstitial ad) {
                        super.onLeftApplication(ad);
                    }

                    @Override
                    public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
                        super.onIAPEvent(ad, product_id, engagement_type);
                    }

                    @Override
                    public void onClicked(AdColonyInterstitial ad) {
                        super.onClicked(ad);
                        if(currentAd==null){
                            return;
                        }
                        AdEventTracker.reportClick(currentAd.getAdInfo());
                    }
                };

                // Interstitials are requested without options; rewarded requests first install an
                // empty reward listener, since the reward is granted in onClosed.
                if (UnionAdConstant.VAD_TYPE_Interstitial == bucket) {
                    // 插屏广告
                    AdColony.requestInterstitial(zoneid, adInterstitialListener);
                    Log.e("UAD_LOG", zoneid + "  AdColony requestInterstitial! ");
                } else if (UnionAdConstant.VAD_TYPE_REWARD == bucket) {
                    // 激励形式的视频广告
                    AdColony.setRewardListener(new AdColonyRewardListener() {
                        @Override
                        public void onReward(AdColonyReward reward) {
                        }
                    });
                    AdColony.requestInterstitial(zoneid, adInterstitialListener, new AdColonyAdOptions());
                    Log.d("UAD_LOG", zoneid + "  AdColony requestReward! ");
                }
                if (adLoader != null) {
                    // The callback only raises pendingSkip; fill, open and no-fill each cancel the
                    // timeout.
                    adLoader.startTimeout(mAdInfo.source, new AdLoader.TimeoutCallback() {
                        @Override
                        public void onTimeout() {
                            pendingSkip=true;
                        }
                    });
                }
            }
    }

}
