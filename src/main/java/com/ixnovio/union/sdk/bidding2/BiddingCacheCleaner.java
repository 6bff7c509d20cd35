/*
 * Prunes the per-slot ad lists held in static maps on AdManager after a price comparison, keeping
 * only entries whose cache mark matches a given flag. Three passes share one shape: check that a
 * non-empty list exists for the slot, walk it from the last index down, and remove failing entries
 * in place, so anyone reading the same map sees the shorter list. trimBiddingCache uses the ad's
 * wfSwitch to choose between the first pass and dropping the head of the waterfall list. Every
 * method catches any exception and returns without rethrowing.
 */
package com.ixnovio.union.sdk.bidding2;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;

/**
 * Bidding 广告清理工具类.
 * <p>比价完成后，移除未被标记为缓存的广告，仅保留带缓存标记的广告。</p>
 */
public final class BiddingCacheCleaner {

    // ==================== 未标记广告清理 ====================

    /**
     * 清理缓存队列中未标记为缓存的 bidding 广告.
     * <p>比价流程结束后调用，将 {@link AdManager#cacheBiddingVideoAd} 中未带
     * {@link AdCacheHelper#BIDDING_CACHED_FLAG} 标记或已失效的广告移除。</p>
     *
     * @param slot_id 广告位 ID
     */
    public static void removeUnmarkedBiddingAds(long slot_id) {
        // An exception inside the pass, such as a null ad info from getAdInfo, ends it in the
        // catch, and entries removed before that point stay removed.
        try {
            // A missing key, a null list or an empty list each leave the map untouched, so all
            // three checks come before the loop.
            if (AdManager.cacheBiddingVideoAd.containsKey(slot_id)
                && AdManager.cacheBiddingVideoAd.get(slot_id) != null && AdManager.cacheBiddingVideoAd.get(slot_id).size() > 0) {
                new StringBuilder("启动bidding请求,cacheBiddingVideoAd.size:")
                    .append(AdManager.cacheBiddingVideoAd.get(slot_id).size())
                    .append(",删掉没有标记的bidding广告位");
                // The walk runs from the last index down so that remove(i) only shifts entries
                // already visited. Example: for [A flagged and valid, B unflagged, C flagged but
                // invalid], i=2 removes C, i=1 removes B and i=0 keeps A, leaving [A].
                for (int i = AdManager.
                    cacheBiddingVideoAd.get(slot_id).size() - 1; i >= 0; i--) {
                    // An entry survives only if its cacheMark equals BIDDING_CACHED_FLAG and
                    // isValid() returns true; failing either test sends it to the else branch.
                    if (AdCacheHelper.BIDDING_CACHED_FLAG == AdManager.
                        cacheBiddingVideoAd.get(slot_id).get(i).getAdInfo(AdTool.adUnionId).cacheMark && AdManager.
                        cacheBiddingVideoAd.get(slot_id).get(i).isValid()) {
                        new StringBuilder("比价结束，保留bidding缓存标记：cpm=")
                            .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(i).getAdInfo(AdTool.adUnionId).cpm)
                            .append(" source:")
                            .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(i).getAdInfo(AdTool.adUnionId).source)
                            .append(" unitId=")
                            .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(i).getAdInfo(AdTool.adUnionId).unitId)
                            .append(" 标记:")
                            .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(i).getAdInfo(AdTool.adUnionId).cacheMark);
                    } else {
                        new StringBuilder("比价结束，清除bidding非缓存标记:cpm=")
                            .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(i).getAdInfo(AdTool.adUnionId).cpm)
                            .append(" source:")
                            .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(i).getAdInfo(AdTool.adUnionId).source)
                            .append(" unitId=")
                            .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(i).getAdInfo(AdTool.adUnionId).unitId)
                            .append(" 标记:")
                            .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(i).getAdInfo(AdTool.adUnionId).cacheMark);

                        AdManager.
                            cacheBiddingVideoAd.get(slot_id).remove(i);
                    }
                }
                new StringBuilder("删除非缓存标记bidding广告位后,cacheBiddingVideoAd.size:")
                    .append(AdManager.cacheBiddingVideoAd.get(slot_id).size());
            }
        } catch (Exception e) {
            new StringBuilder("removeNCacheBiddingRewardAd Exception:").append(e.getMessage());
        }
    }

    /**
     * 清理新加载广告队列中未标记为已缓存的广告.
     * <p>将 {@link AdManager#cacheBiddingVideoAdNew} 中未标记为 CACHED_FLAG 或已失效的广告移除。</p>
     *
     * @param slot_id 广告位 ID
     */
    public static void removeUnmarkedNewBiddingAds(long slot_id) {
        // This is the same backward walk as removeUnmarkedBiddingAds, but it tests against
        // CACHED_FLAG instead of BIDDING_CACHED_FLAG and does no work for kept entries.
        try {
            if (AdManager.
                cacheBiddingVideoAdNew.containsKey(slot_id) && AdManager.
                cacheBiddingVideoAdNew.get(slot_id) != null && AdManager.
                cacheBiddingVideoAdNew.get(slot_id).size() > 0) {
                new StringBuilder().append(slot_id)
                    .append(" 启动bidding定时请求，cacheBiddingVideoAdNew大小：")
                    .append(AdManager.cacheBiddingVideoAdNew.get(slot_id).size())
                    .append("删除没有标记的bidding广告位");
                // The condition is the negation of the keep rule: remove when cacheMark differs
                // from CACHED_FLAG or isValid() is false. Example: [X flagged and valid, Y flagged
                // but invalid] ends as [X].
                for (int i = AdManager.
                    cacheBiddingVideoAdNew.get(slot_id).size() - 1; i >= 0; i--) {
                    //删除没有缓存标记或已失效的广告
                    if (AdCacheHelper.CACHED_FLAG != AdManager.
                        cacheBiddingVideoAdNew.get(slot_id).get(i)
                        .getAdInfo(AdTool.adUnionId).cacheMark ||
                        !AdManager.
                            cacheBiddingVideoAdNew.get(slot_id).get(i).isValid()) {
                        AdManager.
                            cacheBiddingVideoAdNew.get(slot_id).remove(i);
                    }
                }
                new StringBuilder().append(slot_id)
                    .append(" 启动bidding定时请求,cacheBiddingVideoAdNew.size=")
                    .append(AdManager.cacheBiddingVideoAdNew.get(slot_id).size());

            }
        } catch (Exception e) {
            new StringBuilder("removeCacheNewBiddingRewardAd Exception:").append(e.getMessage());
        }
    }

    /**
     * 按广告的 Wf_switch 清理缓存.
     * <p>Wf_switch 为 "2" 时清理第三方 bidding 队列中未标记的广告；
     * 否则移除该广告所属广告位瀑布流队列的首个广告。</p>
     *
     * @param biddingItem 用于判断来源的广告
     * @param slot_id     广告位 ID
     */
    public static void trimBiddingCache(UnionRewardVideoAd biddingItem, long slot_id) {
        try {
            // The constant is on the left, so a null wfSwitch does not throw and falls to the
            // waterfall branch. An exception from getAdInfo on biddingItem is swallowed by the
            // empty catch.
            if ("2".equals(biddingItem.getAdInfo(AdTool.adUnionId).wfSwitch)) {
                // If no list is stored for slot_id, reading its size throws, the catch swallows
                // the exception, and the cleanup call below does not run.
                for (int i = 0; i < AdManager.cacheBiddingVideoAd.get(slot_id).size(); i++) {
                    new StringBuilder().append(slot_id).append("->第三方bidding列表的 cpm=")
                        .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(i).getAdInfo(AdTool.adUnionId).cpm)
                        .append(" cacheTime=").append(AdManager.cacheBiddingVideoAd.get(slot_id).get(i).getCacheTime());
                }
                // Keeps only the flagged, valid entries of the third-party bidding list for this
                // slot.
                BiddingCacheCleaner.removeUnmarkedBiddingAds(
                    slot_id);
            } else {
                for (int i = 0; i < AdManager.cacheWaterfallVideoAd.get(slot_id).size(); i++) {
                    new StringBuilder().append(slot_id).append("->瀑布流列表的 cpm=")
                        .append(AdManager.cacheWaterfallVideoAd.get(slot_id).get(i).getAdInfo(AdTool.adUnionId).cpm)
                        .append(" cacheTime=").append(AdManager.cacheWaterfallVideoAd.get(slot_id).get(i).getCacheTime());
                }
                // The head is removed from the waterfall list keyed by the ad's own slotId, while
                // the loop above reads the list for the slot_id argument, so the two lists are the
                // same only when those ids match. On an empty list remove(0) throws, and the catch
                // swallows it.
                AdManager.
                    cacheWaterfallVideoAd.get(biddingItem.getAdInfo(AdTool.adUnionId).slotId).remove(0);
            }
        } catch (Exception exception) {

        }
    }

    /**
     * 清理 MTG bidding 缓存中未标记为缓存的出价信息，仅保留带缓存标记的.
     * <p>将 {@link AdManager#cacheMtgBidResponsed} 中未标记为 CACHED_FLAG 的条目移除。</p>
     *
     * @param slot_id 广告位 ID
     */
    public static void removeUnmarkedMtgBids(long slot_id) {
        // These entries are bid responses rather than ads. cacheMark is read directly from each
        // entry and there is no validity check, so the mark alone decides.
        try {
            if (AdManager.
                cacheMtgBidResponsed.containsKey(slot_id) && AdManager.
                cacheMtgBidResponsed.get(slot_id) != null && AdManager.
                cacheMtgBidResponsed.get(slot_id).size() > 0) {
                new StringBuilder("启动bidding请求,cacheMtgBidResponsed.size:")
                    .append(AdManager.cacheMtgBidResponsed.get(slot_id).size())
                    .append(",删掉mtg没有标记的bidding");
                // The walk runs backward for the same reason as in the other passes: removing
                // index i never moves an entry that has not been visited yet.
                for (int i = AdManager.
                    cacheMtgBidResponsed.get(slot_id).size() - 1; i >= 0; i--) {
                    // Only entries equal to CACHED_FLAG stay. Every other mark value is removed in
                    // the else branch.
                    if (AdCacheHelper.CACHED_FLAG == AdManager.
                        cacheMtgBidResponsed.get(slot_id).get(i).cacheMark) {
                        new StringBuilder("MTG比价结束，保留mtg bidding缓存标记:cpm=")
                            .append(AdManager.cacheMtgBidResponsed.get(slot_id).get(i).bidResponsed.getPrice())
                            .append(" bidId:")
                            .append(AdManager.cacheMtgBidResponsed.get(slot_id).get(i).bidResponsed.getBidId())
                            .append(" 标记:").append(AdManager.cacheMtgBidResponsed.get(slot_id).get(i).cacheMark);
                    } else {
                        new StringBuilder("MTG比价结束，清除mtg bidding非缓存标记:cpm=")
                            .append(AdManager.cacheMtgBidResponsed.get(slot_id).get(i).bidResponsed.getPrice())
                            .append(" bidId:")
                            .append(AdManager.cacheMtgBidResponsed.get(slot_id).get(i).bidResponsed.getBidId())
                            .append(" 标记:").append(AdManager.cacheMtgBidResponsed.get(slot_id).get(i).cacheMark);

                        AdManager.
                            cacheMtgBidResponsed.get(slot_id).remove(i);
                    }
                }
                new StringBuilder("删除非缓存标记bidding广告位后,cacheMtgBidResponsed.size:")
                    .append(AdManager.cacheMtgBidResponsed.get(slot_id).size());
            }
        } catch (Exception e) {
            new StringBuilder("removeMtgCacheBidInfo Exception:").append(e.getMessage());
        }
    }
}
