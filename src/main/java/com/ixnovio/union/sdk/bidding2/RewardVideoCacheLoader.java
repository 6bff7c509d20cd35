/*
 * Serves a reward video ad for a slot from cache and reports through the listener whether one was
 * found. It tries the slot's waterfall cache first, then its bidding cache. When mix bidding is
 * on, it then tries the caches of a paired slot whose id comes from getRightTopId. Each hit copies
 * cache details onto the slot, reports the ad info, calls listener.onLoad and then trims the
 * bidding cache for that ad's adId. When mix bidding is on, pickBestAd may swap the chosen ad for
 * the paired slot's ad, and updateCacheCount keeps a per-slot run of paired-slot wins in
 * AdManager.cacheCounts.
 */
package com.ixnovio.union.sdk.bidding2;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.report.AdReporter;

import java.util.List;
import java.util.Map;

public final class RewardVideoCacheLoader {

    public static boolean loadCachedRewardVideo(UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        boolean bOpenMixBiddingIsOk2 = AdTool.getAdTool().getAdxManager().isMixBiddingEnable(slot.getSlotId());
        int loadBalanceTop = AdTool.getAdTool().getAdxManager().getMixBiddingLoadBalance(slot.getSlotId());
        // The pair is worked out up front even when mix bidding is off, but it is only used in the
        // third branch.
        long topSlotId = getRightTopId(slot.getSlotId());
        Object[] objArr = {Boolean.valueOf(bOpenMixBiddingIsOk2), Integer.valueOf(loadBalanceTop)};
        // trimCache runs before the listener check, so it is still called for its effect when
        // listener is null. The code below reads index 0 of the slot's normalCache, so it relies
        // on a true result meaning that list is not empty.
        if (AdCacheHelper.trimCache(slot.getSlotId()) && listener != null) {
            new StringBuilder("读取瀑布流缓存激励视频内容  source=")
                    .append(AdManager.normalCache.get(slot.getSlotId()).get(0).source())
                    .append(" cacheTime=")
                    .append(AdManager.normalCache.get(slot.getSlotId()).get(0).getCacheTime())
                    .append(" wfSort=")
                    .append(AdManager.normalCache.get(slot.getSlotId()).get(0).getWfSort());
            // The head of the waterfall cache is passed as the candidate, and the selector's
            // result becomes the ad to serve.
            UnionRewardVideoAd cachedAd = BiddingSelector.selectBiddingVideoAd(slot.getSlotId(), AdManager.normalCache.get(slot.getSlotId()).get(0));
            if (bOpenMixBiddingIsOk2) {
                // With mix bidding on, the paired slot's ad replaces this one unless this ad's cpm
                // is strictly higher. For example, 50 against 50 goes to the paired ad.
                cachedAd = pickBestAd(slot.getSlotId(), cachedAd);
            }
            // A failed pick returns false straight away, without falling through to the bidding
            // cache.
            if (cachedAd == null || cachedAd.getAdInfo(AdTool.adUnionId) == null) {
                return false;
            }
            slot.setCache_time(cachedAd.getCacheTime());
            slot.setWf_sort(cachedAd.getWfSort());
            slot.setCpm(cachedAd.getAdInfo(AdTool.adUnionId).cpm);
            // The slot is marked as loading a single ad.
            slot.setAdCount(1);
            new StringBuilder("ad_show_source=").append(cachedAd.source());
            if (cachedAd.getAdInfo(AdTool.adUnionId) != null) {
                cachedAd.getAdInfo(AdTool.adUnionId).force = slot.isForce();
                slot.setWf_switch(cachedAd.getAdInfo(AdTool.adUnionId).wfSwitch);
                // cacheCount is the size of this slot's own waterfall cache, even when pickBestAd
                // returned the paired slot's ad.
                if (AdManager.normalCache.containsKey(slot.getSlotId())
                        && AdManager.normalCache.get(slot.getSlotId()) != null
                        && AdManager.normalCache.get(slot.getSlotId()).size() > 0) {
                    cachedAd.getAdInfo(AdTool.adUnionId).cacheCount = AdManager.normalCache.get(slot.getSlotId()).size();
                }
            }
            AdReporter.reportAdInfo(cachedAd.getAdInfo(AdTool.adUnionId));
            // The listener gets the ad before trimBiddingCache runs for its adId.
            listener.onLoad(cachedAd);
            CacheTrimmer.trimBiddingCache(cachedAd, cachedAd.getAdInfo(AdTool.adUnionId).adId);
            return true;
        }
        // This branch runs only when the waterfall branch did not serve an ad. As above,
        // pruneAndCheckBids is evaluated even if listener is null.
        if (AdCacheHelper.pruneAndCheckBids(slot.getSlotId()) && listener != null) {
            // The log line reads several nested fields, so any exception from it is caught here
            // and does not stop the load.
            try {
                new StringBuilder("读取bidding缓存激励视频内容 cpm= ")
                        .append(AdManager.biddingCache.get(slot.getSlotId()).get(0).getAdInfo(AdTool.adUnionId).cpm)
                        .append(" source=")
                        .append(AdManager.biddingCache.get(slot.getSlotId()).get(0).source())
                        .append(" cacheTime=")
                        .append(AdManager.biddingCache.get(slot.getSlotId()).get(0).getCacheTime())
                        .append(" wfSort=")
                        .append(AdManager.biddingCache.get(slot.getSlotId()).get(0).getWfSort());
            } catch (Exception e) {
                new StringBuilder("读取bidding缓存激励视频内容 Exception:").append(e.getMessage());
            }
            // No waterfall candidate is given, so the selector works from the bidding cache alone.
            UnionRewardVideoAd cachedAd2 = BiddingSelector.selectBiddingVideoAd(slot.getSlotId(), (UnionRewardVideoAd) null);
            if (bOpenMixBiddingIsOk2) {
                cachedAd2 = pickBestAd(slot.getSlotId(), cachedAd2);
            }
            if (cachedAd2 == null || cachedAd2.getAdInfo(AdTool.adUnionId) == null) {
                return false;
            }
            slot.setCache_time(cachedAd2.getCacheTime());
            slot.setWf_sort(cachedAd2.getWfSort());
            slot.setCpm(cachedAd2.getAdInfo(AdTool.adUnionId).cpm);
            slot.setAdCount(1);
            new StringBuilder("ad_show_source=").append(cachedAd2.source());
            if (cachedAd2.getAdInfo(AdTool.adUnionId) != null) {
                slot.setWf_switch(cachedAd2.getAdInfo(AdTool.adUnionId).wfSwitch);
                cachedAd2.getAdInfo(AdTool.adUnionId).force = slot.isForce();
                if (AdManager.normalCache.containsKey(slot.getSlotId())
                        && AdManager.normalCache.get(slot.getSlotId()) != null
                        && AdManager.normalCache.get(slot.getSlotId()).size() > 0) {
                    cachedAd2.getAdInfo(AdTool.adUnionId).cacheCount = AdManager.normalCache.get(slot.getSlotId()).size();
                }
            }
            AdReporter.reportAdInfo(cachedAd2.getAdInfo(AdTool.adUnionId));
            listener.onLoad(cachedAd2);
            CacheTrimmer.trimBiddingCache(cachedAd2, cachedAd2.getAdInfo(AdTool.adUnionId).adId);
            return true;
        }
        // Reached only when the slot's own caches gave nothing. The paired slot's caches count
        // only with a listener. With no own candidate, pickBestAd returns the paired ad whenever
        // it finds one.
        if (bOpenMixBiddingIsOk2 && ((AdCacheHelper.trimCache(topSlotId) && listener != null) || AdCacheHelper.pruneAndCheckBids(topSlotId)) && listener != null) {
            // Passing null means any ad pickBestAd finds on the paired slot wins. A null return
            // from it means false.
            UnionRewardVideoAd bidCache2 = pickBestAd(slot.getSlotId(), null);
            if (bidCache2 == null) {
                return false;
            }
            AdReporter.reportAdInfo(bidCache2.getAdInfo(AdTool.adUnionId));
            listener.onLoad(bidCache2);
            // The cache is trimmed under the served ad's adId, which here belongs to the paired
            // slot's ad.
            CacheTrimmer.trimBiddingCache(bidCache2, bidCache2.getAdInfo(AdTool.adUnionId).adId);
            return true;
        }
        return false;
    }

    // The paired slot id differs only in the fourth digit from the end, swapped between '2' and '6'.
    private static long getRightTopId(long slotId) {
        // For example, 1002345 has '2' fourth from the end and becomes 1006345; a 0 there instead
        // gives -1.
        char[] mSlotId = String.valueOf(slotId).toCharArray();
        if (mSlotId[mSlotId.length - 4] == '2') {
            mSlotId[mSlotId.length - 4] = '6';
        } else if (mSlotId[mSlotId.length - 4] == '6') {
            mSlotId[mSlotId.length - 4] = '2';
        } else {
            return -1;
        }
        long rightTopId;
        try {
            rightTopId = Long.parseLong(String.valueOf(mSlotId));
        } catch (Exception e) {
            return -1;
        }
        // A null buffer list accepts the swapped id as is. Otherwise the swapped id must appear in
        // the list, or -1 is returned to mean there is no pair.
        List<Long> slotBuffList = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        if (slotBuffList == null || slotBuffList.contains(rightTopId)) {
            return rightTopId;
        }
        return -1;
    }

    /**
     * Counts consecutive picks in which the paired slot's ad was served. A win adds one, starting
     * from 1 for a new key, and a loss resets the count to 0. For example, win, win, loss gives 1,
     * 2, 0.
     */
    private static void updateCacheCount(long slotId, boolean honorSuccess) {
        if (!AdManager.cacheCounts.containsKey(slotId)) {
            AdManager.cacheCounts.put(slotId, Integer.valueOf(honorSuccess ? 1 : 0));
        } else {
            AdManager.cacheCounts.put(slotId, honorSuccess ? Integer.valueOf(AdManager.cacheCounts.get(slotId).intValue() + 1) : 0);
        }
        for (Map.Entry<Long, Integer> entry : AdManager.cacheCounts.entrySet()) {
            Object[] objArr = {entry.getKey(), entry.getValue()};
        }
    }

    // Compares the given ad with the paired slot's cached ad and returns the one with the higher cpm.
    private static UnionRewardVideoAd pickBestAd(long slotId, UnionRewardVideoAd rewardVideoAd) {
        // With no valid pair, the given ad is kept and the run of paired wins is reset.
        long rightTopId = getRightTopId(slotId);
        if (rightTopId == -1) {
            updateCacheCount(slotId, false);
            return rewardVideoAd;
        } else if (AdCacheHelper.trimCache(rightTopId)) {
            UnionRewardVideoAd bidAdVideo = BiddingSelector.selectBiddingVideoAd(rightTopId, AdManager.normalCache.get(rightTopId).get(0));
            if (bidAdVideo == null || bidAdVideo.getAdInfo(AdTool.adUnionId) == null) {
                updateCacheCount(slotId, false);
                return rewardVideoAd;
            } else if (rewardVideoAd == null || rewardVideoAd.getAdInfo(AdTool.adUnionId) == null) {
                bidAdVideo.getAdInfo(AdTool.adUnionId).bidWinner = true;
                updateCacheCount(slotId, true);
                return bidAdVideo;
            } else {
                Object[] objArr = {Long.valueOf(slotId), Integer.valueOf(rewardVideoAd.getCpm()), Long.valueOf(rightTopId), Integer.valueOf(bidAdVideo.getCpm())};
                // The comparison is strict, so on equal cpm the paired ad wins.
                if (rewardVideoAd.getAdInfo(AdTool.adUnionId).cpm > bidAdVideo.getAdInfo(AdTool.adUnionId).cpm) {
                    updateCacheCount(slotId, false);
                    return rewardVideoAd;
                }
                bidAdVideo.getAdInfo(AdTool.adUnionId).bidWinner = true;
                // beatenCpm keeps the cpm of the ad the paired one displaced.
                bidAdVideo.getAdInfo(AdTool.adUnionId).beatenCpm = rewardVideoAd.getAdInfo(AdTool.adUnionId).cpm;
                updateCacheCount(slotId, true);
                return bidAdVideo;
            }
        } else if (AdCacheHelper.pruneAndCheckBids(rightTopId)) {
            UnionRewardVideoAd rightTopAd = BiddingSelector.selectBiddingVideoAd(rightTopId, (UnionRewardVideoAd) null);
            if (rightTopAd == null || rightTopAd.getAdInfo(AdTool.adUnionId) == null) {
                updateCacheCount(slotId, false);
                return rewardVideoAd;
            }
            if (rewardVideoAd == null || rewardVideoAd.getAdInfo(AdTool.adUnionId) == null) {
                rightTopAd.getAdInfo(AdTool.adUnionId).bidWinner = true;
                updateCacheCount(slotId, true);
                return rightTopAd;
            }
            Object[] objArr = {Long.valueOf(slotId), Integer.valueOf(rewardVideoAd.getCpm()), Long.valueOf(rightTopId), Integer.valueOf(rightTopAd.getCpm())};
            if (rewardVideoAd.getAdInfo(AdTool.adUnionId).cpm > rightTopAd.getAdInfo(AdTool.adUnionId).cpm) {
                updateCacheCount(slotId, false);
                return rewardVideoAd;
            }
            rightTopAd.getAdInfo(AdTool.adUnionId).bidWinner = true;
            rightTopAd.getAdInfo(AdTool.adUnionId).beatenCpm = rewardVideoAd.getAdInfo(AdTool.adUnionId).cpm;
            updateCacheCount(slotId, true);
            return rightTopAd;
        }
        // When neither paired cache has entries, the given ad is returned and cacheCounts is left
        // as it was.
        return rewardVideoAd;
    }
}
