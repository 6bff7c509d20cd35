/*
 * Receives the result of a Pangle app-open (splash) load started by PangleAdLoader.loadSplashAd
 * and sends it either to the ad chain or to the caller's splash listener. A null ad or an SDK
 * error moves an unfinished chain on to its next source; otherwise the listener gets the error,
 * and the failure is reported through AdReporter. A loaded ad gets an AdRecord built from the
 * slot's settings and fetch timings. The record is saved, and the wrapped ad always goes straight
 * to the listener, never to the chain.
 */
package com.ixnovio.union.sdk.adnetwork;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.ad.AdRecord;
import com.ixnovio.union.sdk.ad.BigoSplashResult;
import com.ixnovio.union.sdk.chain.AdChain;
import com.ixnovio.union.sdk.report.AdReporter;

final class AppOpenLoadListener implements PAGAppOpenAdLoadListener {
    /**
     * Fixed at false, so the failure reports in both callbacks always run for splash loads.
     */
    final boolean cacheOnly = false;
    final UnionSplashAd.UnionSplashAdListener listener;
    final String sessionId;
    final UnionAdSlot slot;
    final AdChain chain;

    AppOpenLoadListener(UnionAdSlot slot, AdChain chain, UnionSplashAd.UnionSplashAdListener listener, String sessionId) {
        this.slot = slot;
        this.chain = chain;
        this.listener = listener;
        this.sessionId = sessionId;
    }

    @Override
    public void onAdLoaded(PAGAppOpenAd pagAppOpenAd) {
        // The SDK can report success with no ad; that case is handled as a failure so the chain or
        // the listener still gets an outcome.
        if (pagAppOpenAd == null) {
            if (chain != null && !chain.isFinished()) { // 有广告链、并且没结束，开始轮询
                // The listener is not told here; the chain's next source now owns the request.
                chain.tryNext("pgl");
            } else { // 其它 error
                UnionSplashAd.UnionSplashAdListener listener1 = listener;
                if (listener1 != null) {
                    listener1.onError(-1, "请求TT开屏广告无返回数据");
                }
            }
            if (!cacheOnly) {
                // 第三方sdk数据返回null 上报
                AdReporter.reportFailed(slot.getSlotId(), "pgl",
                        60008, "");
            }
            return;
        }
        AdRecord record = AdRecord.create(slot.getSlotId(), slot.getUnitId(), pagAppOpenAd);
        record.adSource = "pgl";
        record.sessionId = sessionId;
        record.appInfo = slot.getAppInfo();
        record.webInfo = slot.getWebInfo();
        record.cpm = slot.getCpm();
        record.wfSort = slot.getWf_sort();
        record.wfSwitch = slot.getWf_switch();

        record.unitId = slot.getUnitId();
        record.slotUnitId = slot.getUnitId();
        record.validTime = slot.getValid_time();

        // Elapsed milliseconds since the slot's overall and per-attempt fetch starts, e.g. a start
        // of 1000 and a current time of 1450 give 450.
        record.fetchTime = (System.currentTimeMillis() - slot.getStartFetchTime());
        record.eachFetchTime = (System.currentTimeMillis() - slot.getStartEachFetchTime());

        BigoSplashResult ad = new BigoSplashResult(pagAppOpenAd, record);

        // The record is saved with the timings filled in, and then they are reset to 0 on the
        // record that the wrapped ad holds.
        AdReporter.saveRecord(record);
        record.fetchTime = 0;
        record.eachFetchTime = 0;
        // 直接回调返回
        if (listener != null) {
            listener.onLoad(ad);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (!cacheOnly) {
            // 第三方sdk错误 上报
            AdReporter.reportLoadError(slot, "pgl", code + ":" + msg);
        }
        // An SDK error goes to an unfinished chain first; the listener hears it only when there is
        // no chain or the chain has finished.
        if (chain != null && !chain.isFinished()) { // 有广告链、并且没结束，开始轮询
            chain.tryNext("pgl");
        } else {
            UnionSplashAd.UnionSplashAdListener listener = this.listener;
            if (listener != null) {
                listener.onError(code, msg);
            }
        }
    }
}
