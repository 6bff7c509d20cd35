/*
 * Merges the slot's three cached ad lists into one shared queue and sorts it with
 * AdPriceComparator. The first element is handed to BiddingCacheDispatcher.reportBiddingResults,
 * and then the new-ad list and the MTG bid list are pruned. A single shared instance also holds
 * the timer fields and the two counters that the timeout timer classes increment when they finish.
 */
package com.ixnovio.union.sdk.bidding2;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.bidding.AdPriceComparator;
import com.ixnovio.union.sdk.bidding.BiddingCountDownTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BiddingSelector2 {

    public BiddingCountDownTimer countDownTimer;
    public BiddingCountDownTimer pendingTimer; // 倒计时
    /**
     * Incremented by BiddingTimeoutTimer.onFinish.
     */
    public int timerFinishCount;
    /**
     * Incremented by SecondBiddingTimeoutTimer.onFinish, once per finished countdown rather than
     * per tick.
     */
    public int timerTickCount;

    private static final BiddingSelector2 INSTANCE = new BiddingSelector2();


    public static BiddingSelector2 getInstance() {
        return INSTANCE;
    }

    private BiddingSelector2() {
    }

    //合并各缓存队列后参与比价，给上报赢败用的
    public List<UnionRewardVideoAd> biddingQueue = new ArrayList<>();

    public final void selectBestBidding(long slot_id){
        try {
            // Without a request control for the slot, the method returns before touching
            // biddingQueue.
            if(AdTool.getAdTool().getAdxManager().getBiddingRequestControl(slot_id)==null){
                return;
            }

            if (AdManager.
                cacheBiddingVideoAdNew != null && AdManager.
                cacheBiddingVideoAdNew.containsKey(slot_id) && AdManager.
                cacheBiddingVideoAdNew.get(slot_id) != null && AdManager.
                cacheBiddingVideoAdNew.get(slot_id).size() > 0) {
                // Lists are appended in the order new, bidding, waterfall. addAll copies
                // references, so the queue holds the same ad objects as the source lists.
                biddingQueue.addAll(AdManager.cacheBiddingVideoAdNew.get(slot_id));
            }
            if (null != AdManager.cacheBiddingVideoAd &&
                AdManager.cacheBiddingVideoAd.containsKey(slot_id)
                && AdManager.cacheBiddingVideoAd.get(slot_id) != null
                && AdManager.cacheBiddingVideoAd.get(slot_id).size() > 0) {
                biddingQueue.addAll(AdManager.cacheBiddingVideoAd.get(slot_id));
            }
            if (null != AdManager.cacheWaterfallVideoAd &&
                AdManager.cacheWaterfallVideoAd.containsKey(slot_id)
                && AdManager.cacheWaterfallVideoAd.get(slot_id) != null
                && AdManager.cacheWaterfallVideoAd.get(slot_id).size() > 0) {
                biddingQueue.addAll(AdManager.cacheWaterfallVideoAd.get(slot_id));
            }

            //按价格给bidding队列排序
            Collections.sort(biddingQueue, new AdPriceComparator());
            for(int j=0;j<biddingQueue.size();j++){
                new StringBuilder("遍历新bidding队列比价 source=")
                    .append(biddingQueue.get(j).getAdInfo(AdTool.adUnionId).source).append(" cpm=")
                    .append(biddingQueue.get(j).getAdInfo(AdTool.adUnionId).cpm).append(" unitId=")
                    .append(biddingQueue.get(j).getAdInfo(AdTool.adUnionId).unitId).append(" wf=")
                    .append(biddingQueue.get(j).getAdInfo(AdTool.adUnionId).wfSwitch);
            }
            //以排序后的首位上报比价结果
            BiddingCacheDispatcher.reportBiddingResults(
                    slot_id,biddingQueue.get(0));
            // This step is reached only after the report. If all three lists were empty,
            // biddingQueue.get(0) throws first and the catch skips both cleaners.
            BiddingCacheCleaner.removeUnmarkedNewBiddingAds(
                    slot_id);
            BiddingCacheCleaner.removeUnmarkedMtgBids(slot_id);
            // The queue is cleared on both the normal path and the exception path because each
            // call appends to the shared queue without resetting it first.
            biddingQueue.clear();
        }catch (Exception e){
            biddingQueue.clear();

        }
    }

    /**
     * Both timer classes call this from onFinish after incrementing their counter on the selector.
     */
    public interface TimeoutCallback {
        void onTimeout();
    }


}
