package com.ixnovio.union.sdk.adnetwork;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.ads.AdInfo;
import com.ixnovio.union.sdk.tracking.AdEventTracker;
import com.ixnovio.union.sdk.ucad.BannerAdHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges MAX banner callbacks to the union banner listener and reporting. Only load success and
 * load failure do any work.
 */
public final class MaxBannerListener implements MaxAdViewAdListener {

    final UnionBannerAd.UnionBannerAdListener listener;
    final AdInfo record;
    /**
     * Always false, so every successful load also sends the fetch report.
     */
    final boolean skipReport;
    final BannerAdHolder holder;
    final UnionAdSlot slot;

    public MaxBannerListener(UnionBannerAd.UnionBannerAdListener listener, AdInfo record, BannerAdHolder holder,UnionAdSlot slot) {
        this.listener = listener;
        this.record = record;
        this.skipReport = false;
        this.holder = holder;
        this.slot = slot;
    }


    @Override
    public void onAdExpanded(MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {

    }

    /**
     * banner广告展示失败
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // A null ad counts as an empty response. The listener gets -1, and error 60008 is reported
        // against the record's slot id.
        if (ad == null) {
            if (listener != null) {
                listener.onError(-1, "请求banner模版广告无返回数据");
            }
                AdEventTracker.reportError(record.slotId, "mx", 60008, "");
            return;
        }
        final List<UnionBannerAd> adList = new ArrayList<>();
        // The loaded report goes out before loadTime is zeroed, so only it carries the cost.
        AdEventTracker.reportFill(record);
        record.loadTime = 0L;
        if (!skipReport) {
            AdEventTracker.reportShow(record);
        }
        if (listener != null) {
            // The listener always receives a one-item list holding the same holder, even if MAX
            // reloads the banner later.
            adList.add(holder);
            listener.onLoad(adList);
        }
    }

    /**
     * Notifies the listener that the ad view has failed to load.
     *
     * @param adUnitId adUnitId which failed to load an ad.
     * @param error    A {@link MaxError} object containing error information on why an ad failed to load.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        if (listener != null) {
            listener.onError(error.getCode(), error.getMessage());
        }
        // The failure goes both to the listener and to the slot error report, as code and message.
        AdEventTracker.reportError(slot.getSlotId(), "mx", error.getCode(), error.getMessage());
    }

    /**
     * Notifies the listener that the ad was clicked.
     *
     * @param maxAd which has been clicked.
     */
    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {

    }
}
