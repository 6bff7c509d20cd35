/*
 * Runs repeating bid rounds for slot IDs on the main thread. Each round waits for a delay, then
 * arms a countdown timer for every slot and requests a fresh bid from each configured bid source
 * that can still take one. Mintegral bids are stored as BidAdEntry objects in
 * AdManager.mtgBidCache. Other networks load through AdSourceRouter and land in
 * AdManager.newBiddingAdCache. Both lists are kept sorted highest price first. When a slot's
 * countdown ends, its caches are refreshed, the selector picks the best bid, and that slot alone
 * is scheduled again after its configured interval. This keeps a self-renewing cycle going for
 * each slot.
 */
package com.ixnovio.union.sdk.bidding;

import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.bidding2.BidCacheCleaner;
import com.ixnovio.union.sdk.bidding2.BiddingSelector2;
import com.ixnovio.union.sdk.bidding2.FullScreenCountdownTimer;
import com.ixnovio.union.sdk.bidding2.RewardCountdownTimer;
import com.ixnovio.union.sdk.report.AdReporter;
import com.ixnovio.union.sdk.request.BidAdEntry;
import com.ixnovio.union.sdk.request.RewardVideoRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Schedules bid requests for slot IDs and re-arms the per-slot countdown timers.
 */
public final class BidRequestScheduler {

    /**
     * Main-thread handler used to post the delayed bid requests.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Schedule bid requests after a delay.
     *
     * Flow:
     *   1. If slotIdList is null/empty, fill it from the slot ID buffer.
     *   2. After `delayMs` milliseconds, start the countdown timer of each slot and send its bid requests.
     *   3. When a countdown ends, the slot is scheduled again with its configured interval.
     *
     * @param delayMs   milliseconds to wait before executing the runnable
     * @param slotIdList optional list of slot IDs; if null/empty, uses the slot ID buffer
     */
    public final void scheduleBidRequests(long delayMs, List<Long> slotIdList) {
        // With no list given, the rounds cover every slot in the ADX slot ID buffer.
        if (slotIdList == null || slotIdList.size() == 0) {
            slotIdList = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        }
        // If the buffer is also empty, nothing is posted, so the cycle for these slots stops here.
        if (slotIdList == null || slotIdList.size() == 0) {
            return;
        }

        // The runnable captures this list as it is now. A slot added to the list later is covered
        // only if it is added before the delay ends.
        final List finalSlotIdList = slotIdList;
        // The handler is bound to the main looper, so the round, the timer creation and the
        // rescheduling all run on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {

                for (int i = 0; i < finalSlotIdList.size(); i++) {
                    new StringBuilder("开始bid新队列请求：").append((Long) finalSlotIdList.get(i));
                    // Every slot in the round reads and replaces timers and counters on the
                    // selector returned here.
                    final BiddingSelector2 selector = BiddingSelector2.getInstance();
                    final long slotId = ((Long) finalSlotIdList.get(i));
                    // When the countdown ends, refresh the caches, pick the best bid and schedule the next round
                    final BiddingSelector2.TimeoutCallback callback = new BiddingSelector2.TimeoutCallback() {

                        // Order matters here: the interval is read first, then both caches are
                        // refreshed, then the best bid is selected, and only then is the next
                        // round scheduled.
                        @Override
                        public void onTimeout() {
                            try {
                                new StringBuilder().append(slotId).append(" 倒计时结束");
                                // If the request control is missing or any step throws, the
                                // exception is swallowed and this slot gets no further rounds from
                                // this callback.
                                int requestInterval = AdTool.getAdTool().getAdxManager().getBiddingRequestControl(slotId).getInterval();
                                com.ixnovio.union.sdk.bidding2.AdCacheHelper.handleNewBiddingCache(slotId);
                                com.ixnovio.union.sdk.bidding2.AdCacheHelper.handleMTGBidInfoCache(slotId);
                                BiddingSelector2.getInstance().selectBestBidding(slotId);
                                ArrayList<Long> list = new ArrayList<>();
                                list.add(slotId);
                                // The interval is in seconds. A value of 30 reschedules this one
                                // slot after 30000 ms, and that round re-arms its timer and
                                // re-bids.
                                scheduleBidRequests(requestInterval * 1000, list);
                            } catch (Exception e) {
                                new StringBuilder("TimeCallback Exception:").append(e.getMessage());
                            }
                        }
                    };

                    // The format decides which of the selector's two timers this slot uses.
                    int adFormat = AdSourceRouter.getAdFormat(slotId);
                    AdSetting.Data.Slot.Bidding.RequestControl bidRequestInfo = AdTool.getAdTool().getAdxManager().getBiddingRequestControl(slotId);

                    // Without request control no timer is armed, but the bid requests below are
                    // still sent.
                    if (bidRequestInfo != null) {
                        final int max = bidRequestInfo.getMaxTime();
                        final int min = bidRequestInfo.getMinTime();
                        int offset = bidRequestInfo.getInterval();
                        int frequency = bidRequestInfo.getFrequency();

                        Random random = new Random();
                        // nextInt() needs a positive bound, so an empty range adds nothing
                        int range = max - min;
                        // The countdown is a random value in [min, max) minus the interval. For
                        // min 30, max 60 and interval 10, nextInt(30) gives 0 to 29, so
                        // finallyTime is 20 to 49 seconds. When max is at most min, it is simply
                        // min minus interval.
                        int finallyTime = ((range > 0 ? random.nextInt(range) : 0) + min) - offset;

                        Object[] objArr = new Object[]{Integer.valueOf(finallyTime), finalSlotIdList.get(i)};

                        // 激励视频冒泡的时间
                        if (2 == adFormat) {
                            Object[] objArr2 = new Object[1];
                            objArr2[0] = Integer.valueOf(selector.timerTickCount);
                            // Once the selector's tick count reaches the configured frequency, the
                            // ads are force-refreshed and no new reward timer is started.
                            if (selector.timerTickCount >= frequency) {
                                // 冒泡次数超了以后 强制刷新
                                com.ixnovio.union.sdk.adnetwork.MintegralAdHelper.refreshAds(slotId);
                            } else {
                                // The selector holds one reward timer, so a running one is
                                // cancelled before it is replaced. A later format-2 slot in the
                                // same round replaces the timer of an earlier one.
                                if (selector.countDownTimer != null) {
                                    selector.countDownTimer.cancel();
                                }

                                new StringBuilder().append(finalSlotIdList.get(i)).append(" finallyTime:").append(finallyTime);
                                // Seconds are turned into milliseconds. The timer gets the slot
                                // and the shared callback, so when it ends it can run onTimeout.
                                selector.countDownTimer = new RewardCountdownTimer(selector, finallyTime * 1000, slotId, callback);
                                selector.countDownTimer.start();
                            }
                        }

                        if (6 == adFormat) {
                            // 全屏广告计时器
                            new StringBuilder("6100 countdownTimeFull:").append(selector.timerFinishCount);
                            // Full-screen slots follow the same pattern but use the finish count
                            // and a separate timer field, so they do not cancel reward timers.
                            if (selector.timerFinishCount >= frequency) {
                                // 次数超了
                                com.ixnovio.union.sdk.adnetwork.MintegralAdHelper.refreshAds(slotId);
                            } else {
                                // 重置前一个
                                if (selector.pendingTimer != null) {
                                    selector.pendingTimer.cancel();
                                }
                                new StringBuilder().append(finalSlotIdList.get(i)).append(" finallyTime2：").append(finallyTime);
                                // Any earlier full-screen timer has been cancelled above, so only
                                // this one can fire the callback.
                                selector.pendingTimer = new FullScreenCountdownTimer(selector, finallyTime * 1000, slotId, callback);
                                selector.pendingTimer.start();
                            }
                        }

                    }

                    // The bid source list is read before the caches are cleaned, so the sources
                    // get the slot's current configuration.
                    List<AdSetting.Data.Slot.Bidding.BidSource> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew((Long) finalSlotIdList.get(i));

                    // Unmarked entries are dropped from both bid caches before new requests, so
                    // the new bids do not pile up on stale ones.
                    BidCacheCleaner.removeUnmarkedNewBiddingAds((Long) finalSlotIdList.get(i));
                    BidCacheCleaner.removeUnmarkedMtgBids((Long) finalSlotIdList.get(i));

                    if (bsoList != null && bsoList.size() > 0) {
                        // Only a source whose unit ID can still cache a bid for this slot gets a
                        // request. Each one gets its own single-ad slot, so the callbacks below
                        // capture a separate biddingSlot.
                        for (int j = 0; j < bsoList.size(); j++) {
                            // only sources that can still cache a bid are requested
                            if (com.ixnovio.union.sdk.bidding2.AdCacheHelper.canCacheMaxBid((Long) finalSlotIdList.get(i), bsoList.get(j).getUnitId())) {
                                // 设置UnionAdSlot的对应的信息
                                // bidding slot id
                                UnionAdSlot biddingSlot = new UnionAdSlot.Builder().setSlotId((Long) finalSlotIdList.get(i)).setAdCount(1).build();

                                AdSetting.Data.Slot.Bidding.BidSource bidSetting = bsoList.get(j);
                                // A wf_switch of "2" marks the slot as a bidding request.
                                biddingSlot.setWf_switch("2");

                                Object[] objArr5 = new Object[3];
                                objArr5[0] = biddingSlot.getSlotId();
                                objArr5[1] = bidSetting.getSource();
                                objArr5[2] = bidSetting.getUnitId();

                                // The listener stays null on the Mintegral path, which reports
                                // through its own bid callback instead.
                                UnionRewardVideoAd.UnionRewardVideoAdListener listener = null;

                                // Mintegral runs a price-only bid through its bid API; no ad is
                                // loaded here.
                                if ("mtg".equals(bidSetting.getSource())) {
                                    // 处理MTG的相关信息
                                    Object[] objArr6 = new Object[1];
                                    objArr6[0] = biddingSlot.getSlotId();
                                    AdReporter.report("ad_bid_start_req", biddingSlot, "mtg", null, "");
                                    com.ixnovio.union.sdk.adnetwork.MintegralAdHelper.startBid(biddingSlot, bidSetting, new BidListennning() {
                                        @Override
                                        public final void onSuccessed(BidResponsed bidResponse) {
                                            try {
                                                Object[] objArr7 = new Object[2];
                                                objArr7[0] = bidResponse.getPrice();
                                                objArr7[1] = bidResponse.getBidId();
                                                AdReporter.report("ad_bid_req_success", biddingSlot, "mtg", bidResponse, "");
                                                // The entry stores the bid response with the slot's
                                                // placement and unit IDs, and its price when there
                                                // is a response.
                                                BidAdEntry adFromCache = new BidAdEntry();
                                                adFromCache.bidResponse = bidResponse;
                                                adFromCache.placementId = biddingSlot.getPlacementId();
                                                adFromCache.unitId = biddingSlot.getUnitId();
                                                if (bidResponse != null) {
                                                    adFromCache.price = bidResponse.getPrice();
                                                }
                                                // A new entry is sorted into the slot's list with
                                                // BidEntryComparator. The first entry starts a
                                                // one-element list, so that list needs no sort.
                                                if (AdManager.mtgBidCache.containsKey(biddingSlot.getSlotId())) {
                                                    AdManager.mtgBidCache.get(biddingSlot.getSlotId()).add(adFromCache);
                                                    Collections.sort(AdManager.mtgBidCache.get(biddingSlot.getSlotId()), new BidEntryComparator());
                                                } else {
                                                    List<BidAdEntry> list3 = new ArrayList<BidAdEntry>();
                                                    list3.add(adFromCache);
                                                    AdManager.mtgBidCache.put(biddingSlot.getSlotId(), list3);
                                                }
                                                Object[] objArr8 = new Object[2];
                                                objArr8[0] = biddingSlot.getSlotId();
                                                objArr8[1] = Integer.valueOf(com.ixnovio.union.sdk.AdManager.mtgBidCache.get(biddingSlot.getSlotId()).size());
                                            } catch (Exception e) {
                                            }
                                        }

                                        @Override
                                        public final void onFailed(String error) {
                                            // A failed bid is only reported; the cache is left as
                                            // it is.
                                            AdReporter.report("ad_bid_req_failed", biddingSlot, "mtg", null, error);
                                            Object[] objArr2 = new Object[1];
                                            objArr2[0] = error;
                                        }
                                    });
                                } else {
                                    // 处理N家广告的逻辑
                                    listener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                                        @Override
                                        public final void onLoad(UnionRewardVideoAd unionRewardAd) {
                                            try {
                                                Object[] objArr2 = new Object[4];
                                                objArr2[0] = Thread.currentThread().getName();
                                                objArr2[1] = biddingSlot.getSlotId();
                                                objArr2[2] = unionRewardAd.getCpm();
                                                objArr2[3] = unionRewardAd.getAdInfo(AdTool.adUnionId) != null ? unionRewardAd.getAdInfo(AdTool.adUnionId).source : null;
                                                // The ad is flagged as coming from bidding so that
                                                // later code can tell it apart from waterfall ads.
                                                if (unionRewardAd.getAdInfo(AdTool.adUnionId) != null) {
                                                    unionRewardAd.getAdInfo(AdTool.adUnionId).fromBidding = true;
                                                }

                                                // The cache list is re-sorted with AdPriceComparator
                                                // after each add, which puts the highest ecpm first.
                                                // Ads it cannot price compare as equal and keep
                                                // their relative order.
                                                if (com.ixnovio.union.sdk.AdManager.newBiddingAdCache.containsKey(biddingSlot.getSlotId())) {
                                                    com.ixnovio.union.sdk.AdManager.newBiddingAdCache.get(biddingSlot.getSlotId()).add(unionRewardAd);
                                                    Collections.sort(com.ixnovio.union.sdk.AdManager.newBiddingAdCache.get(biddingSlot.getSlotId()), new AdPriceComparator());
                                                } else {
                                                    List<UnionRewardVideoAd> list2 = new ArrayList<>();
                                                    list2.add(unionRewardAd);
                                                    com.ixnovio.union.sdk.AdManager.newBiddingAdCache.put(biddingSlot.getSlotId(), list2);
                                                }
                                                Object[] objArr3 = new Object[2];
                                                objArr3[0] = biddingSlot.getSlotId();
                                                objArr3[1] = Integer.valueOf(com.ixnovio.union.sdk.AdManager.newBiddingAdCache.get(biddingSlot.getSlotId()).size());
                                            } catch (Exception e) {
                                                Object[] objArr4 = new Object[1];
                                                objArr4[0] = e.getMessage();
                                            }
                                        }

                                        // A load error stores nothing, so the source simply has no
                                        // entry for this round.
                                        @Override
                                        public final void onError(int errorCode, String errorMessage) {
                                            Object[] objArr2 = new Object[2];
                                            objArr2[0] = biddingSlot.getSlotId();
                                            objArr2[1] = errorMessage;
                                        }
                                    };

                                    try {
                                        // 拿到广告源的标识 unitID
                                        String source = bidSetting.getSource();
                                        String unitId = bidSetting.getUnitId();

                                        // The slot takes the source, unit ID, placement and
                                        // validity time from the bid setting, so AdSourceRouter
                                        // can route it without a unit ID lookup.
                                        biddingSlot.setWf_switch("2");
                                        biddingSlot.setValid_time(bidSetting.getValidTime());

                                        biddingSlot.setUnitId(unitId);
                                        biddingSlot.setPlacementId(bidSetting.getPlacementId());
                                        biddingSlot.setSource(source);

                                        RewardVideoRequest.Builder requestBuilder;
                                        // Format 6 marks the slot full-screen ("1"); every other
                                        // format is marked "0".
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
                                        // The request asks the network to load the ad, and the
                                        // listener above caches it on success.
                                        requestBuilder.autoLoad = true;
                                        // An unknown source ends in the listener's onError, which
                                        // keeps nothing, so that source adds no bid.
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
        }, delayMs);
    }

}
