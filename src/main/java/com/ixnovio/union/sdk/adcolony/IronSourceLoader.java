/*
 * Initializes IronSource in demand-only mode and loads one rewarded video or interstitial for an
 * ad slot, routing IronSource callbacks to the union SDK listener through cached adapters.
 * initIronSource runs first, and a static flag makes later calls no-ops. loadAd copies the slot
 * into an AdInfo, reports the real slot, then picks a branch from the bucket resolved for the slot
 * id. Each branch reuses or creates an adapter cached under the unit id plus a "_0"/"_1" suffix,
 * installs it as the IronSource listener, requests the load and starts a timeout on the adapter's
 * AdLoader. On timeout the cached adapter is released and a waterfall error is reported.
 */
package com.ixnovio.union.sdk.adcolony;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ads.AdInfo;
import com.ixnovio.union.sdk.ads.RewardVideoAdImpl;
import com.ixnovio.union.sdk.adapter.AdCache;
import com.ixnovio.union.sdk.adapter.InterstitialAdapter;
import com.ixnovio.union.sdk.adapter.RewardVideoAdapter;
import com.ixnovio.union.sdk.mediation.AdLoader;
import com.ixnovio.union.sdk.tracking.AdEventTracker;
import com.ixnovio.union.sdk.util.BucketResolver;

public final class IronSourceLoader {
    /**
     * Set only after initISDemandOnly returns without throwing, so a failed init leaves it false
     * and a later call tries again. loadAd also reads it to choose the error code it reports.
     */
    private static boolean initialized = false;

    public static void initIronSource(Activity context, String appKey) {
        // A null or empty app key returns without logging, as does any call after a successful
        // init.
        if (TextUtils.isEmpty(appKey) || initialized) return;
        try {
            Log.d("UAD_LOG", "IronSource initialize " + appKey);
            IronSource.initISDemandOnly(context,appKey,
                    IronSource.AD_UNIT.REWARDED_VIDEO,
                    IronSource.AD_UNIT.INTERSTITIAL);
            // Placed after the SDK call so an exception skips it.
            initialized = true;
            Log.d("UAD_LOG","IronSource初始化成功");
        } catch (Exception e) {
            Log.d("UAD_LOG","IronSource初始化失败：" + e.getMessage());
        }
    }

    /**
     * isBackup picks the cache-key suffix and suppresses the show report for an already-ready
     * interstitial. conbineId is stored as the AdInfo subtitle and passed to every tracking call
     * that takes it. adLoader must be non-null, because its startTimeout is called on every load
     * path.
     */
    public static void loadAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdLoader adLoader, String origin, final String conbineId, final boolean isBackup) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR,"请求IronSource激励视频广告错误");
            }
            // slot is always null on this path, so the reported slot id is 0. The code is
            // SDK_NOT_INIT until initIronSource has succeeded, and UNKNOWN_ERROR after that.
            AdEventTracker.reportError(slot == null?0L:slot.getSlotId(),"is",initialized? UnionAdConstant.AdError.UNKNOWN_ERROR : UnionAdConstant.AdError.SDK_NOT_INIT,"",conbineId);
            Log.e("UAD_LOG","请求IronSource激励视频广告错误 60001");
            return;
        }

        String unitId = slot.getUnitId();
        final AdInfo adInfo = new AdInfo(slot.getSlotId(),unitId);
        adInfo.origin = origin;
        adInfo.appId = slot.getAppId();
        adInfo.source = "is";
        adInfo.isForce = slot.isForce();
        adInfo.subtitle = conbineId;
        adInfo.cpm = slot.getCpm();
        adInfo.bidPrice = slot.getWf_switch();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();

        AdEventTracker.reportRealSlot(slot,"is",conbineId);

        // A bucket equal to neither the interstitial nor the rewarded constant matches no branch.
        // Only reportRealSlot has run by then, and the listener is never called.
        final int bucket = BucketResolver.resolveBucket(slot.getSlotId());
        final RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl(adInfo, "is");
        Log.d("UAD_LOG", slot.getSlotId() + " " + bucket + "  IronSource load " + unitId);
        // 6: interstitial, 2: rewarded video
        if (UnionAdConstant.VAD_TYPE_Interstitial == bucket) {
            // An interstitial that is already ready is handed over at once, with no new load and
            // no timeout. If listener is null, nothing is reported and the method just returns.
            if (IronSource.isISDemandOnlyInterstitialReady(unitId)) {
                Log.e("UAD_LOG", unitId + "  IronSource I already! ");
                if(listener != null) {
                    adInfo.extra = unitId;
                    AdEventTracker.reportFill(adInfo);
                    if(!isBackup) {
                        // Fill is always reported here, but a backup load skips the show report.
                        AdEventTracker.reportShow(adInfo);
                    }
                    listener.onLoad(rewardVideoAd);
                }
                return;
            }
            // Example: unit "abc" gives "abc_0" for a primary load and "abc_1" for a backup, so
            // each keeps its own adapter. IronSource itself is still called with the bare unitId.
            final String unitid = unitId + (isBackup? "_1" : "_0");
            if (AdCache.getInstance().interstitialAds.containsKey(unitid)) {
                Log.e("UAD_LOG", "已经存在IS监听 unitid=" + unitid);
                // The cached adapter is rebound to this call's listener, loader and ad object,
                // then installed again as the IronSource listener. Callbacks for the new load
                // therefore reach the current caller.
                AdCache.getInstance().getInterstitial(unitid).setAdListener(listener);
                AdCache.getInstance().getInterstitial(unitid).setAdInfo(adLoader);
                AdCache.getInstance().getInterstitial(unitid).setRewardVideoAd(rewardVideoAd);

                IronSource.setISDemandOnlyInterstitialListener(AdCache.getInstance().interstitialAds.get(unitid));

            } else {
                Log.e("UAD_LOG", "新增IS监听 unitid=" + unitid);
                // The anonymous adapter's only added state is the AdLoader, exposed through
                // getAdInfo/setAdInfo; the other overrides just delegate to the superclass.
                InterstitialAdapter interstitialAdapter = new InterstitialAdapter() {
                    @Override
                    public void setAdListener(UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
                        super.setAdListener(listener);
                    }

                    private AdLoader adLoader;

                    @Override
                    public AdLoader getAdInfo() {
                        return adLoader;
                    }

                    @Override
                    public void setAdInfo(AdLoader info) {
                        adLoader = info;
                    }

                    @Override
                    public void release() {
                        super.release();
                    }

                    @Override
                    public void setRewardVideoAd(UnionRewardVideoAd unionRewardVideoAd) {
                        super.setRewardVideoAd(unionRewardVideoAd);
                    }
                };
                AdCache.getInstance().putInterstitial(unitid, interstitialAdapter);
                interstitialAdapter.setAdInfo(adLoader);
                interstitialAdapter.setAdListener(listener);
                interstitialAdapter.setRewardVideoAd(rewardVideoAd);
                AdCache.getInstance().putInterstitial(unitid, interstitialAdapter);
                // Installing the adapter lets IronSource's interstitial callbacks for this load
                // reach it.
                IronSource.setISDemandOnlyInterstitialListener(interstitialAdapter);
            }
            Log.d("UAD_LOG", unitId + "  IronSource loadISDemandOnlyInterstitial! ");
            IronSource.loadISDemandOnlyInterstitial(unitId);
            // Both branches above leave an adapter under unitid, so this lookup finds the one
            // bound to this call's adLoader.
            AdCache.getInstance().getInterstitial(unitid).getAdInfo().startTimeout("is", new AdLoader.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    // The cache is read again when the timeout fires, so the adapter released is
                    // whatever sits under unitid at that moment.
                    if(AdCache.getInstance().getInterstitial(unitid) != null) {
                        AdCache.getInstance().getInterstitial(unitid).release();
                    }
                    AdEventTracker.reportWfError(slot,"is",UnionAdConstant.AdError.SDK_REQ_ERROR,"IronSource timeout");
                }
            });
        } else if (UnionAdConstant.VAD_TYPE_REWARD == bucket) {
            // Same key rule as the interstitial branch: "_1" for a backup load, "_0" otherwise.
            final String unitid = unitId +(isBackup? "_1":"_0");
            // An available rewarded video with an adapter already cached under unitid is only
            // logged here. The load and timeout below still run and read that adapter.
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(unitId) && AdCache.getInstance().rewardVideoAds.containsKey(unitid)) {
                Log.e("UAD_LOG", unitId + "  IronSource R already! ");
            } else
                if (AdCache.getInstance().rewardVideoAds.containsKey(unitid)){
                    AdCache.getInstance().getRewardVideo(unitid).setAdInfo(adLoader);
                    AdCache.getInstance().getRewardVideo(unitid).setAdListener(listener);
                    AdCache.getInstance().getRewardVideo(unitid).setRewardVideoAd(rewardVideoAd);
                    IronSource.setISDemandOnlyRewardedVideoListener(AdCache.getInstance().rewardVideoAds.get(unitid));
                } else {
                // Unlike the interstitial branch, this adapter is fully set up before it is cached
                // and installed.
                RewardVideoAdapter rewardVideoAdapter = new RewardVideoAdapter() {
                    @Override
                    public void setAdListener(UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
                        super.setAdListener(listener);
                    }

                    private AdLoader adLoader;

                    @Override
                    public AdLoader getAdInfo() {
                        return adLoader;
                    }

                    @Override
                    public void setAdInfo(AdLoader info) {
                        adLoader = info;
                    }

                    @Override
                    public void release() {
                        super.release();
                    }

                    @Override
                    public void setRewardVideoAd(UnionRewardVideoAd unionRewardVideoAd) {
                        super.setRewardVideoAd(unionRewardVideoAd);
                    }
                };

                rewardVideoAdapter.setAdInfo(adLoader);
                rewardVideoAdapter.setRewardVideoAd(rewardVideoAd);
                rewardVideoAdapter.setAdListener(listener);
                AdCache.getInstance().putRewardVideo(unitid, rewardVideoAdapter);
                IronSource.setISDemandOnlyRewardedVideoListener(rewardVideoAdapter);
            }
            Log.d("UAD_LOG", unitId + "  IronSource loadISDemandOnlyRewardedVideo! ");
            IronSource.loadISDemandOnlyRewardedVideo(unitId);
            // When the first condition above took its logging path, this uses the adapter left
            // from an earlier call, still holding that earlier call's AdLoader.
            AdCache.getInstance().getRewardVideo(unitid).getAdInfo().startTimeout("is", new AdLoader.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    if(AdCache.getInstance().getRewardVideo(unitid) != null) {
                        AdCache.getInstance().getRewardVideo(unitid).release();
                    }
                    // A timeout is reported against the slot as SDK_REQ_ERROR, whether or not an
                    // adapter was found to release.
                    AdEventTracker.reportWfError(slot,"is",UnionAdConstant.AdError.SDK_REQ_ERROR,"IronSource timeout");
                }
            });
        }

    }
}
