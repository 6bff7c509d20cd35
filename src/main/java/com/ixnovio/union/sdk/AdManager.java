/*
 * Routes ad requests for feed, banner, draw-video, reward-video and splash slots to per-source
 * loaders, and keeps static per-slot queues of ads keyed by slot id. The synchronous getters take
 * the head of a slot's queue and start a refill into that same list when it runs low, while the
 * async variants pass a null list so results reach the caller's listener. Reward and splash
 * requests first read the waterfall switch from the ADX manager; if the slot has waterfall sources
 * and a valid cached ad, that ad is handed out, otherwise the slot is filled from config and
 * dispatched by source code. preLoadWfVideoAd, run on the main looper, fills the reward cache and
 * re-sorts each slot's list with AdCpmComparator, so index 0 is the entry served next.
 */
package com.ixnovio.union.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdTypeInfo;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.adcolony.AdColonyRewardAdLoader;
import com.ixnovio.union.sdk.adcolony.IronSourceLoader;
import com.ixnovio.union.sdk.adcolony.LiquidAdLoader;
import com.ixnovio.union.sdk.adcolony.MaxAdHelper;
import com.ixnovio.union.sdk.adcolony.PangleSplashAdapter;
import com.ixnovio.union.sdk.adcolony.UnityRewardAdapter;
import com.ixnovio.union.sdk.adcolony.VungleRewardAdapter;
import com.ixnovio.union.sdk.mediation.AdLoader;
import com.ixnovio.union.sdk.mediation.BackupAdLoader;
import com.ixnovio.union.sdk.mediation.RewardVideoAdLoader;
import com.ixnovio.union.sdk.mediation.SplashAdLoader;
import com.ixnovio.union.sdk.tracking.AdEventTracker;
import com.ixnovio.union.sdk.util.AdCpmComparator;
import com.ixnovio.union.sdk.util.BucketResolver;
import com.ixnovio.union.sdk.util.FileLogger;
import com.ixnovio.union.sdk.util.ThrottleGuard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton reached through get(); the cache maps are static, so all callers share the same
 * per-slot queues.
 */
public class AdManager implements UnionAdManager {

    /**
     * Bound to the main looper, so the preload runnable posted in preLoadWfVideoAd runs on the
     * main thread after its delay.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each list is the queue for one slot id; the synchronous getters pass this exact list object
     * to the fetch methods as the refill target, so the map entry must exist before a fetch
     * starts.
     */
    private static Map<Long, List<UnionFeedAd>> cacheFeedAd = new ConcurrentHashMap<>();
    private static Map<Long, List<UnionBannerAd>> cacheBannerAd = new ConcurrentHashMap<>();
    private static Map<Long, List<UnionDrawVideoAd>> cacheDrawVideoAd = new ConcurrentHashMap<>();
    /**
     * Unlike the three maps above, the splash and reward maps are public. Within this class,
     * reward lists are appended to and sorted in preLoadWfVideoAd and consumed from index 0 by
     * isWfCanShow, and splash lists are pruned and consumed from index 0 by isSplashWfCanShow.
     */
    public static Map<Long, List<UnionSplashAd>> cacheSplashAd = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> cacheRewardVideoAd = new ConcurrentHashMap<>();


    /**
     * Initialization-on-demand holder: the JVM creates the instance once, when Holder is first
     * used, with no explicit locking.
     */
    public static AdManager get() {
        return Holder.instance;
    }

    static class Holder {
        private static AdManager instance = new AdManager();

        private Holder() {
        }
    }

    @Override
    public void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        // With a null list, the loader has no cache queue to fill, and the result goes to the
        // caller's listener.
        fetchFeedAd(slot, null, listener);
    }

    @Override
    public UnionFeedAd loadFeedAd(UnionAdSlot slot) {
        UnionFeedAd feedAd = null;
        if (slot == null) {
            Log.e("UAD_LOG", "信息流广告请求配置为空 ");
            return feedAd;
        }

        // Creating the entry first means a slot's first call returns null but still starts a fill
        // into the new empty list, so a later call can return an ad.
        if (!cacheFeedAd.containsKey(slot.getSlotId())) {
            cacheFeedAd.put(slot.getSlotId(), new ArrayList<>());
        }
        if (cacheFeedAd.containsKey(slot.getSlotId())) {
            List<UnionFeedAd> list = cacheFeedAd.get(slot.getSlotId());
            if (list != null && list.size() > 0) {
                feedAd = list.remove(0);
                Log.d("UAD_LOG", "广告位 " + slot.getSlotId() + " 缓存剩余 " + list.size());
            }
            // A refill starts whenever fewer than two ads remain. Example: with 3 cached, a call
            // returns one and leaves 2, so no fetch runs; the next call leaves 1 and starts one.
            // The listener is null because this caller has already got its result.
            if (list.size() < 2) {
                fetchFeedAd(slot, list, null);
            }
        }

        return feedAd;
    }

    @Override
    public UnionBannerAd loadBannerAd(UnionAdSlot slot) {
        if (slot == null) {
            Log.e("UAD_LOG", "banner广告请求配置为空 ");
            return null;
        }

        if (!cacheBannerAd.containsKey(slot.getSlotId())) {
            cacheBannerAd.put(slot.getSlotId(), new ArrayList<>());
        }
        // Works like loadFeedAd: it pops the head and refills below two, but refill results come
        // back through an inline listener instead of being handed to the loader as a list.
        UnionBannerAd bannerAd = null;
        if (cacheBannerAd.containsKey(slot.getSlotId())) {
            List<UnionBannerAd> ads = cacheBannerAd.get(slot.getSlotId());
            if (ads != null && ads.size() > 0) {
                bannerAd = ads.remove(0);
                Log.d("UAD_LOG", "广告位 " + slot.getSlotId() + " 缓存剩余 " + ads.size());
            }
            if (ads.size() < 2) {
                // The listener appends to the same list object that is stored in the map, so ads
                // loaded later are seen by the next loadBannerAd call. Errors are only logged,
                // because this call has already returned.
                fetchBannerAd(slot, new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e("UAD_LOG", "缓存banner广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> list) {
                        if (ads != null) {
                            ads.addAll(list);
                            Log.e("UAD_LOG", "缓存banner广告成功 size = " + ads.size());
                        }
                    }
                });
            }
        }
        return bannerAd;
    }

    @Override
    public void loadDrawVideoAdAsync(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        fetchDrawVideoAd(slot, null, listener);
    }

    @Override
    public void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (slot == null) {
            Log.e("UAD_LOG", "视频流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空 ");
            }
            return;
        }

        if (!cacheDrawVideoAd.containsKey(slot.getSlotId())) {
            cacheDrawVideoAd.put(slot.getSlotId(), new ArrayList<>());
        }
        // Ads handed to the listener are collected here; an empty result after the cache step is
        // what triggers onError further down.
        List<UnionDrawVideoAd> resultList = new ArrayList<>();
        if (cacheDrawVideoAd.containsKey(slot.getSlotId())) {
            List<UnionDrawVideoAd> list = cacheDrawVideoAd.get(slot.getSlotId());
            if (list != null && list.size() > 0) {
                if (null != listener) {
                    // Takes min(cached count, adCount). Example: 5 cached and adCount 3 gives 3
                    // ads to the listener and leaves 2, which is below 3, so a refill follows.
                    // With a null listener nothing is removed from the cache.
                    final int tempLen = list.size() > slot.getAdCount() ? slot.getAdCount() : list.size();
                    for (int i = 0; i < tempLen; i++) {
                        resultList.add(list.remove(0));
                    }
                    listener.onLoad(resultList);
                    Log.d("UAD_LOG", "广告位 " + slot.getSlotId() + " 缓存剩余 " + list.size());
                }
            }
            // Refills while fewer than adCount remain. The cache list is passed so loaded ads are
            // added to the queue, and the listener is null: it has had its one callback here.
            if (list.size() < slot.getAdCount()) {
                fetchDrawVideoAd(slot, list, null);
            }

            // An empty cache yields no onLoad, so onError is the listener's only callback; the
            // refill above may already be running for later calls.
            if (resultList.size() == 0) {
                if (listener != null) {
                    listener.onError(-1, "当前小视频广告缓存队列为空");
                }
            }
        } else {
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空 ");
            }
        }
    }

    @Override
    public void loadRewardVideoAd(UnionAdSlot slot, String scene, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        if (slot == null) {
            Log.e("UAD_LOG", "激励视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "激励视频广告请求配置为空");
            }
            return;
        }
        // The waterfall switch is global; it is read again on every request, so a config change
        // applies to the next call.
        boolean mIsWfEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        Log.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + mIsWfEnable);
        boolean isWfReq = false;
        if (mIsWfEnable) {
            List<AdSetting.SettingData.StrategyConfig.Waterfall.WaterfallSource> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
            // Waterfall mode needs a non-empty source list whose first entry has a non-empty slot
            // id; a null or empty list, or a blank first id, falls through to the normal source
            // choice.
            isWfReq = !(wfSoList == null || wfSoList.size() == 0 || TextUtils.isEmpty(wfSoList.get(0).getSlotId()));
            if (isWfReq) {
                // isOnlyRequest is false, so a valid cached ad is delivered to the listener and
                // removed from the cache, ending this request.
                if (isWfCanShow(slot, listener, false)) {
                    Log.e("UAD_LOG", "使用瀑布流缓存加载成功 ");
                    return;
                }
            }
        }

        // Equals isWfReq; reaching this line with it true means waterfall was configured but no
        // valid cached ad was found, and wf_switch records that as "1" (else "0").
        boolean isWfReqWithNoCache = (isWfReq ? 1 : 0) == 1;
        slot.setWf_switch(isWfReqWithNoCache ? "1" : "0");

        // Outside the cache path the ADX manager picks one source, and the unit id and wait time
        // are looked up for that same source, so these three calls must use the same source
        // string.
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        Log.e("UAD_LOG", "走线上逻辑 是否是瀑布流且无缓存:" + isWfReqWithNoCache + " source=" + source);
        slot.setSource(source);
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
        slot.setWait_time(AdTool.getAdTool().getAdxManager().getUnitWaitTime(slot.getSlotId(), source));
        // The BackupAdLoader is built with the same slot, source and listener and passed as the
        // loader for the source adapter; scene goes through for reporting.
        fetchRewardVideoAd(slot, listener, new BackupAdLoader(slot, source, listener), false, scene);
    }

    @Override
    public void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeoutMillis) {
        if (slot == null) {
            FileLogger.logError("UAD_LOG","开屏广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "开屏广告请求配置为空");
            }
            return;
        }

        boolean mIsWfEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        FileLogger.logDebug("UAD_LOG","isWaterfullEnable 瀑布流开关：" + mIsWfEnable);
        boolean isWfReq = false;
        if (mIsWfEnable) {
            List<AdSetting.SettingData.StrategyConfig.Waterfall.WaterfallSource> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
            isWfReq = !(wfSoList == null || wfSoList.size() == 0 || TextUtils.isEmpty(wfSoList.get(0).getSlotId()));
            if (isWfReq) {
                if (isSplashWfCanShow(slot, listener, false)) {
                    FileLogger.logError("UAD_LOG","使用开屏瀑布流缓存加载成功 ");
                    return;
                }
            }
        }
        AdTypeInfo adTypeInfo = getCacheSource(slot.getSlotId());
        // No config yet (a cold start): there is no source to load from.
        if (adTypeInfo == null) {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "开屏广告配置为空");
            }
            return;
        }
        boolean isWfReqWithNoCache = (isWfReq ? 1 : 0) == 1;
        slot.setWf_switch(isWfReqWithNoCache ? "1" : "0");
        // The source, unit id, pricing, validity and slot type are copied onto the slot before
        // reportSlot and fetchSplashAd run; fetchSplashAd then sets cpm, wf_sort and valid_time
        // again from the same info.
        String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        slot.setCpm(adTypeInfo.getCpm());
        slot.setWf_sort("" + adTypeInfo.getWf_sort());
        slot.setValid_time(adTypeInfo.getValid_time());
        slot.setSlotType(adTypeInfo.getSt());
        slot.setUnitId(unitId);
        AdEventTracker.reportSlot(slot, source);
        fetchSplashAd(slot, adTypeInfo, listener, new SplashAdLoader(slot, listener, timeoutMillis), false, timeoutMillis);

    }

    @Override
    public void onRelease() {

    }

    /**
     * Thin wrapper: the ADX manager picks the splash config for the slot, and a null result is
     * handled by loadSplashAd.
     */
    private AdTypeInfo getCacheSource(long slotId) {
        return AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
    }

    /**
     * Scans the whole list and removes every expired entry, reporting each as a cache timeout.
     * Decrementing i after a removal rechecks the entry that moved into that index. Example:
     * [expired, valid] removes index 0, i goes back to 0, and the valid ad is kept. Because the
     * scan does not stop at the first valid ad, every entry left has passed isValid, so index 0
     * can be served. With isOnlyRequest true, or a null listener, it only prunes and returns
     * false.
     */
    private boolean isSplashWfCanShow(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, boolean isOnlyRequest) {
        boolean hasNoTimeOut = false;//true 表示有缓存
        if (cacheSplashAd.size() > 0 && cacheSplashAd.containsKey(slot.getSlotId()) && cacheSplashAd.get(slot.getSlotId()) != null && cacheSplashAd.get(slot.getSlotId()).size() > 0) {
            for (int i = 0; i < cacheSplashAd.get(slot.getSlotId()).size(); i++) {
                //判断缓存是否已经过期
                if (cacheSplashAd.get(slot.getSlotId()).get(i).isValid()) {
                    hasNoTimeOut = true;
                } else {
                    UnionSplashAd bean = cacheSplashAd.get(slot.getSlotId()).get(i);
                    AdEventTracker.reportCacheTimeout(bean);
                    cacheSplashAd.get(slot.getSlotId()).remove(i);
                    i--;
                }
            }
        }
        //判断如果需要缓存，并且有缓存就走这里
        if (hasNoTimeOut && listener != null && !isOnlyRequest) {
            FileLogger.logError("UAD_LOG","读取瀑布流缓存开屏广告内容 cpm= " + cacheSplashAd.get(slot.getSlotId()).get(0).getCpm() + "cacheTime=" + cacheSplashAd.get(slot.getSlotId()).get(0).getCacheTime()+"wfSort="+cacheSplashAd.get(slot.getSlotId()).get(0).getWfSort());
            UnionSplashAd ad = cacheSplashAd.get(slot.getSlotId()).get(0);
            if (ad == null) {
                return false;
            }
            // The cached ad's own cache time, waterfall sort and price replace the slot's values,
            // so later reports describe the ad actually shown. The cpm string goes through
            // Double.parseDouble, which throws on a value that is not numeric.
            slot.setCache_time(ad.getCacheTime());
            slot.setWf_switch("1");
            slot.setWf_sort(ad.getWfSort());
            slot.setCpm(Double.parseDouble(ad.getCpm()));
            slot.setAdCount(1);

            FileLogger.logDebug("UAD_LOG","ad_show_source=" + ad.source());
            AdEventTracker.reportShow(ad.getAdInfo());
            listener.onLoad(ad);
            // The listener is called before the head is removed. Removal is keyed by the ad's
            // adInfo.slotId rather than by the requested slot.
            cacheSplashAd.get(ad.getAdInfo().slotId).remove(0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the slot's head reward ad came from source "mx" and its ad object exists and
     * reports isReady. BucketResolver decides which object to check: the interstitial one when the
     * bucket is VAD_TYPE_Interstitial, otherwise the reward one.
     */
    private boolean shouldContinueBuff(UnionAdSlot slot) {
        boolean shouldContinueBuff = cacheRewardVideoAd.size() > 0
                && cacheRewardVideoAd.containsKey(slot.getSlotId())
                && cacheRewardVideoAd.get(slot.getSlotId()) != null
                && cacheRewardVideoAd.get(slot.getSlotId()).size() > 0
                && "mx".equals(cacheRewardVideoAd.get(slot.getSlotId()).get(0).getAdInfo().source);
        if (shouldContinueBuff){
            int bucket = BucketResolver.resolveBucket(slot.getSlotId());
            if (bucket == UnionAdConstant.VAD_TYPE_Interstitial){
                shouldContinueBuff = cacheRewardVideoAd.get(slot.getSlotId()).get(0).getMaxInterstitialAd() != null
                        &&  cacheRewardVideoAd.get(slot.getSlotId()).get(0).getMaxInterstitialAd().isReady();
            }else {

                shouldContinueBuff = cacheRewardVideoAd.get(slot.getSlotId()).get(0).getMaxRewardAd() != null
                        &&  cacheRewardVideoAd.get(slot.getSlotId()).get(0).getMaxRewardAd().isReady();
            }

        }
        return shouldContinueBuff;
    }

    /**
     * Unlike the splash scan, this one stops at the first valid ad. Example: [expired, valid,
     * expired] removes the first entry, stops at the valid one and leaves the third unchecked. So
     * the head is valid when this returns true, but later entries may have expired.
     */
    private boolean hasRewardBuff(UnionAdSlot slot) {
        boolean hasBuff = false;
        if (cacheRewardVideoAd.size() > 0 &&
                cacheRewardVideoAd.containsKey(slot.getSlotId())
                && cacheRewardVideoAd.get(slot.getSlotId()) != null
                && cacheRewardVideoAd.get(slot.getSlotId()).size() > 0) {

            for (int i = 0; i < cacheRewardVideoAd.get(slot.getSlotId()).size(); i++) {
                //判断缓存是否已经过期
                if (cacheRewardVideoAd.get(slot.getSlotId()).get(i).isValid()) {
                    //取出第一个有效的数
                    hasBuff = true;
                    break;
                } else {
                    AdEventTracker.reportCacheTimeout(cacheRewardVideoAd.get(slot.getSlotId()).get(i));
                    cacheRewardVideoAd.get(slot.getSlotId()).remove(i);
                    i--;
                }
            }
        }
        return hasBuff;
    }

    /**
     * Delivers the head of the reward cache to the listener only when hasRewardBuff found a valid
     * one and this is a real request. The slot takes the cached ad's cache time, sort and price,
     * and adCount is set to 1.
     */
    private boolean isWfCanShow(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean isOnlyRequest) {
        boolean hasBuff = hasRewardBuff(slot);
        if (hasBuff && listener != null && !isOnlyRequest) {
            Log.e("UAD_LOG", "读取瀑布流缓存激励视频内容 cpm = " + cacheRewardVideoAd.get(slot.getSlotId()).get(0).getCpm() + " cacheTime=" + cacheRewardVideoAd.get(slot.getSlotId()).get(0).getCacheTime() + " wfSort=" + cacheRewardVideoAd.get(slot.getSlotId()).get(0).getWfSort() + " dsp=" + cacheRewardVideoAd.get(slot.getSlotId()).get(0).getAdInfo().remark + " placementId=" + cacheRewardVideoAd.get(slot.getSlotId()).get(0).getAdInfo().unitId + " slot_id=" + slot.getSlotId());
            slot.setCache_time(cacheRewardVideoAd.get(slot.getSlotId()).get(0).getCacheTime());
            slot.setWf_switch("1");
            slot.setWf_sort(cacheRewardVideoAd.get(slot.getSlotId()).get(0).getWfSort());
            slot.setCpm(cacheRewardVideoAd.get(slot.getSlotId()).get(0).getCpm());
            slot.setAdCount(1);
            AdEventTracker.reportShow(cacheRewardVideoAd.get(slot.getSlotId()).get(0).getAdInfo());
            listener.onLoad(cacheRewardVideoAd.get(slot.getSlotId()).get(0));
            // Removal comes after onLoad, keyed by the ad's adInfo.slotId; with a null adInfo the
            // whole slot entry is dropped. Any exception here is swallowed, so the method still
            // returns true after the ad has been delivered.
            try {
                if (cacheRewardVideoAd.get(slot.getSlotId()).get(0).getAdInfo() != null) {
                    cacheRewardVideoAd.get(cacheRewardVideoAd.get(slot.getSlotId()).get(0).getAdInfo().slotId).remove(0);
                } else {
                    cacheRewardVideoAd.remove(slot.getSlotId());
                }
            } catch (Exception e) {
            }
            return true;

        } else {
            return false;
        }
    }

    /**
     * Preloads waterfall reward ads for a list of slot ids. ThrottleGuard can skip the whole call,
     * and a negative delay is clamped to 0 before posting.
     */
    public void preLoadWfVideoAd(long delay, List<Long> slotIdBuff) {
        if (ThrottleGuard.shouldThrottle()) {
            return;
        }
        if (delay < 0) {
            delay = 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The switch is read when the runnable runs, not when it is posted, so turning
                // waterfall off during the delay cancels the preload.
                boolean mIsWfEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
                Log.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + mIsWfEnable);
                if (!mIsWfEnable) {
                    return;
                }

                // A null or empty caller list falls back to the slot ids from the ADX manager; if
                // both are empty nothing is loaded.
                List<Long> sidBuffNew = slotIdBuff;
                boolean isHadBuff = sidBuffNew != null && sidBuffNew.size() != 0;
                if (!isHadBuff) {
                    sidBuffNew = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                    isHadBuff = sidBuffNew != null && sidBuffNew.size() != 0;
                }

                if (isHadBuff) {
                    Log.d("UAD_LOG", "sidBuff 需要缓存的大小：" + sidBuffNew.size() + " 缓存slot_id=" + sidBuffNew.get(0));
                    for (int i = 0; i < sidBuffNew.size(); i++) {
                        //默认预加载是一个广告
                        final UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(sidBuffNew.get(i)).setAdCount(1).build();

                        List<AdSetting.SettingData.StrategyConfig.Waterfall.WaterfallSource> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
                        boolean isWfReq = !(wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSlotId()));
                        Log.d("UAD_LOG", "isWfReq=" + isWfReq);
                        if (isWfReq) {
                            // Copying the sources matters because fetchWfRewardVideoAd calls
                            // remove(0) on the list it gets; the copy keeps that from affecting
                            // the list returned by getWfSoList.
                            List<AdSetting.SettingData.StrategyConfig.Waterfall.WaterfallSource> requestSources = new ArrayList<>();
                            //缓存多个瀑布流
                            for (int k = 0; k < wfList.size(); k++) {
                                requestSources.add(wfList.get(k));
                            }
                            Log.d("UAD_LOG", adSlot.getSlotId() + "--> wfList.size= " + wfList.size());
                            // The last argument marks this as preload only, so a ready cached "mx"
                            // ad can stop the request early in fetchWfRewardVideoAd.
                            fetchWfRewardVideoAd(adSlot, requestSources, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                                @Override
                                public void onError(int i, String s) {
                                    Log.e("UAD_LOG", "缓存激励视频失败 slotId: " + adSlot.getSlotId() + s);
                                }

                                @Override
                                public void onLoad(UnionRewardVideoAd ad) {
                                    try {
                                        FileLogger.logError("UAD_LOG", Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm() + " dsp=" + ad.getAdInfo().remark + " placementId=" + ad.getAdInfo().unitId);
                                        // The first ad for a slot creates its list; later ads are
                                        // appended and the list is re-sorted by AdCpmComparator,
                                        // so isWfCanShow's index 0 follows that order. Exceptions
                                        // are logged and the ad is dropped.
                                        if (cacheRewardVideoAd.containsKey(adSlot.getSlotId())) {
                                            cacheRewardVideoAd.get(adSlot.getSlotId()).add(ad);
                                            Collections.sort(cacheRewardVideoAd.get(adSlot.getSlotId()), new AdCpmComparator());
                                        } else {
                                            List<UnionRewardVideoAd> list = new ArrayList<>();
                                            list.add(ad);
                                            cacheRewardVideoAd.put(adSlot.getSlotId(), list);
                                        }
                                        FileLogger.logDebug("UAD_LOG", "瀑布流激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + cacheRewardVideoAd.get(adSlot.getSlotId()).size());
                                    } catch (Exception e) {
                                        FileLogger.logError("UAD_LOG", "激励视频缓存异常: " + e.getMessage());
                                    }
                                }
                            }, true);
                        }
                    }
                }
            }
        }, delay);
    }

    /**
     * Only source "mx" (case-insensitive) loads a banner; it gets the unit id for that source
     * first. Any other source sends SDK_NOT_SUPPORT to the listener and the tracker.
     */
    public void fetchBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        if (slot == null) {
            Log.e("UAD_LOG", "Banner广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "Banner广告请求配置为空");
            }
            return;
        }

        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        Log.d("UAD_LOG", "choose source=" + source);
        AdEventTracker.reportSlot(slot, source);

        if ("mx".equalsIgnoreCase(source)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
            MaxAdHelper.loadBanner(slot, listener, "");
        } else {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + source);
            }
            AdEventTracker.reportError(slot.getSlotId(), source, UnionAdConstant.AdError.SDK_NOT_SUPPORT, "");
            Log.e("UAD_LOG", "不支持广告源: " + source);
        }
    }

    /**
     * Loads one step of a reward waterfall: the head source sets the slot's source, unit id, price
     * (parsed from minPrice), sort, validity and wait time. A liquid-only slot skips the waterfall
     * and is loaded directly.
     */
    private void fetchWfRewardVideoAd(UnionAdSlot slot, List<AdSetting.SettingData.StrategyConfig.Waterfall.WaterfallSource> wfList, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean isOnlyRequest) {
        if (slot.isUseLiquidOnly()) {
            LiquidAdLoader.loadRewardVideoAd(slot, listener);
            return;
        }
        slot.setSource(wfList.get(0).getId());
        slot.setWf_switch("1");
        slot.setUnitId(wfList.get(0).getSlotId());
        slot.setCpm(Double.parseDouble(wfList.get(0).getMinPrice()));
        slot.setWf_sort(wfList.get(0).getIndex() + "");
        slot.setValid_time(wfList.get(0).getValidTime());
        slot.setWait_time(wfList.get(0).getWaitTime());

        boolean shouldContinueBuff = shouldContinueBuff(slot);
        Log.d("UAD_LOG", "是否已经存在相同source，且cpm高的广告：" + shouldContinueBuff);
        // Only a preload is skipped when a ready "mx" ad is already cached; a real request always
        // goes on to load.
        if (shouldContinueBuff && isOnlyRequest) {
            //已有就绪的Max缓存，仅预加载时不再请求
            return;
        }


        // Removing the head leaves the remaining sources for RewardVideoAdLoader. Example: [A, B,
        // C] sets up the slot for A, and the loader receives [B, C].
        wfList.remove(0);
        Log.e("UAD_LOG", "请求瀑布流激励视频 slotId=" + slot.getSlotId() + " unitId=" + slot.getUnitId());

        fetchRewardVideoAd(slot, listener, new RewardVideoAdLoader(slot, wfList, listener, isOnlyRequest), isOnlyRequest, "");
    }


    /**
     * The draw-video fetch accepts only source "adx" unless the slot is liquid-only; both paths
     * pass the cache list, which is null for async callers, to the same loader.
     */
    private void fetchDrawVideoAd(UnionAdSlot slot, List<UnionDrawVideoAd> list, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (slot == null) {
            Log.e("UAD_LOG", "视频流广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空");
            }
            return;
        }

        if (slot.isUseLiquidOnly()) {
            LiquidAdLoader.loadDrawVideoAd(slot, list, listener);
            return;
        }

        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        AdEventTracker.reportSlot(slot, source);

        if ("adx".equalsIgnoreCase(source)) {
            LiquidAdLoader.loadDrawVideoAd(slot, list, listener);
        } else {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + source);
            }
            AdEventTracker.reportError(slot.getSlotId(), source, UnionAdConstant.AdError.SDK_NOT_SUPPORT, "");
            Log.e("UAD_LOG", "不支持广告源: " + source);
        }

    }

    private void fetchFeedAd(UnionAdSlot slot, List<UnionFeedAd> list, UnionFeedAd.UnionFeedAdListener listener) {
        if (slot == null) {
            Log.e("UAD_LOG", "信息流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "信息流广告请求配置为空");
            }
            return;
        }

        if (slot.isUseLiquidOnly()) {
            LiquidAdLoader.loadFeedAd(slot, list, listener);
            return;
        }

        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        AdEventTracker.reportSlot(slot, source);

        // An adCount of 0 is replaced by the config's fetch count before loading, so a slot built
        // without a count still asks for ads.
        if ("adx".equalsIgnoreCase(source)) {
            if (slot.getAdCount() == 0) {
                slot.setAdCount(AdTool.getAdTool().getAdxManager().getFetchCount(slot.getSlotId()));
            }
            LiquidAdLoader.loadFeedAd(slot, list, listener);
        } else {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + source);
            }
            AdEventTracker.reportError(slot.getSlotId(), source, UnionAdConstant.AdError.SDK_NOT_SUPPORT, "");
            Log.e("UAD_LOG", "不支持广告源: " + source);
        }
    }

    /**
     * Dispatches one reward request by the slot's source code, compared case-insensitively. The
     * unit id is looked up only when the slot has none, so ids set by waterfall or cache paths are
     * kept.
     */
    private void fetchRewardVideoAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdLoader adLoader, final boolean isOnlyRequest, String scene) {


        if (slot.isUseLiquidOnly()) {
            LiquidAdLoader.loadRewardVideoAd(slot, listener);
            return;
        }

        long slotId = slot.getSlotId();
        String source = slot.getSource();
        Log.d("UAD_LOG", slot + " 选择广告源: " + source + "unitId:" + slot.getUnitId());

        //如果传入了广告位并且广告id为空，才走这个逻辑
        if (TextUtils.isEmpty(slot.getUnitId())) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
        }


        AdEventTracker.reportSlot(slot, source, scene);
        // The start time is set before dispatch, so it is set for every source branch below,
        // including the ones that load nothing.
        slot.setStartFetchTime(System.currentTimeMillis());
        if ("adx".equalsIgnoreCase(source)) {
            LiquidAdLoader.loadRewardVideoAd(slot, listener);
        } else if ("vg".equalsIgnoreCase(source)) {
            VungleRewardAdapter.loadAd(slot, listener, adLoader, "", scene, isOnlyRequest);
        } else if ("lv".equalsIgnoreCase(source)) {
            //该广告源不在此处加载
        } else if ("adc".equalsIgnoreCase(source)) {
            AdColonyRewardAdLoader.loadRewardAd(slot, listener, adLoader, "", scene, isOnlyRequest);
        } else if ("ut".equalsIgnoreCase(source)) {
            UnityRewardAdapter.loadAd(slot, listener, adLoader, "", scene, isOnlyRequest);
        } else if ("is".equalsIgnoreCase(source)) {
            IronSourceLoader.loadAd(slot, listener, adLoader, "", scene, isOnlyRequest);
        } else if ("fb".equalsIgnoreCase(source)) {
            //该广告源不在此处加载
        } else if ("mx".equalsIgnoreCase(source)) {
            MaxAdHelper.loadRewardVideo(slot, listener, scene, isOnlyRequest);
        } else {
            // For an unknown source, AdxHelper.loadAdConfig(null, false) is called before the
            // listener gets SDK_NOT_SUPPORT; the error report includes the source and scene.
            AdxHelper.loadAdConfig(null, false);
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + source);
            }
            AdEventTracker.reportError(slotId, source, UnionAdConstant.AdError.SDK_NOT_SUPPORT, source + " " + scene);
            Log.e("UAD_LOG", "不支持广告源: " + source);
        }

    }

    /**
     * The info's price, sort and validity overwrite the slot's before dispatch. Only "pgl", which
     * also needs the app id from AdUnionTool, and "adx" can load a splash ad; any other source
     * gets SDK_NOT_SUPPORT.
     */
    private void fetchSplashAd(final UnionAdSlot slot, AdTypeInfo info, final UnionSplashAd.UnionSplashAdListener listener, AdLoader adLoader, final boolean isOnlyRequest, long timeoutMillis) {
        String source = info.getSource();
        String unitId = info.getUnitId();
        slot.setCpm(info.getCpm());
        slot.setWf_sort(info.getWf_sort() + "");
        slot.setValid_time(info.getValid_time());

        slot.setStartFetchTime(System.currentTimeMillis());
        if ("pgl".equalsIgnoreCase(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("pgl"));
            slot.setUnitId(unitId);
            PangleSplashAdapter.loadSplashAd(slot, listener, adLoader, "", timeoutMillis, isOnlyRequest);
        } else if ("adx".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            LiquidAdLoader.loadSplashAd(slot, listener, timeoutMillis);
        } else {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + source);
            }
            AdEventTracker.reportError(slot.getSlotId(), source, UnionAdConstant.AdError.SDK_NOT_SUPPORT, "");
            FileLogger.logError("UAD_LOG", "不支持广告源: " + source);
        }

    }
}
