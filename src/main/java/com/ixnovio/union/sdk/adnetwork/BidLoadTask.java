/*
 * Loads an ad from a stored bid entry. run() picks the bid handler by ad format, attaches the
 * matching Bid*Listener carrying the caller's listener, slot, tag and bid response, and then calls
 * loadFromBid with the entry's bid token. MintegralAdHelper.refreshAds posts it to the main-looper
 * handler.
 */
package com.ixnovio.union.sdk.adnetwork;

import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd.UnionRewardVideoAdListener;
import com.ixnovio.union.sdk.model.BidAdEntry;

final class BidLoadTask implements Runnable {
    final int adFormat;
    final UnionAdSlot slot;
    final BidAdEntry entry;
    final UnionRewardVideoAdListener listener;
    final String tag;
    final boolean isBidding;

    BidLoadTask(int format, UnionAdSlot slot, BidAdEntry entry, UnionRewardVideoAdListener listener,
                String tag) {
        this.adFormat = format;
        this.slot = slot;
        this.entry = entry;
        this.listener = listener;
        this.tag = tag;
        // Fixed to true, so the listeners built in run() never send slot error or record-cache
        // reports.
        this.isBidding = true;
    }

    @Override
    public void run() {
        // Format 6 takes the new-interstitial bid handler; any other value takes the reward-video
        // bid handler.
        if (6 == adFormat) {
            MBBidNewInterstitialHandler mBBidNewInterstitialHandler = new MBBidNewInterstitialHandler(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getPlacementId(), slot.
                    getUnitId());
            // The listener is attached before loadFromBid so that the load callbacks reach it.
            mBBidNewInterstitialHandler.setInterstitialVideoListener(new BidInterstitialListener(listener, isBidding, slot, mBBidNewInterstitialHandler, tag, entry.bidResponsed));
            mBBidNewInterstitialHandler.loadFromBid(entry.bidResponsed.getBidToken());
        } else {
            MBBidRewardVideoHandler mbBridge = new MBBidRewardVideoHandler(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getPlacementId(), slot.getUnitId());
            mbBridge.setRewardVideoListener(new BidRewardVideoListener(listener, isBidding, slot, mbBridge, tag, entry.bidResponsed));
            mbBridge.setRewardPlus(true);
            //Pass the returned field of bidDataToken during the request for the key field of bidToken to the sdk
            mbBridge.loadFromBid(entry.bidResponsed.getBidToken());
        }
    }
}
