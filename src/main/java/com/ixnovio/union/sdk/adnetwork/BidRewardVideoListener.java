/*
 * Receives MBridge reward-video callbacks for an ad loaded from a bid token and maps them onto
 * union SDK events and reports. onVideoLoadSuccess builds an AdRecord from the slot and the bid
 * response, wraps it in adWrapper and passes it to adListener. Show, click, completion and close
 * callbacks then go through adWrapper's interaction listener and report against
 * adWrapper.getAdInfo(AdTool.adUnionId), and onAdClose also delivers the reward and asks AdManager
 * to preload. adWrapper, showTimestamp and clickReported belong to one instance, which serves one
 * loaded ad.
 */
package com.ixnovio.union.sdk.adnetwork;

import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd.UnionRewardVideoAdListener;
import com.ixnovio.union.sdk.model.AdRecord;
import com.ixnovio.union.sdk.model.RewardVideoAdImpl;
import com.ixnovio.union.sdk.report.AdReporter;

import java.util.ArrayList;
import java.util.List;

final class BidRewardVideoListener implements RewardVideoListener {
    final UnionAdSlot slot;
    /**
     * True when built by BidLoadTask, which makes the slot error and record-cache reports below
     * skip.
     */
    final boolean isBidding;
    final UnionRewardVideoAdListener adListener;
    final MBBidRewardVideoHandler handler;
    final BidResponsed responsed;
    final String tag;

    /**
     * Set only by onVideoLoadSuccess with non-null ids; the other ad callbacks dereference it.
     */
    public RewardVideoAdImpl adWrapper;

    BidRewardVideoListener(UnionRewardVideoAdListener adListener, boolean isBidding, UnionAdSlot slot,
                           MBBidRewardVideoHandler handler, String tag, BidResponsed responsed) {
        this.adListener = adListener;
        this.isBidding = isBidding;
        this.slot = slot;
        this.handler = handler;
        this.tag = tag;
        this.responsed = responsed;
    }

    /**
     * 激励视频广告被关闭时回调
     */
    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // One try block covers the reward, close, reports and preload. An exception in any step,
        // such as a null ad info at the .id access, silently skips the rest.
        try {
            if (adWrapper.getAdInteractionListener() != null) {
                // The reward is verified before onAdClose, with amount 3000 and the reward name
                // from rewardInfo; the interstitial listeners pass 0 and an empty name instead.
                adWrapper.getAdInteractionListener().onRewardVerify(rewardInfo.isCompleteView(), 3000, rewardInfo.getRewardName());
                adWrapper.getAdInteractionListener().onAdClose();
            }

            // 上报关闭事件
            AdReporter.reportClose(adWrapper.getAdInfo(AdTool.adUnionId));
            // 上报播放时长
            AdReporter.reportShowDuration(adWrapper.getAdInfo(AdTool.adUnionId), System.currentTimeMillis() - showTimestamp);

            // 关闭后预加载该广告
            List list = new ArrayList<Long>();
            list.add(adWrapper.getAdInfo(AdTool.adUnionId).id);
            AdManager.get().preLoadWfVideoAd(0L, list);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Set in onAdShow; onAdClose reports the current time minus this value as the display
     * duration.
     */
    private long showTimestamp;

    /**
     * 广告显示时回调
     */
    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        showTimestamp = System.currentTimeMillis();
        if (adWrapper != null && adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onAdShow();
        }
        // 记录广告缓存时间
        if (adWrapper.getAdInfo(AdTool.adUnionId) != null) {
            adWrapper.getAdInfo(AdTool.adUnionId).cacheTime = adWrapper.getCacheTime();
        }
        // slot_show事件上报
        AdReporter.reportShow(adWrapper.getAdInfo(AdTool.adUnionId));
    }

    /**
     * Makes reportFirstClick fire at most once per instance, and only for clickable ads;
     * reportClick is sent on every click.
     */
    private boolean clickReported;

    /**
     * 广告点击时回调
     */
    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        if (adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onAdVideoBarClick();
        }
        // 上报广告实际点击
        AdReporter.reportClick(adWrapper.getAdInfo(AdTool.adUnionId));
        // 可点击的广告只上报一次首次点击
        if (adWrapper.getAdInfo(AdTool.adUnionId) != null && adWrapper.getAdInfo(AdTool.adUnionId).clickable) {
            if (!clickReported) {
                AdReporter.reportFirstClick(adWrapper.getAdInfo(AdTool.adUnionId));
                clickReported = true;
            }
        }
    }

    /**
     * 激励视频广告播放完成后回调
     */
    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        if (adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onVideoComplete();
        }
        // play_end事件上报
        AdReporter.reportVideoComplete(adWrapper.getAdInfo(AdTool.adUnionId));

        AdReporter.reportPlayEnd(adWrapper.getAdInfo(AdTool.adUnionId));
    }

    /**
     * 广告加载失败时回调
     */
    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String msg) {
        // 上报slot_error事件
        if (!isBidding) {
            // Skipped when isBidding is true; the listener always gets -1 with the SDK's message.
            AdReporter.reportSlotError(slot, "mtg", msg);
        }

        if (adListener != null) {
            adListener.onError(-1, msg);
        }
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String message) {

    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    /**
     * Nothing happens here; the ad is built and delivered in onVideoLoadSuccess.
     */
    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {

    }

    /**
     * 竞价广告加载成功时回调
     */
    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        // Null ids count as an empty response: adListener gets -1 and, outside bidding, load error
        // 60008 is reported.
        if (mBridgeIds == null) {
            if (adListener != null) {
                adListener.onError(-1, "请求MTG BID激励视频广告无返回数据");
            }

            if (!isBidding) {
                // 上报slot_error事件
                AdReporter.reportLoadError(slot.getSlotId(), "mtg"
                        , 60008, "");
            }
            return;
        }
        // 构建广告记录
        final AdRecord record = AdRecord.create(slot.getSlotId(), slot.getPlacementId(), handler);
        record.network = "mtg";
        record.tag = tag;
        record.appInfo = slot.getAppInfo();
        record.webInfo = slot.getWebInfo();
        try {
            // A price of "2.5" gives cpm 2500.0, and price formats it as "2.50" and parses it to
            // 2.5. String.format uses the default locale, so a comma separator is turned back into
            // a dot. Parse failures are swallowed.
            record.cpm = Double.parseDouble(responsed.getPrice()) * 1000;
            record.price = Double.parseDouble(String.format("%.2f", Float.parseFloat(responsed.getPrice())).replace(",", "."));
        } catch (Exception e) {
            // ignore
        }
        record.wfSwitch = slot.getWf_switch();
        record.requestId = handler.getRequestId();
        record.wfSort = slot.getWf_sort();
        record.validTime = slot.getValid_time();
        // Latencies are measured from the slot's start times and sent once with reportLoad, then
        // zeroed, so the record given to reportRecordCache carries 0.
        record.fetchTime = System.currentTimeMillis() - slot.getStartFetchTime();
        record.eachFetchTime = System.currentTimeMillis() - slot.getStartEachFetchTime();
        record.reqCount = slot.getReq_count();
        record.retryCount = slot.getRty_cn();
        record.force = slot.isForce();
        record.unitId = slot.getUnitId();
        record.placementId = slot.getPlacementId();

        adWrapper = new RewardVideoAdImpl(handler, responsed, record);
        AdReporter.reportLoad(record);

        record.fetchTime = 0;
        record.eachFetchTime = 0;

        if (!isBidding) {
            // update cache
            AdReporter.reportRecordCache(record);
        }

        if (adListener != null) {
            adListener.onLoad(adWrapper);
        }
    }
}
