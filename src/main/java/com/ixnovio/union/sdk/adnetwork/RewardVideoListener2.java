/*
 * Handles MBridge reward-video callbacks for a waterfall load started by
 * MintegralAdHelper.loadRewardVideo. onVideoLoadSuccess builds an AdRecord from a clone of the
 * slot and either hands the wrapped ad to the request's load chain or calls the request listener.
 * onVideoLoadFail and empty responses go to the chain, which may load the next source, or to the
 * listener when there is no chain. Once loaded, show, click, completion and close callbacks go
 * through adWrapper's interaction listener and are reported against its ad info; onAdClose also
 * verifies the reward and asks AdManager to preload.
 */
package com.ixnovio.union.sdk.adnetwork;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.model.AdRecord;
import com.ixnovio.union.sdk.model.RewardVideoAdImpl;
import com.ixnovio.union.sdk.model.RewardVideoRequest;
import com.ixnovio.union.sdk.report.AdReporter;

import java.util.ArrayList;
import java.util.List;

final class RewardVideoListener2 implements RewardVideoListener {

    final UnionAdSlot slot;
    final RewardVideoRequest request;
    final MBRewardVideoHandler handler;
    /**
     * Clone taken in the constructor. Record fields and slot error reports read it, while the
     * chain unit check in onVideoLoadFail and the delivery decision read the live slot.
     */
    UnionAdSlot slotCopy;

    RewardVideoListener2(UnionAdSlot slot, RewardVideoRequest request, MBRewardVideoHandler handler) {
        this.slot = slot;
        this.request = request;
        this.handler = handler;
        slotCopy = slot.clone();
    }

    /**
     * Null until onVideoLoadSuccess gets non-null ids; the show, click, complete and close
     * callbacks dereference it.
     */
    public RewardVideoAdImpl adWrapper;

    /**
     * 激励视频广告被关闭时回调
     */
    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // One try block wraps the whole close sequence: a throw at any step, such as a null ad
        // info at the .id access, skips the rest silently.
        try {
            if (adWrapper.getAdInteractionListener() != null) {
                // The reward is reported before onAdClose, with amount 3000 and the name from
                // rewardInfo.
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
            AdManager.get().preLoadWfVideoAd(0, list);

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
     * Limits reportFirstClick to the first click on a clickable ad per instance; reportClick runs
     * on every click.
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
        if (!request.bidding) {
            AdReporter.reportSlotError(slotCopy, "mtg", msg);
        }
        // A chain absorbs the failure: if handleError returns false and the chain does not contain
        // this unit, loadNext("mtg") moves on. The listener is called with 60008 only when there
        // is no chain.
        if (request.chain != null) {
            // 由加载链处理失败，必要时继续加载下一个
            if(!request.chain.handleError(60008, msg)) {
                if (!request.chain.containsUnit(slot.getUnitId())) {
                    request.chain.loadNext("mtg");
                }
            }
        } else {
            if (request.listener != null) {
                request.listener.onError(60008, msg);
            }
        }
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String message) {

    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {

    }

    /**
     * 广告加载成功时回调
     */
    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        // Null ids count as an empty response. With a chain, the same handleError and loadNext
        // rule as a load failure applies and the listener is not called; without one, the listener
        // gets -1. Non-bidding loads also report load error 60008.
        if (mBridgeIds == null) {
            if (request.chain != null) {
                // 由加载链处理失败，必要时继续加载下一个
                if(!request.chain.handleError(60008, "mtg mBridgeIds is null")) {
                    if (!request.chain.containsUnit(slotCopy.getUnitId())) {
                        request.chain.loadNext("mtg");
                    }
                }
            } else {
                if (request.listener != null) {
                    request.listener.onError(-1, "请求MTG激励视频广告无返回数据");
                }
            }

            if (!request.bidding) {
                // 上报slot_error事件
                AdReporter.reportLoadError(slotCopy.getSlotId(), "mtg"
                        , 60008, "");
            }
            return;
        }

        final long slotId = slotCopy.getSlotId();
        final String placementId = slotCopy.getPlacementId();
        // 构建广告记录
        final AdRecord record = new AdRecord(slotId, placementId);
        record.source = "mtg";
        record.adType = 3;
        record.network = "mtg";
        record.tag = request.tag;
        record.appInfo = slotCopy.getAppInfo();
        record.webInfo = slotCopy.getWebInfo();
        // price is the slot's configured cpm; there is no bid response on this path.
        record.price = slotCopy.getCpm();
        record.wfSwitch = slotCopy.getWf_switch();
        record.requestId = handler.getRequestId();
        record.wfSort = slotCopy.getWf_sort();
        record.validTime = slotCopy.getValid_time();
        // Latencies are sent with reportLoad and zeroed right after, so the record passed to
        // reportRecordCache carries 0 for both.
        record.fetchTime = System.currentTimeMillis() - slotCopy.getStartFetchTime();
        record.eachFetchTime = System.currentTimeMillis() - slotCopy.getStartEachFetchTime();
        record.reqCount = slotCopy.getReq_count();
        record.retryCount = slotCopy.getRty_cn();
        record.force = slotCopy.isForce();
        record.unitId = slotCopy.getUnitId();
        record.placementId = slotCopy.getPlacementId();
        adWrapper = new RewardVideoAdImpl(handler, record);
        AdReporter.reportLoad(record);

        record.fetchTime = 0;
        record.eachFetchTime = 0;

        if (!request.bidding) {
            AdReporter.reportRecordCache(record);
        }
        // Only a bidding request whose chain lacks this unit delivers to the chain; all other
        // requests, including bidding without a chain, go to the listener.
        if (request.chain != null && request.bidding && !request.chain.containsUnit(slot.getUnitId())) {
            request.chain.deliver(adWrapper);
        } else {
            if (request.listener != null) {
                request.listener.onLoad(adWrapper);
            }
        }
    }
}
