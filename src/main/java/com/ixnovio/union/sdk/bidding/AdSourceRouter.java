/*
 * Starts ad loads for one slot by sending it to the loader for its source network, and works out a
 * slot's ad format from the digits of its ID. loadBySource fills in a missing unit ID and stamps
 * the fetch start times before it dispatches. Source names are matched without regard to case. A
 * source that matches no loader is reported back to the request listener and to the report channel
 * with error code 60002.
 */
package com.ixnovio.union.sdk.bidding;

import android.text.TextUtils;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.adnetwork.TapjoyRewardManager;
import com.ixnovio.union.sdk.adnetwork.UnityRewardManager;
import com.ixnovio.union.sdk.adnetwork.VungleRewardAd;
import com.ixnovio.union.sdk.report.AdReporter;
import com.ixnovio.union.sdk.request.RewardVideoRequest;

/**
 * Utility for routing ad loads by source and determining ad format from slot ID.
 */
public final class AdSourceRouter {

    /**
     * Parse the ad format from the slot ID.
     * Returns 6 for full-screen video, 2 for reward video.
     */
    public static int getAdFormat(long slotId) {
        // IDs below 2000 are treated as reward video (2) without looking at their digits.
        if (slotId < 2000) {
            return 2;
        }
        try {
            String slotIdStr = String.valueOf(slotId);
            // The fourth digit from the right picks the format: 16100 gives "16100", and charAt(1)
            // is '6', so it returns 6. For 12100 that digit is '2', so it returns 2.
            char formatChar = slotIdStr.charAt(slotIdStr.length() - 4);
            if (formatChar != '2' && formatChar == '6') {
                return 6;
            }
            return 2;
        } catch (Exception e) {
            // Any failure while reading the digits falls back to reward video (2).
            return 2;
        }
    }

    /**
     * Route to the correct ad network loader based on source.
     * Unsupported sources are reported with error code 60002; "fb" is ignored.
     */
    public static void loadBySource(UnionAdSlot unionAdSlot, RewardVideoRequest requestAd) {
        // A null request loads nothing and gets no error callback or report. The slot itself is
        // dereferenced below, so it must be non-null.
        if (requestAd == null) {
            return;
        }

        // liquid-only slots skip the network loaders below
        if (unionAdSlot.isUseLiquidOnly()) {
            // Liquid-only slots go to the liquid loader before the unit ID lookup and the fetch
            // timestamps, so neither is set on this path.
            com.ixnovio.union.sdk.adnetwork.LiquidAdHelper.loadLiquid(unionAdSlot, requestAd);
            return;
        }

        long slotId = unionAdSlot.getSlotId();
        String source = unionAdSlot.getSource();
        Object[] objArr = new Object[2];
        objArr[0] = source;
        objArr[1] = unionAdSlot.getUnitId();

        // An empty unit ID is looked up from the ADX configuration by slot ID and source before
        // any loader reads it.
        if (TextUtils.isEmpty(unionAdSlot.getUnitId())) {
            unionAdSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(unionAdSlot.getSlotId(), source));
        }
        // get ad begin time
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());
        // Both start times are set just before dispatch, so the loader's timing starts here.
        unionAdSlot.setStartEachFetchTime(System.currentTimeMillis());

        // Each test calls equalsIgnoreCase on a constant, so a null source matches no branch and
        // falls through to the unsupported case.
        if ("pgl".equalsIgnoreCase(source)) {
            com.ixnovio.union.sdk.adnetwork.PangleAdLoader.loadRewardOrInterstitialAd(unionAdSlot, requestAd);
        } else if ("bigo".equalsIgnoreCase(source)) {
            com.ixnovio.union.sdk.adnetwork.BigoAdHelper.loadRewardVideo(unionAdSlot, requestAd);
        } else if ("inmb".equalsIgnoreCase(source)) {
            com.ixnovio.union.sdk.adnetwork.InmobiBiddingNotifier.loadRewardVideo(unionAdSlot, requestAd);
        } else if ("mtg".equalsIgnoreCase(source)) {
            com.ixnovio.union.sdk.adnetwork.MintegralAdHelper.loadRewardVideo(unionAdSlot, requestAd);
        } else if ("vg".equalsIgnoreCase(source)) {
            VungleRewardAd.loadRewardAd(unionAdSlot, requestAd);
        } else if ("adc".equalsIgnoreCase(source)) {
            com.ixnovio.union.sdk.adnetwork.AdColonyAdHelper.loadRewardVideo(unionAdSlot, requestAd);
        } else if ("ut".equalsIgnoreCase(source)) {
            UnityRewardManager.loadRewardAd(unionAdSlot, requestAd);
        } else if ("is".equalsIgnoreCase(source)) {
            com.ixnovio.union.sdk.adnetwork.IronSourceAdHelper.loadRewardVideo(unionAdSlot, requestAd);
        } else if ("fb".equalsIgnoreCase(source)) {
            // "fb" has no loader here and is ignored
        } else if ("fyb".equalsIgnoreCase(source)) {
            com.ixnovio.union.sdk.adnetwork.FyberAdapter.loadRewardVideo(unionAdSlot, requestAd);
        } else if ("mx".equalsIgnoreCase(source) || "mxz".equalsIgnoreCase(source)) {
            // The "mx" and "mxz" sources share one loader.
            com.ixnovio.union.sdk.adnetwork.MaxAdHelper.loadRewardVideo(unionAdSlot, requestAd);
        } else if ("tpo".equalsIgnoreCase(source)) {
            com.ixnovio.union.sdk.adnetwork.TopOnAdHelper.loadAd(unionAdSlot, requestAd);
        } else if ("cbt".equalsIgnoreCase(source)) {
            com.ixnovio.union.sdk.adnetwork.ChartboostAdHelper.loadAd(unionAdSlot, requestAd);
        } else if ("kw".equalsIgnoreCase(source)) {
            com.ixnovio.union.sdk.adnetwork.LiquidAdHelper.loadKwai(unionAdSlot, requestAd);
        } else if ("tpj".equalsIgnoreCase(source)) {
            TapjoyRewardManager.loadRewardAd(unionAdSlot, requestAd);
        } else {
            // Unsupported sources, including null, are reported to the listener as 60002 with the
            // source text ("null" for null). They are reported to AdReporter even when there is no
            // listener.
            if (requestAd.listener != null) {
                requestAd.listener.onError(60002, "不支持广告源: " + String.valueOf(source));
            }
            // 上报错误代码
            AdReporter.reportLoadFailed(slotId, source, 60002, source + " " + requestAd.requestDetail);

            Object[] objArr2 = new Object[1];
            objArr2[0] = source;
        }
    }
}
