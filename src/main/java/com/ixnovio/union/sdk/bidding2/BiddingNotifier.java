/*
 * Reports bidding outcomes to the ad network each cached ad came from, dispatching on the source
 * string of entries in AdManager.cacheBiddingVideoAd for the slot. sendWinNotification treats
 * index 0 of that list as the winner and clears its cache mark. It then reports a win price taken
 * from topAd, or from the ADX average CPM when topAd is null. sendLossNotification reports a loss
 * for one indexed entry, and only when that entry's mark is NOT_CACHED, passing the winner and the
 * loser to a per-network helper. Sources other than "bigo", "pgl", "inmb" and "mtg" get no network
 * call, and both methods swallow any exception.
 */
package com.ixnovio.union.sdk.bidding2;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adnetwork.BigoAdHelper;
import com.ixnovio.union.sdk.adnetwork.InmobiAdLoader;
import com.ixnovio.union.sdk.adnetwork.MintegralAdHelper;
import com.ixnovio.union.sdk.adnetwork.PangleAdLoader;
import com.ixnovio.union.sdk.report.AdReporter;

import sg.bigo.ads.api.RewardVideoAd;

/**
 * 竞价赢败通知上报管理器.
 * <p>统一负责 Bigo / Pangle / Inmobi / Mintegral 四家广告网络的
 * 竞价赢败通知上报。</p>
 */
public final class BiddingNotifier {

    /**
     * 发送竞价赢的通知
     * <p>处理 Bigo、Pangle、Inmobi、MTG 四家广告网络的 win 上报。</p>
     *
     * @param slot_id  广告位 ID
     * @param topAd    用于上报竞胜价格的对比广告，为 null 时取 ADX 平均价
     */
    public static void sendWinNotification(long slot_id, UnionRewardVideoAd topAd) {
        // The list for slot_id must exist and be non-empty. If it does not, get(0) throws in the
        // first statement and the catch ends the call before any mark changes.
        try {
            new StringBuilder("sendWinNotification 缓存标记作竞胜上报,首位将其改为非标记source:")
                    .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(0).getAdInfo(AdTool.adUnionId).source)
                    .append(" cpm:")
                    .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(0).getAdInfo(AdTool.adUnionId).cpm)
                    .append(" unitId:")
                    .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(0).getAdInfo(AdTool.adUnionId).unitId)
                    .append(" Wf_switch:")
                    .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(0).getAdInfo(AdTool.adUnionId).wfSwitch);

            //把首位的缓存标记改为非标记
            AdManager.cacheBiddingVideoAd.get(slot_id).get(0).getAdInfo(AdTool.adUnionId).
                    cacheMark = AdCacheHelper.NOT_CACHED;
            // The mark is cleared before this dispatch, so it stays NOT_CACHED even when the
            // network call fails or no branch matches the source.
            if ("bigo".equals(AdManager.cacheBiddingVideoAd.get(slot_id).get(
                    0).getAdInfo(AdTool.adUnionId).source)) {
                // bestWinner is the same object as index 0. The null checks below guard against a
                // null element or a null ad info.
                UnionRewardVideoAd bestWinner =
                        AdManager.cacheBiddingVideoAd.get(slot_id).get(0);
                try {
                    if (bestWinner != null) {
                        if (bestWinner.getAdInfo(AdTool.adUnionId) != null) {
                            double cpm = bestWinner.getAdInfo(AdTool.adUnionId).cpm;
                            // A "bigo" entry may hold a rewarded-video ad or an interstitial ad.
                            // The rewarded ad is tried first, and the interstitial is used only
                            // when getRewardVideoAd() returns null.
                            RewardVideoAd ad = bestWinner.getRewardVideoAd();
                            if (ad != null) {
                                // Example: a topAd with cpm 0.8 and source "pgl" sends
                                // notifyWin(0.8, "pgl"). With topAd null and an ADX average of
                                // 1.5, notifyWin(1.5, "other") is sent.
                                if (topAd != null) {
                                    //优先取其他次高价AD的价格
                                    bestWinner.getRewardVideoAd().getBid().notifyWin(topAd.getAdInfo(AdTool.adUnionId).cpm, topAd.getAdInfo(AdTool.adUnionId).source);
                                } else {
                                    //如果没有就取ADX的平均价格
                                    double adxCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slot_id);
                                    bestWinner.getRewardVideoAd().getBid().notifyWin(adxCpm, "other");
                                }
                            } else if (bestWinner.getInterstitialAd() != null) {
                                if (topAd != null) {
                                    //优先取其他次高价AD的价格
                                    bestWinner.getInterstitialAd().getBid().notifyWin(topAd.getAdInfo(AdTool.adUnionId).cpm, topAd.getAdInfo(AdTool.adUnionId).source);
                                } else {
                                    //如果没有就取ADX的平均价格
                                    double adxCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slot_id);
                                    bestWinner.getInterstitialAd().getBid().notifyWin(adxCpm, "other");
                                }
                            }
                            // The report sits after both branches, so it is sent even when neither
                            // ad object exists.
                            AdReporter.report("bigo", slot_id, bestWinner.getAdInfo(AdTool.adUnionId),
                                    topAd, "third_bidding_win");
                        }
                    }
                } catch (Exception exception) {
                    // Any failure in this branch, including a topAd whose getAdInfo returns null,
                    // is reported as an error event with the exception message instead of reaching
                    // the outer catch.
                    AdReporter.report("bigo", slot_id,
                            "third_bidding_win", exception.getLocalizedMessage());
                }
            } else if ("pgl".equals(AdManager.cacheBiddingVideoAd.get(slot_id).get(
                    0).getAdInfo(AdTool.adUnionId).source)) {
                UnionRewardVideoAd bestWinner =
                        AdManager.cacheBiddingVideoAd.get(slot_id).get(0);
                try {
                    if (bestWinner != null && bestWinner.getAdInfo(AdTool.adUnionId) != null) {
                        double cpm = bestWinner.getAdInfo(AdTool.adUnionId).cpm;
                        // The ADX average is always fetched first and is overwritten when topAd is
                        // present. Example: an average of 1.2 and a topAd cpm of 0.9 gives
                        // win(0.9), while topAd null gives win(1.2).
                        double bidKPercent = AdTool.getAdTool().getAdxManager().getAvgCpm(slot_id);

                        if (topAd != null) {
                            //优先取其他次高价AD的价格
                            bidKPercent = topAd.getAdInfo(AdTool.adUnionId).cpm;
                        }
                        // The rewarded ad takes precedence over the interstitial. If both are null
                        // no win method is called, but the report below still runs.
                        if (bestWinner.getPAGRewardedAd() != null) {
                            bestWinner.getPAGRewardedAd().win(bidKPercent);
                        } else if (bestWinner.getPAGInterstitialAd() != null) {
                            bestWinner.getPAGInterstitialAd().win(bidKPercent);
                        }
                        AdReporter.report("pgl", slot_id, bestWinner.getAdInfo(AdTool.adUnionId),
                                topAd, "third_bidding_win");
                    }
                } catch (Exception exception) {
                    AdReporter.report("pgl", slot_id,
                            "third_bidding_win", exception.getLocalizedMessage());
                }
            } else if ("inmb".equals(AdManager.cacheBiddingVideoAd.get(slot_id).get(
                    0).getAdInfo(AdTool.adUnionId).source)) {
                UnionRewardVideoAd bestWinner =
                        AdManager.cacheBiddingVideoAd.get(slot_id).get(0);
                // This branch sends only the internal report and calls no SDK win method. It has
                // no inner catch, so a failure goes to the outer catch.
                if (bestWinner != null && bestWinner.getAdInfo(AdTool.adUnionId) != null) {
                    double cpm = bestWinner.getAdInfo(AdTool.adUnionId).cpm;
                    AdReporter.report("inmb", slot_id, bestWinner.getAdInfo(AdTool.adUnionId),
                            topAd, "third_bidding_win");
                }
            } else if ("mtg".equals(AdManager.cacheBiddingVideoAd.get(slot_id).get(
                    0).getAdInfo(AdTool.adUnionId).source)) {

                // Unlike the other branches, index 0 is passed to the helper with no null check
                // here.
                MintegralAdHelper.reportThirdBiddingWin(slot_id, AdManager.cacheBiddingVideoAd.get(slot_id).get(
                        0), topAd);
            }
        } catch (Exception e) {
            new StringBuilder("AdBiddingNotifyManager sendWinNotification Exception:").append(e.getMessage());
        }
    }

    /**
     * 发送竞价输的通知
     * <p>对指定位置的广告，若其为非缓存标记，则根据广告来源分发对应网络的 loss 上报。
     * 支持 Bigo、Pangle、Inmobi、MTG 四家。</p>
     *
     * @param slot_id      广告位 ID
     * @param index        需上报竞败的广告在缓存队列中的索引
     * @param winAdAdapter 竞胜广告
     */
    public static void sendLossNotification(long slot_id, int index, UnionRewardVideoAd winAdAdapter) {
        // index must lie within the list for slot_id. An out-of-range index or a missing list
        // throws, and the catch swallows the exception.
        try {
            //如果输了 给输的厂家上报
            if (AdCacheHelper.NOT_CACHED == AdManager.cacheBiddingVideoAd.
                    get(slot_id).get(index).getAdInfo(AdTool.adUnionId).cacheMark) {
                // Only entries marked NOT_CACHED get a loss report. An entry whose mark was
                // cleared by sendWinNotification passes this test, while entries with any other
                // mark send nothing and fall to the else branch.
                new StringBuilder("sendLossNotification 非缓存标记作竞败上报source:")
                        .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(index).getAdInfo(AdTool.adUnionId).source)
                        .append(" cpm:")
                        .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(index).getAdInfo(AdTool.adUnionId).cpm)
                        .append(" unitId:")
                        .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(index).getAdInfo(AdTool.adUnionId).unitId)
                        .append(" Wf_switch:")
                        .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(index).getAdInfo(AdTool.adUnionId).wfSwitch);
                if ("bigo".equals(AdManager.cacheBiddingVideoAd.get(slot_id).get(
                        index).getAdInfo(AdTool.adUnionId).source)) {
                    // Each helper receives the slot, the winning ad and the losing entry, in that
                    // order.
                    BigoAdHelper.notifyRewardVideoLoss(slot_id, winAdAdapter,
                            AdManager.cacheBiddingVideoAd.get(slot_id).get(index));
                } else if ("pgl".equals(AdManager.cacheBiddingVideoAd.get(slot_id).get(
                        index).getAdInfo(AdTool.adUnionId).source)) {
                    PangleAdLoader.reportThirdPartyLoss(slot_id, winAdAdapter,
                            AdManager.cacheBiddingVideoAd.get(slot_id).get(index));
                } else if ("inmb".equals(AdManager.cacheBiddingVideoAd.get(slot_id).get(
                        index).getAdInfo(AdTool.adUnionId).source)) {
                    InmobiAdLoader.sendLossNotification(slot_id, winAdAdapter,
                            AdManager.cacheBiddingVideoAd.get(slot_id).get(index));
                } else if ("mtg".equals(AdManager.cacheBiddingVideoAd.get(slot_id).get(
                        index).getAdInfo(AdTool.adUnionId).source)) {
                    MintegralAdHelper.reportThirdBiddingLoss(slot_id, winAdAdapter,
                            AdManager.cacheBiddingVideoAd.get(slot_id).get(index));
                }
            } else {
                new StringBuilder("缓存标记暂不作竞败上报，source:")
                        .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(index).getAdInfo(AdTool.adUnionId).source)
                        .append(" cpm:")
                        .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(index).getAdInfo(AdTool.adUnionId).cpm)
                        .append(" unitId:")
                        .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(index).getAdInfo(AdTool.adUnionId).unitId);
                new StringBuilder("队列中作缓存标记被保留的数据有：")
                        .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(index).getAdInfo(AdTool.adUnionId).source)
                        .append(" unitId:")
                        .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(index).getAdInfo(AdTool.adUnionId).unitId)
                        .append(" cpm:")
                        .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(index).getAdInfo(AdTool.adUnionId).cpm)
                        .append(" Wf_switch:")
                        .append(AdManager.cacheBiddingVideoAd.get(slot_id).get(index).getAdInfo(AdTool.adUnionId).wfSwitch);
            }
        } catch (Exception e) {
            new StringBuilder("AdBiddingNotifyManager sendLossNotification Exception:").append(e.getMessage());
        }
    }
}
