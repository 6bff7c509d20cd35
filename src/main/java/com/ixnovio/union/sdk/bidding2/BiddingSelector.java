/*
 * Chooses which cached ad to show for a placement key by comparing third-party bids against a
 * waterfall ad or an online average cpm, then sends win or loss notices to the bidders. All three
 * methods share the static AdManager cache maps keyed by biddingTimeoutMs. The reward path moves
 * ads from newBiddingVideoAds into cachedBiddingVideoAds, and the splash paths read, clear or trim
 * biddingSplashAds and waterfallSplashAds. Each method sorts with AdPriceComparator and treats
 * index 0 as the top bid and index 1 as the price reference for win notices. Exceptions are
 * swallowed and lead to a fallback return value.
 */
package com.ixnovio.union.sdk.bidding2;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.adnetwork.BigoAdHelper;
import com.ixnovio.union.sdk.bidding.AdPriceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BiddingSelector {

    /**
     * Returns the top cached bidding reward ad when it beats sixthAd's cpm, or, when sixthAd is
     * null, when it beats a positive online average cpm. Otherwise it sends loss notices to every
     * cached bid and returns sixthAd. Example: sorted bids [5.0, 3.0] against sixthAd 2.0 return
     * the 5.0 ad, and the 3.0 bid is passed as the win-notice price reference because 2.0 < 3.0.
     */
    public static UnionRewardVideoAd selectBiddingVideoAd(long biddingTimeoutMs, UnionRewardVideoAd sixthAd) {
        try {
            // A false result returns sixthAd at once, before any cache is touched or any notice is
            // sent.
            boolean hasBiddingData = AdCacheHelper.pruneAndCheckBids(biddingTimeoutMs);
            if (!hasBiddingData) {
                return sixthAd;
            }
            // Move newly loaded bidding ads into the sorted bidding cache
            if (AdManager.newBiddingVideoAds.containsKey(biddingTimeoutMs)
                    && AdManager.newBiddingVideoAds.get(biddingTimeoutMs) != null
                    && AdManager.newBiddingVideoAds.get(biddingTimeoutMs).size() > 0) {
                Object[] objArr = new Object[1];
                objArr[0] = AdManager.newBiddingVideoAds.get(biddingTimeoutMs).size();
                // The copy matters: when this list becomes the cache entry, the clear() below
                // would otherwise empty the cache too.
                List<UnionRewardVideoAd> fromCache = new ArrayList<>(AdManager.newBiddingVideoAds.get(biddingTimeoutMs));
                if (AdManager.cachedBiddingVideoAds.containsKey(biddingTimeoutMs)
                        && AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs) != null) {
                    AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).addAll(fromCache);
                } else {
                    AdManager.cachedBiddingVideoAds.put(biddingTimeoutMs, fromCache);
                }
                // Sorting after the merge lets the rest of the method treat index 0 as the top bid
                // across both old and new ads.
                Collections.sort(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs),
                        new AdPriceComparator());
                new StringBuilder().append("cacheBiddingVideoAd.size:")
                        .append(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).size());
                // Emptying the new-ads list stops the same ads from being appended to the cache
                // again on the next call.
                AdManager.newBiddingVideoAds.get(biddingTimeoutMs).clear();
            }
            // Runs on the merged, sorted cache for this key before index 0 is read.
            AdCacheHelper.handleBiddingCache(biddingTimeoutMs);
            // The best bidding ad is compared against the passed waterfall ad
            if (sixthAd != null
                    && AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0) != null
                    && AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                            .getAdInfo(AdTool.adUnionId).cpm
                            > sixthAd.getAdInfo(AdTool.adUnionId).cpm) {
                new StringBuilder().append(
                        "与传的瀑布流首位进行比价,对bid缓存队列标记后进行比价，队列第一个数据cpm:")
                        .append(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                                .getAdInfo(AdTool.adUnionId).cpm);
                double sixthCpm = sixthAd.getAdInfo(AdTool.adUnionId).cpm;
                // The price reference for the win notice is the second bid when it also beats
                // sixthAd, else sixthAd itself; with bids [5.0, 1.5] and sixthAd 2.0 it is
                // sixthAd.
                UnionRewardVideoAd winNoticeAd =
                        AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).size() >= 2
                                && sixthCpm <
                                        AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(1)
                                                .getAdInfo(AdTool.adUnionId).cpm
                                ? AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(1) : sixthAd;
                if (AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                        .getAdInfo(AdTool.adUnionId) != null) {
                    // Index 0 gets the win notice, and every other index gets a loss notice that
                    // names the top bid as winner.
                    for (int i = 0; i < AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).size(); i++) {
                        if (i == 0) {
                            BiddingNotifier.sendWinNotification(biddingTimeoutMs, winNoticeAd);
                        } else {
                            BiddingNotifier.sendLossNotification(
                                    biddingTimeoutMs, i,
                                    AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0));
                        }
                    }
                }
                new StringBuilder().append("第三方SDK竞价CPM=")
                        .append(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                                .getAdInfo(AdTool.adUnionId).cpm)
                        .append(" 非竞价CPM=").append(sixthAd.getAdInfo(AdTool.adUnionId).cpm);
                // Marks the returned winner with wfSwitch "2"; the splash selection reads this
                // same field to decide whether to send a win notice.
                AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                        .getAdInfo(AdTool.adUnionId).wfSwitch = "2";
                new StringBuilder().append(
                        "与传的瀑布流首位进行比价,竞胜的是：")
                        .append(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                                .getAdInfo(AdTool.adUnionId).source)
                        .append(" cpm:")
                        .append(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                                .getAdInfo(AdTool.adUnionId).cpm)
                        .append(" unitId:")
                        .append(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                                .getAdInfo(AdTool.adUnionId).cpm)
                        .append(" Wf_switch:")
                        .append(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                                .getAdInfo(AdTool.adUnionId).wfSwitch);
                return AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0);
            }
            // Without a waterfall ad the best bidding ad is compared against the online average cpm
            double avgCpm = AdTool.getAdTool().getAdxManager()
                    .getAvgCpm(biddingTimeoutMs);
            new StringBuilder().append("bidding无缓存时，bidding与线上avgCpm进行比价,avgCpm:")
                    .append(avgCpm).append(" bidCpm:")
                    .append(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                            .getAdInfo(AdTool.adUnionId).cpm);
            // Applies only with no waterfall ad and a positive average, so an average of 0.0 makes
            // every bid lose. Example: avg 1.0 with bids [2.0, 1.2] returns the 2.0 ad, with the
            // 1.2 bid as price reference.
            if (sixthAd == null
                    && AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0) != null
                    && AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                            .getAdInfo(AdTool.adUnionId).cpm > avgCpm
                    && avgCpm > 0.0) {
                // Uses the same price-reference rule as the waterfall comparison, with avgCpm in
                // place of the waterfall cpm.
                UnionRewardVideoAd winNoticeAd =
                        AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).size() >= 2
                                && avgCpm <
                                        AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(1)
                                                .getAdInfo(AdTool.adUnionId).cpm
                                ? AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(1) : sixthAd;
                for (int i = 0; i < AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).size(); i++) {
                    if (i == 0) {
                        BiddingNotifier.sendWinNotification(biddingTimeoutMs, winNoticeAd);
                    } else {
                        BiddingNotifier.sendLossNotification(
                                biddingTimeoutMs, i,
                                AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0));
                    }
                }
                AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                        .getAdInfo(AdTool.adUnionId).wfSwitch = "2";
                new StringBuilder().append("bidding无缓存时，bidding与线上avgCpm进行比价,竞胜的是：")
                        .append(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                                .getAdInfo(AdTool.adUnionId).source)
                        .append(" unitId:")
                        .append(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                                .getAdInfo(AdTool.adUnionId).unitId)
                        .append(" cpm:")
                        .append(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                                .getAdInfo(AdTool.adUnionId).cpm)
                        .append(" Wf_switch:")
                        .append(AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0)
                                .getAdInfo(AdTool.adUnionId).wfSwitch);
                return AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).get(0);
            }
            // No bid won, so every cached bid gets a loss notice with sixthAd passed as the
            // winner, and the cache stays in place for later calls.
            for (int i = 0; i < AdManager.cachedBiddingVideoAds.get(biddingTimeoutMs).size(); i++) {
                BiddingNotifier.sendLossNotification(biddingTimeoutMs, i, sixthAd);
            }
        } catch (Exception e) {
            new StringBuilder().append("getThridBiddingRewardAd error:")
                    .append(e.getMessage());
        }
        return sixthAd;
    }

    /**
     * Merges the bidding and waterfall splash caches for the key and ranks them. With isTimeout
     * true it sends loss notices to bigo bidders and returns null. Otherwise it sends win or loss
     * notices, clears the bidding cache, may drop the head of the waterfall cache, and returns the
     * top ad.
     */
    public static UnionSplashAd selectSplashAd(long biddingTimeoutMs, boolean isTimeout) {
        List<UnionSplashAd> merged = new ArrayList<>();
        try {
            // Each cache is added only when its prune-and-check helper returns true, so the merged
            // list may hold ads from one source, both, or neither.
            if (AdCacheHelper.pruneAndCheckBidding(biddingTimeoutMs)) {
                merged.addAll(AdManager.biddingSplashAds.get(biddingTimeoutMs));
            }
            if (AdCacheHelper.pruneAndCheckSixth(biddingTimeoutMs)) {
                merged.addAll(AdManager.waterfallSplashAds.get(biddingTimeoutMs));
            }
            // merged is a separate list, so clearing or trimming the AdManager lists later does
            // not change it.
            Collections.sort(merged, new AdPriceComparator());
            new StringBuilder().append("遍历开屏缓存size:").append(merged.size())
                    .append(" isCallbackSplash:").append(isTimeout);
            for (int i = 0; i < merged.size(); i++) {
                new StringBuilder().append("遍历开屏缓存 source:")
                        .append(merged.get(i).getAdInfo().source)
                        .append(" unitId:")
                        .append(merged.get(i).getAdInfo().unitId)
                        .append(" cpm:")
                        .append(merged.get(i).getAdInfo().cpm)
                        .append(" wf_switch:")
                        .append(merged.get(i).getAdInfo().wfSwitch);
            }
        } catch (Exception e) {}
        try {
            // On timeout nothing is returned, and bigo bidders are told they lost to the top
            // merged ad. An empty merged list throws at get(0), is caught, and still yields null
            // below.
            if (isTimeout) {
                UnionSplashAd top = merged.get(0);
                if (merged.size() == 1) {
                    double adjusted = top.getAdInfo().cpm;
                    top.getAdInfo().cpm = adjusted;
                }
                for (int i = 0; i < AdManager.biddingSplashAds.get(biddingTimeoutMs).size(); i++) {
                    if ("bigo".equals(
                            AdManager.biddingSplashAds.get(biddingTimeoutMs).get(i).getAdInfo().source)) {
                        BigoAdHelper.notifySplashLoss(
                                biddingTimeoutMs, top,
                                AdManager.biddingSplashAds.get(biddingTimeoutMs).get(i));
                    } else if ("pgl".equals(
                            AdManager.biddingSplashAds.get(biddingTimeoutMs).get(i).getAdInfo().source)) {
                    }
                }
                new StringBuilder()
                        .append("isCallbackSplash getThridBiddingSplashAd 开屏最高cpm:")
                        .append(merged.get(0).getAdInfo().cpm).append(" Source:")
                        .append(merged.get(0).getAdInfo().source);
                return null;
            }
            // best is the price reference for the win notice: the second merged ad when there are
            // two or more, else the top ad itself. For example, merged cpms [6.0, 4.0, 1.0] give
            // best = the 4.0 ad.
            UnionSplashAd best = null;
            if (merged.size() > 0) {
                if (merged.size() < 2) {
                    best = merged.get(0);
                } else {
                    best = merged.get(1);
                }
                // This loop walks biddingSplashAds, not merged. Only the bidding entry at index 0
                // can get a win notice, and only when the top merged ad carries wfSwitch "2";
                // every other bigo bidder is told it lost to the top merged ad.
                for (int i = 0; i < AdManager.biddingSplashAds.get(biddingTimeoutMs).size(); i++) {
                    if (i == 0 && "2".equals(merged.get(0).getAdInfo().wfSwitch)) {
                        if ("bigo".equals(
                                AdManager.biddingSplashAds.get(biddingTimeoutMs).get(i)
                                        .getAdInfo().source)) {
                            BigoAdHelper.notifySplashWin(
                                    biddingTimeoutMs,
                                    AdManager.biddingSplashAds.get(biddingTimeoutMs).get(i),
                                    best);
                        } else if ("pgl".equals(
                                AdManager.biddingSplashAds.get(biddingTimeoutMs).get(i)
                                        .getAdInfo().source)) {
                        }
                    } else {
                        if ("bigo".equals(
                                AdManager.biddingSplashAds.get(biddingTimeoutMs).get(i)
                                        .getAdInfo().source)) {
                            BigoAdHelper.notifySplashLoss(
                                    biddingTimeoutMs,
                                    merged.get(0),
                                    AdManager.biddingSplashAds.get(biddingTimeoutMs).get(i));
                        } else if ("pgl".equals(
                                AdManager.biddingSplashAds.get(biddingTimeoutMs).get(i)
                                        .getAdInfo().source)) {
                        }
                    }
                }
                new StringBuilder()
                        .append("no isCallbackSplash getThirdBiddingSplashAd 开屏最高cpm:")
                        .append(merged.get(0).getAdInfo().cpm).append(" Source:")
                        .append(merged.get(0).getAdInfo().source);
                // The bidding cache for the key is emptied after the notices, so the next call
                // starts without these bidding ads.
                if (AdManager.biddingSplashAds.containsKey(biddingTimeoutMs)) {
                    AdManager.biddingSplashAds.get(biddingTimeoutMs).clear();
                }
                // A winner marked wfSwitch "1" consumes the first entry of the waterfall cache;
                // any other winner leaves that cache untouched.
                if ("1".equals(merged.get(0).getAdInfo().wfSwitch)
                        && AdManager.waterfallSplashAds.containsKey(biddingTimeoutMs)
                        && AdManager.waterfallSplashAds.get(biddingTimeoutMs) != null
                        && AdManager.waterfallSplashAds.get(biddingTimeoutMs).size() > 0) {
                    AdManager.waterfallSplashAds.get(biddingTimeoutMs).remove(0);
                }
                return merged.get(0);
            }
        } catch (Exception e) {
            new StringBuilder().append("getThirdBiddingSplashAd error:")
                    .append(e.getMessage());
        }
        // Reached after an exception or with an empty merged list; outside the timeout path, a
        // non-empty list still yields its top ad, otherwise null.
        if (merged.size() > 0 && !isTimeout) {
            return merged.get(0);
        }
        return null;
    }

    /**
     * Picks between the top bidding splash ad and the given waterfall ad. Only the bidding cache
     * is merged here, and the waterfall ad competes directly. If building or sorting the list
     * throws, waterfallAd is returned with no notices sent.
     */
    public static UnionSplashAd selectSerialSplashAd(long biddingTimeoutMs, UnionSplashAd waterfallAd) {
        List<UnionSplashAd> merged;
        try {
            merged = new ArrayList<>();
            if (AdCacheHelper.pruneAndCheckBidding(biddingTimeoutMs)) {
                merged.addAll(AdManager.biddingSplashAds.get(biddingTimeoutMs));
            }
            Collections.sort(merged, new AdPriceComparator());
        } catch (Exception e) {
            return waterfallAd;
        }
        try {
            new StringBuilder().append("serial 开屏bso队列:").append(merged.size());
            for (int i = 0; i < merged.size(); i++) {
                new StringBuilder().append("serial 开屏bso队列元素:")
                        .append(merged.get(i).getAdInfo().unitId)
                        .append(" cpm:")
                        .append(merged.get(i).getAdInfo().cpm);
            }
        } catch (Exception e) {}
        try {
            // With no waterfall ad, the top bid must exceed a positive online average cpm to win;
            // otherwise every bigo bid gets a loss notice and null is returned. An empty bid list
            // throws at get(0) and ends at the final return of waterfallAd.
            if (waterfallAd == null) {
                double avg = AdTool.getAdTool().getAdxManager()
                        .getAvgCpm(biddingTimeoutMs);
                if (merged.get(0) != null
                        && merged.get(0).getAdInfo().cpm > avg
                        && avg > 0.0) {
                    // The second bid is the price reference when it also beats the average;
                    // otherwise waterfallAd is passed.
                    UnionSplashAd bestBid = merged.size() >= 2
                            && avg < merged.get(1).getAdInfo().cpm
                            ? merged.get(1) : waterfallAd;
                    new StringBuilder().append(
                            "serial wf为空，bid0跟avg进行判断:")
                            .append(merged.get(0).getAdInfo().cpm).append(" avg:").append(avg);
                    // Only bigo bids get notices here: the top bid gets a win with bestBid, and
                    // the rest get a loss naming the top bid.
                    for (int i = 0; i < merged.size(); i++) {
                        if (i == 0) {
                            if ("bigo".equals(merged.get(0).getAdInfo().source)) {
                                BigoAdHelper.notifySplashWin(biddingTimeoutMs, merged.get(0), bestBid);
                            }
                        } else {
                            if ("bigo".equals(merged.get(i).getAdInfo().source)) {
                                BigoAdHelper.notifySplashLoss(biddingTimeoutMs, merged.get(0), merged.get(i));
                            }
                        }
                    }
                    return merged.get(0);
                }
                for (int i = 0; i < merged.size(); i++) {
                    new StringBuilder().append(
                            "serial wf为空，bid0跟avg进行判断bid0败:")
                            .append(merged.get(i).getAdInfo().unitId)
                            .append(" cpm:")
                            .append(merged.get(i).getAdInfo().cpm);
                    if ("bigo".equals(merged.get(i).getAdInfo().source)) {
                        BigoAdHelper.notifySplashLoss(biddingTimeoutMs, merged.get(0), merged.get(i));
                    }
                }
                return null;
            }
            // Ties go to the bid, since this check uses >= while the next one uses <. Example:
            // bids [4.0, 2.5] against waterfall 2.0 return the 4.0 bid, with the 2.5 bid as price
            // reference because 2.0 < 2.5.
            if (merged.get(0) != null
                    && merged.get(0).getAdInfo().cpm >= waterfallAd.getAdInfo().cpm) {
                double wfCpm = waterfallAd.getAdInfo().cpm;
                UnionSplashAd bestBid = merged.size() >= 2
                        && wfCpm < merged.get(1).getAdInfo().cpm
                        ? merged.get(1) : waterfallAd;
                new StringBuilder().append("serial bid0胜")
                        .append(waterfallAd.getAdInfo().cpm).append(" unit：")
                        .append(waterfallAd.getAdInfo().unitId);
                if (merged.get(0).getAdInfo() != null) {
                    for (int i = 0; i < merged.size(); i++) {
                        if (i == 0) {
                            if ("bigo".equals(merged.get(i).getAdInfo().source)) {
                                BigoAdHelper.notifySplashWin(biddingTimeoutMs, merged.get(0), bestBid);
                            }
                        } else {
                            if ("bigo".equals(merged.get(i).getAdInfo().source)) {
                                BigoAdHelper.notifySplashLoss(biddingTimeoutMs, merged.get(0), merged.get(i));
                            }
                        }
                    }
                }
                return merged.get(0);
            }
            if (merged.get(0) != null
                    && merged.get(0).getAdInfo().cpm < waterfallAd.getAdInfo().cpm) {
                new StringBuilder().append("serial wf竞胜")
                        .append(waterfallAd.getAdInfo().cpm).append(" unit：")
                        .append(waterfallAd.getAdInfo().unitId);
                // Only the top bid's source is checked; if it is bigo, every bid in the list gets
                // a loss notice naming the waterfall ad as winner.
                if ("bigo".equals(merged.get(0).getAdInfo().source)) {
                    for (int i = 0; i < merged.size(); i++) {
                        BigoAdHelper.notifySplashLoss(
                                biddingTimeoutMs, waterfallAd, merged.get(i));
                    }
                }
                return waterfallAd;
            }
        } catch (Exception e) {}
        // Fallback for exceptions, for example an empty bid list when a waterfall ad was given:
        // the waterfall ad is returned with no notices.
        return waterfallAd;
    }
}
