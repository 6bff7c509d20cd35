/*
 * Sends one bidding round for a list of slot IDs. For each slot, stale entries are cleared from
 * the caches first, then a bid is requested from each configured source that can still take one.
 * Mintegral results go into AdManager.mtgBidCache, and ads from other networks go into
 * AdManager.biddingAdCache. Both lists are kept sorted highest price first. Unlike
 * BidRequestScheduler, it uses the plain bid source list and the older bidding cache, and it arms
 * no timers and does no rescheduling.
 */
package com.ixnovio.union.sdk.bidding;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adnetwork.MintegralAdHelper;
import com.ixnovio.union.sdk.bidding2.AdCacheHelper;
import com.ixnovio.union.sdk.bidding2.BidCacheCleaner;
import com.ixnovio.union.sdk.report.AdReporter;
import com.ixnovio.union.sdk.request.BidAdEntry;
import com.ixnovio.union.sdk.request.RewardVideoRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A single runnable responsible for loading bid ads for a list of slot IDs.
 */
public final class BidSlotRunnable implements Runnable {

    /**
     * A raw list that is expected to hold Long slot IDs. Each element is cast to Long, so any
     * other type throws ClassCastException in run.
     */
    final List slotIds;

    /**
     * The scheduler argument is not stored. The runnable only keeps the slot list, and that list
     * must be non-null before run is called.
     */
    public BidSlotRunnable(BidRequestScheduler scheduler, List slotIds) {
        this.slotIds = slotIds;
    }

    @Override
    public final void run() {
        // Slots are handled in list order. Their requests are started one after another, but the
        // results arrive later through the callbacks.
        for (int i = 0; i < slotIds.size(); i++) {
            // getBsoList is used here, not getBsoListNew, so the sources come from the slot's
            // plain bidding configuration.
            List<AdSetting.Data.Slot.Bidding.BidSource> bsoList = AdTool.getAdTool().getAdxManager().getBsoList((Long) slotIds.get(i));

            // A failed cleanup is swallowed, so one bad slot does not stop bidding for it or for
            // the rest.
            try {
                // Remove old caches of bidding ads
                BidCacheCleaner.removeUnmarkedBiddingAds((Long) slotIds.get(i));
            } catch (Exception e) {
                Object[] objArr3 = new Object[1];
                objArr3[0] = e.getMessage();
            }

            // Every Mintegral bid kept for this slot is dropped, not just the unmarked ones, so
            // after this round the list holds only bids that arrive from it.
            if (com.ixnovio.union.sdk.AdManager.mtgBidCache.containsKey(slotIds.get(i))) {
                com.ixnovio.union.sdk.AdManager.mtgBidCache.get(slotIds.get(i)).clear();
            }

            if (bsoList != null && bsoList.size() > 0) {
                // Sources whose unit ID cannot take another cached bid are skipped. Each remaining
                // source gets its own single-ad slot captured by its callbacks.
                for (int j = 0; j < bsoList.size(); j++) {
                    // if current slot_id cannot cache new bidding ad, then skip
                    if (!AdCacheHelper.canCacheMaxBid((Long) slotIds.get(i), bsoList.get(j).getUnitId())) {
                        continue;
                    }

                    // Construct UnionAdSlot with the slot info
                    UnionAdSlot biddingSlot = new UnionAdSlot.Builder()
                            .setSlotId((Long) slotIds.get(i))
                            .setAdCount(1)
                            .build();

                    AdSetting.Data.Slot.Bidding.BidSource bidSetting = bsoList.get(j);
                    biddingSlot.setWf_switch("2");

                    Object[] objArr5 = new Object[3];
                    objArr5[0] = biddingSlot.getSlotId();
                    objArr5[1] = bidSetting.getSource();
                    objArr5[2] = bidSetting.getUnitId();

                    UnionRewardVideoAd.UnionRewardVideoAdListener listener = null;

                    // Mintegral sources are bid on for price only, and the result is kept as a
                    // BidAdEntry.
                    if ("mtg".equals(bidSetting.getSource())) {
                        // Mintegral bid
                        Object[] objArr6 = new Object[1];
                        objArr6[0] = biddingSlot.getSlotId();
                        AdReporter.report("ad_bid_start_req", biddingSlot, "mtg", null, "");
                        MintegralAdHelper.startBid(biddingSlot, bidSetting, new BidListennning() {
                            @Override
                            public final void onSuccessed(BidResponsed bidResponse) {
                                try {
                                    Object[] objArr7 = new Object[2];
                                    objArr7[0] = bidResponse.getPrice();
                                    objArr7[1] = bidResponse.getBidId();

                                    AdReporter.report("ad_bid_req_success", biddingSlot, "mtg", bidResponse, "");

                                    // The entry carries the response, the slot's placement and
                                    // unit IDs, and its price when there is a response.
                                    BidAdEntry bidAdEntry = new BidAdEntry();
                                    bidAdEntry.bidResponse = bidResponse;
                                    bidAdEntry.placementId = biddingSlot.getPlacementId();
                                    bidAdEntry.unitId = biddingSlot.getUnitId();
                                    if (bidResponse != null) {
                                        bidAdEntry.price = bidResponse.getPrice();
                                    }

                                    // An added entry is sorted into the slot's list with
                                    // BidEntryComparator. The first entry starts a new list with
                                    // no sort needed.
                                    if (com.ixnovio.union.sdk.AdManager.mtgBidCache.containsKey(biddingSlot.getSlotId())) {
                                        com.ixnovio.union.sdk.AdManager.mtgBidCache.get(biddingSlot.getSlotId()).add(bidAdEntry);
                                        Collections.sort(com.ixnovio.union.sdk.AdManager.mtgBidCache.get(biddingSlot.getSlotId()), new BidEntryComparator());
                                    } else {
                                        List<BidAdEntry> list3 = new ArrayList<BidAdEntry>();
                                        list3.add(bidAdEntry);
                                        com.ixnovio.union.sdk.AdManager.mtgBidCache.put(biddingSlot.getSlotId(), list3);
                                    }

                                    Object[] objArr8 = new Object[2];
                                    objArr8[0] = biddingSlot.getSlotId();
                                    objArr8[1] = Integer.valueOf(com.ixnovio.union.sdk.AdManager.mtgBidCache.get(biddingSlot.getSlotId()).size());
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public final void onFailed(String error) {
                                // A failed Mintegral bid is reported and leaves the cache
                                // unchanged.
                                AdReporter.report("ad_bid_req_failed", biddingSlot, "mtg", null, error);
                                Object[] objArr2 = new Object[1];
                                objArr2[0] = error;
                            }
                        });
                    } else {
                        // Non-Mintegral bid
                        listener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                            @Override
                            public final void onLoad(UnionRewardVideoAd unionRewardAd) {
                                try {
                                    Object[] objArr2 = new Object[4];
                                    objArr2[0] = Thread.currentThread().getName();
                                    objArr2[1] = biddingSlot.getSlotId();
                                    objArr2[2] = unionRewardAd.getCpm();
                                    objArr2[3] = unionRewardAd.getAdInfo(AdTool.adUnionId) != null ? unionRewardAd.getAdInfo(AdTool.adUnionId).source : null;

                                    // The ad is flagged as coming from bidding so that consumers
                                    // of the cache can tell it apart from waterfall ads.
                                    if (unionRewardAd.getAdInfo(AdTool.adUnionId) != null) {
                                        unionRewardAd.getAdInfo(AdTool.adUnionId).fromBidding = true;
                                    }

                                    // The list is kept sorted with AdPriceComparator, so its first
                                    // element is the highest-ecpm ad. Ads without price data
                                    // compare as equal.
                                    if (com.ixnovio.union.sdk.AdManager.biddingAdCache.containsKey(biddingSlot.getSlotId())) {
                                        com.ixnovio.union.sdk.AdManager.biddingAdCache.get(biddingSlot.getSlotId()).add(unionRewardAd);
                                        Collections.sort(com.ixnovio.union.sdk.AdManager.biddingAdCache.get(biddingSlot.getSlotId()), new AdPriceComparator());
                                    } else {
                                        List<UnionRewardVideoAd> list2 = new ArrayList<UnionRewardVideoAd>();
                                        list2.add(unionRewardAd);
                                        com.ixnovio.union.sdk.AdManager.biddingAdCache.put(biddingSlot.getSlotId(), list2);
                                    }

                                    Object[] objArr3 = new Object[2];
                                    objArr3[0] = biddingSlot.getSlotId();
                                    objArr3[1] = Integer.valueOf(com.ixnovio.union.sdk.AdManager.biddingAdCache.get(biddingSlot.getSlotId()).size());
                                } catch (Exception e) {
                                    Object[] objArr4 = new Object[1];
                                    objArr4[0] = e.getMessage();
                                }
                            }

                            @Override
                            public final void onError(int errorCode, String errorMessage) {
                                Object[] objArr2 = new Object[2];
                                objArr2[0] = biddingSlot.getSlotId();
                                objArr2[1] = errorMessage;
                            }
                        };

                        // The slot is set up from the bid setting so that AdSourceRouter finds a
                        // unit ID and source and skips its own unit ID lookup.
                        try {
                            String source = bidSetting.getSource();
                            String unitId = bidSetting.getUnitId();

                            biddingSlot.setWf_switch("2");
                            biddingSlot.setValid_time(bidSetting.getValidTime());
                            biddingSlot.setUnitId(unitId);
                            biddingSlot.setPlacementId(bidSetting.getPlacementId());
                            biddingSlot.setSource(source);

                            RewardVideoRequest.Builder requestBuilder;
                            // Format 6 marks the request full-screen ("1"); all other formats are
                            // marked "0".
                            if (6 == AdSourceRouter.getAdFormat(biddingSlot.getSlotId())) {
                                biddingSlot.setIs_fs("1");
                                new StringBuilder().append(source).append(" 请求bidding全屏视频 slotId=%d unitId=%s");
                                Object[] objArr4 = new Object[2];
                                objArr4[0] = biddingSlot.getSlotId();
                                objArr4[1] = biddingSlot.getUnitId();
                            } else {
                                new StringBuilder().append(source).append(" 请求bidding激励视频 slotId=%d unitId=%s");
                                Object[] objArr4 = new Object[2];
                                objArr4[0] = biddingSlot.getSlotId();
                                objArr4[1] = biddingSlot.getUnitId();
                                biddingSlot.setIs_fs("0");
                            }

                            requestBuilder = new RewardVideoRequest.Builder();
                            requestBuilder.listener = listener;
                            requestBuilder.autoLoad = true;
                            // The request is sent with autoLoad enabled. An unsupported source is
                            // answered through onError, which caches nothing.
                            AdSourceRouter.loadBySource(biddingSlot, requestBuilder.build());
                        } catch (Exception e) {
                            Object[] objArr6 = new Object[1];
                            objArr6[0] = e.getMessage();
                        }
                    }
                }
            }
        }
    }
}
