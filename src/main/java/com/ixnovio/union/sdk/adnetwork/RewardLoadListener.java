/*
 * Handles the outcome of a Pangle rewarded-ad load made for a RewardVideoRequest, filling its
 * AdRecord from a clone of the slot taken when the listener is built. A failure goes to the
 * request's chain through handleError and tryNext, or else to its listener. A success becomes an
 * AdRecord tagged "pgl" and wrapped in RewardVideoAdImpl. For a cache-only request, an ad whose
 * request id is already cached under the slot id is dropped; otherwise it is delivered to the
 * chain when one exists and does not contain this unit. All other requests receive the ad through
 * the listener.
 */
package com.ixnovio.union.sdk.adnetwork;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ad.AdRecord;
import com.ixnovio.union.sdk.ad.RewardVideoAdImpl;
import com.ixnovio.union.sdk.ad.RewardVideoRequest;
import com.ixnovio.union.sdk.report.AdReporter;

final class RewardLoadListener implements PAGRewardedAdLoadListener {
    final UnionAdSlot slot;
    final RewardVideoRequest request;
    UnionAdSlot slotCopy;

    RewardLoadListener(UnionAdSlot slot, RewardVideoRequest request) {
        this.slot = slot;
        this.request = request;
        // The record fields are read from this copy, while the chain's containsUnit checks on
        // success and error use the original slot's unit id.
        slotCopy = slot.clone();
    }

    @Override
    public void onAdLoaded(PAGRewardedAd pagRewardedAd) {
        if (pagRewardedAd == null) {
            // The chain advances only if it is unfinished and does not already contain this unit;
            // otherwise the listener gets the no-data error.
            if (request.chain != null && !request.chain.isFinished() && !request.chain.containsUnit(slotCopy.getUnitId())) {
                request.chain.tryNext("pgl");
            } else {
                UnionRewardVideoAd.UnionRewardVideoAdListener listener = request.listener;
                if (listener != null) {
                    listener.onError(-1, "请求PGL激励视频广告无返回数据");
                }
            }
            // The null-data failure is reported with 60008 only for ordinary requests.
            if (!request.cacheOnly) {
                // 第三方sdk数据返回null 上报
                AdReporter.reportFailed(slotCopy.getSlotId(), "pgl",
                        60008, "");
            }
            return;
        }

        AdRecord record = AdRecord.create(slotCopy.getSlotId(), slotCopy.getUnitId(), pagRewardedAd);
        record.sessionId = request.sessionId;
        record.adSource = "pgl";

        record.slotUnitId = slotCopy.getUnitId();
        record.unitId = slotCopy.getUnitId();

        record.appInfo = slotCopy.getAppInfo();
        record.webInfo = slotCopy.getWebInfo();
        try {
            // With wf_switch "2", price and cpm come from the SDK's "price" extra. A comma decimal
            // is turned into a dot before parsing, e.g. "1,25" -> 1.25. A price that is not a
            // Double still gives the cpm but leaves price unset.
            if ("2".equals(slotCopy.getWf_switch())) {
                // cpm is parsed first, so it survives even when the cast below fails. If the extra
                // is missing, String.format yields "null", the parse throws, and cpm stays as
                // AdRecord.create set it.
                record.cpm = Double.parseDouble(String.format("%s", pagRewardedAd.getMediaExtraInfo().get("price")).replace(",", "."));
                record.price = (Double) pagRewardedAd.getMediaExtraInfo().get("price");
            } else {
                record.cpm = slotCopy.getCpm();
            }
        } catch (Exception ignored) {}
        record.wfSwitch = slotCopy.getWf_switch();
        record.wfSort = slotCopy.getWf_sort();
        record.validTime = slotCopy.getValid_time();
        // Elapsed milliseconds since the slot's overall and per-attempt fetch starts, e.g. a start
        // of 2000 and a current time of 2600 give 600.
        record.fetchTime = (System.currentTimeMillis() - slotCopy.getStartFetchTime());
        record.eachFetchTime = (System.currentTimeMillis() - slotCopy.getStartEachFetchTime());
        record.reqCount = slotCopy.getReq_count();
        record.rtyCount = slotCopy.getRty_cn();

        boolean isExistCacheAd = PangleAdLoader.isCachedAd(slotCopy.getSlotId(), pagRewardedAd);

        // When a cache-only load returns an ad whose request id is already cached, the ad is
        // reported but not wrapped or saved. The chain gets error 60007, and it is advanced only
        // if handleError returns false and the unit is not already in the chain.
        if (request.cacheOnly && isExistCacheAd) { // 缓存广告 - 请求成功、但存在相同物料，不缓存到本地；
            AdReporter.reportCached(record);
            if (request.chain != null && !request.chain.handleError(60007,
                    "请求PGL激励视频广告成功、存在相同的物料，不做缓存") && !request.chain.containsUnit(slot.getUnitId())) {
                request.chain.tryNext("pgl");
            }
            return;
        }
        // 激励 / 插屏 对象
        RewardVideoAdImpl ad = new RewardVideoAdImpl(pagRewardedAd, record);

        // The record is saved with the timings filled in, and then they are reset to 0 on the
        // record that the wrapped ad holds.
        AdReporter.saveRecord(record);
        record.fetchTime = 0;
        record.eachFetchTime = 0;
        // 普通广告
        if (!request.cacheOnly) {
            AdReporter.reportNotCached(record);
        }
        // A cache-only request with a chain that lacks this unit hands the ad to the chain. Every
        // other case goes to the listener, including a cache-only request with no chain.
        if (request.chain != null && request.cacheOnly && !request.chain.containsUnit(slot.getUnitId())) { // 缓存请求交给广告链
            request.chain.deliver(ad);
        } else {
            UnionRewardVideoAd.UnionRewardVideoAdListener listener = request.listener;
            if (listener != null) {
                listener.onLoad(ad);
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        if (!request.cacheOnly) {
            // 第三方sdk数据错误 上报
            AdReporter.reportLoadError(slot, "pgl", code + ":" + message);
        }
        // handleError decides first; tryNext runs only when it returns false and the unit is not
        // in the chain. With no chain, the listener gets the SDK's own code and message.
        if (request.chain != null) {
            if (!request.chain.handleError(code, message)) {
                if (!request.chain.containsUnit(slot.getUnitId())) {
                    request.chain.tryNext("pgl");
                }
            }
        } else {
            UnionRewardVideoAd.UnionRewardVideoAdListener listener = request.listener;
            if (listener != null) {
                listener.onError(code, message);
            }
        }
    }

}
