/*
 * Sends loss notices for the competing ads on a slot once winnerAd has been chosen. It first walks
 * the slot's list in AdManager.biddingAds, marking each ad's info and routing a loss report by
 * bidder name to a per-network helper. It then walks AdManager.bidAdEntries, sending each entry's
 * notifier a price-not-highest loss and reporting it. In both lists, entries whose cacheFlag
 * equals AdCacheHelper.CACHED_FLAG are skipped.
 */
package com.ixnovio.union.sdk.bidding2;

import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adnetwork.BigoAdHelper;
import com.ixnovio.union.sdk.adnetwork.InmobiBiddingNotifier;
import com.ixnovio.union.sdk.adnetwork.MintegralAdHelper;
import com.ixnovio.union.sdk.adnetwork.PangleAdLoader;
import com.ixnovio.union.sdk.report.AdReporter;
import com.ixnovio.union.sdk.bid.BidAdEntry;

public final class BiddingCacheDispatcher {

    /**
     * Both lists are looked up again in AdManager on every step. winnerAd is passed unchanged to
     * each helper, and its ad info is what the bid-entry reports are filed against.
     */
    public static void reportBiddingResults(final long slotId, final UnionRewardVideoAd winnerAd) {
        try {
            for (int i = 0; i < AdManager.biddingAds.get(slotId).size(); i++) {
                // Every entry that has ad info is marked, whether or not it is cached, before the
                // cache flag is checked below.
                if (AdManager.biddingAds.get(slotId).get(i).getAdInfo(AdTool.adUnionId) != null) {
                    AdManager.biddingAds.get(slotId).get(i).getAdInfo(AdTool.adUnionId).marked = true;
                } else {
                    // Without ad info there is no flag or bidder name to read.
                    continue;
                }
                new StringBuilder("第").append(i).append("个cacheBiddingVideoAdNew缓存")
                        .append(AdManager.biddingAds.get(slotId).get(i).getAdInfo(AdTool.adUnionId).cacheFlag
                                != AdCacheHelper.CACHED_FLAG ? "没有标记，正常竞价上报" : "被标记，不做上报");
                if (AdManager.biddingAds.get(slotId).get(i).getAdInfo(AdTool.adUnionId).cacheFlag != AdCacheHelper.CACHED_FLAG) {
                    // Only the names "bigo", "pgl", "inmb" and "mtg" are routed; an entry with any
                    // other bidder name gets no loss notice from this loop.
                    if ("bigo".equals(AdManager.biddingAds.get(slotId).get(i).getAdInfo(AdTool.adUnionId).bidderName)) {
                        BigoAdHelper.notifyRewardVideoLoss(slotId, winnerAd, AdManager.biddingAds.get(slotId).get(i));
                    } else if ("pgl".equals(AdManager.biddingAds.get(slotId).get(i).getAdInfo(AdTool.adUnionId).bidderName)) {
                        PangleAdLoader.reportThirdPartyLoss(slotId, winnerAd, AdManager.biddingAds.get(slotId).get(i));
                    } else if ("inmb".equals(AdManager.biddingAds.get(slotId).get(i).getAdInfo(AdTool.adUnionId).bidderName)) {
                        InmobiBiddingNotifier.notifyRewardVideoLoss(slotId, winnerAd, AdManager.biddingAds.get(slotId).get(i));
                    } else if ("mtg".equals(AdManager.biddingAds.get(slotId).get(i).getAdInfo(AdTool.adUnionId).bidderName)) {
                        MintegralAdHelper.reportThirdBiddingLoss(slotId, winnerAd, AdManager.biddingAds.get(slotId).get(i));
                    }
                }
            }
            for (int i = 0; i < AdManager.bidAdEntries.get(slotId).size(); i++) {
                BidAdEntry bidAdEntry = AdManager.bidAdEntries.get(slotId).get(i);
                if (AdManager.bidAdEntries.get(slotId).get(i).cacheFlag != AdCacheHelper.CACHED_FLAG) {
                    Object[] objArr = {i, AdManager.bidAdEntries.get(slotId).get(i).price, AdManager.bidAdEntries.get(slotId).get(i).bidId};
                    // The loss code is always price-not-highest, and every report is tagged "mtg"
                    // and "third_bidding_loss" whatever the entry is.
                    bidAdEntry.notifier.sendLossNotice(AdUnionTool.getAdTool().getContext(), BidLossCode.bidPriceNotHighest());
                    AdReporter.reportBiddingLoss("mtg", slotId, winnerAd.getAdInfo(AdTool.adUnionId), bidAdEntry, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining notices in both loops and is swallowed, so callers
            // never see a failure. Notices sent before it stay sent.
            new StringBuilder("ThirdNewBiddingManager Exception:").append(e.getMessage());
        }
    }
}
