/*
 * Each load method first reports the real slot with source "adx", then converts the slot and hands
 * adx a listener. Every error that listener sees passes through error(), which tracks it before
 * telling the caller. Reward and splash loads deliver one ad, while feed and draw loads filter
 * their batch and pass it through deliver(). Each wrapped ad gets its own AdInfo built from the
 * slot.
 */
package com.ixnovio.union.sdk.adcolony;

import android.content.Context;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.LiquidDrawVideoAd;
import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.LiquidSplashAd;
import com.ixnovio.adx.sdk.a.ActivityHolder;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionDrawVideoAd;
import com.ixnovio.union.sdk.UnionFeedAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.ads.AdInfo;
import com.ixnovio.union.sdk.ads.AdxDrawVideoAd;
import com.ixnovio.union.sdk.ads.AdxFeedAd;
import com.ixnovio.union.sdk.ads.RewardVideoAdImpl;
import com.ixnovio.union.sdk.ads.SplashAdWrapper;
import com.ixnovio.union.sdk.tracking.AdEventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The union's bridge to the adx SDK: a union slot becomes an adx slot, the adx load runs through
 * AdxManager, and its ads come back wrapped as union ads, tracked as source "adx". A placeholder
 * for a third-party SDK (the adx reply had no ad of its own) counts as no fill. Loaded ads are
 * added to the given list when there is one, and the given listener, when there is one, gets them.
 */
public final class LiquidAdLoader {

    /**
     * The one no-fill code, used both when adx returns only placeholders and when a filtered batch
     * comes out empty.
     */
    private static final int NO_FILL = UnionAdConstant.AdError.NO_AD;

    static LiquidAdSlot toLiquidSlot(UnionAdSlot slot) {
        LiquidAdSlot liquidSlot = new LiquidAdSlot.Builder()
                .setSlotId(slot.getSlotId())
                .setAdCount(slot.getAdCount())
                .setAppInfo(slot.getAppInfo())
                .setWebInfo(slot.getWebInfo())
                .setOrientation(slot.getOrientation())
                .setPlugin(slot.isPlugin())
                .setSupportDeekLink(slot.isSupportDeekLink())
                .build();
        // The user id is set on the built slot rather than through the builder chain.
        liquidSlot.setUserId(slot.getUserId());
        return liquidSlot;
    }

    static AdInfo adInfo(UnionAdSlot slot) {
        // A new object on every call, so ads from one batch never share or overwrite each other's
        // title, image or uuid. The slot's waterfall switch value is stored as bidPrice.
        AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
        adInfo.source = "adx";
        adInfo.isForce = slot.isForce();
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        adInfo.cpm = slot.getCpm();
        adInfo.bidPrice = slot.getWf_switch();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();
        return adInfo;
    }

    public static void loadRewardVideoAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        AdEventTracker.reportRealSlot(slot, "adx");
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(toLiquidSlot(slot), new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The error is reported even with a null listener. The method reference is formed
                // only when a listener exists, because binding listener::onError on null would
                // throw.
                error(slot, listener == null ? null : listener::onError, code, message);
            }

            @Override
            public void onLoad(LiquidRewardVideoAd ad) {
                // Routing through onError means a placeholder is tracked and forwarded like any
                // adx error. Its message is "adx无填充 " followed by the payload.
                if (ad == null || ad.getPayload() != null) {
                    onError(NO_FILL, "adx无填充 " + (ad == null ? "" : ad.getPayload()));
                    return;
                }
                AdInfo adInfo = adInfo(slot);
                // The adx ad's uuid is copied in before the fill report, so that report carries
                // it.
                adInfo.uuid = ad.getUuid();
                AdEventTracker.reportFill(adInfo);
                if (listener != null) {
                    listener.onLoad(new RewardVideoAdImpl(ad, adInfo));
                }
            }
        });
    }

    public static void loadFeedAd(final UnionAdSlot slot, final List<UnionFeedAd> list, final UnionFeedAd.UnionFeedAdListener listener) {
        AdEventTracker.reportRealSlot(slot, "adx");
        AdTool.getAdTool().getAdxManager().loadFeedAd(toLiquidSlot(slot), new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                error(slot, listener == null ? null : listener::onError, code, message);
            }

            @Override
            public void onLoad(List<LiquidFeedAd> ads) {
                // Views are built with the held activity when there is one, otherwise with the SDK
                // context.
                Context context = ActivityHolder.getInstance().getActivity() != null
                        ? ActivityHolder.getInstance().getActivity() : AdTool.getAdTool().getContext();
                List<UnionFeedAd> result = new ArrayList<>();
                // Null ads and placeholders are skipped one by one. For example, a batch of three
                // with one placeholder delivers two ads, each reported as a fill.
                for (LiquidFeedAd ad : ads) {
                    if (ad != null && ad.getPayload() == null) {
                        AdInfo adInfo = adInfo(slot);
                        adInfo.title = ad.getTitle();
                        adInfo.img = ad.getImageUrl();
                        AdEventTracker.reportFill(adInfo);
                        result.add(new AdxFeedAd(ad, adInfo, context));
                    }
                }
                deliver(slot, result, list, listener == null ? null : listener::onLoad, listener == null ? null : listener::onError);
            }
        });
    }

    public static void loadDrawVideoAd(final UnionAdSlot slot, final List<UnionDrawVideoAd> list, final UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        AdEventTracker.reportRealSlot(slot, "adx");
        AdTool.getAdTool().getAdxManager().loadDrawVideoAd(toLiquidSlot(slot), new LiquidDrawVideoAd.DrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                error(slot, listener == null ? null : listener::onError, code, message);
            }

            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                List<UnionDrawVideoAd> result = new ArrayList<>();
                for (LiquidDrawVideoAd ad : ads) {
                    if (ad != null && ad.getPayload() == null) {
                        AdInfo adInfo = adInfo(slot);
                        AdEventTracker.reportFill(adInfo);
                        result.add(new AdxDrawVideoAd(ad, adInfo));
                    }
                }
                deliver(slot, result, list, listener == null ? null : listener::onLoad, listener == null ? null : listener::onError);
            }
        });
    }

    /**
     * The timeout value is handed to the adx splash load unchanged.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        AdEventTracker.reportRealSlot(slot, "adx");
        AdTool.getAdTool().getAdxManager().loadSplashAd(toLiquidSlot(slot), new LiquidSplashAd.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                error(slot, listener == null ? null : listener::onError, code, message);
            }

            @Override
            public void onLoad(LiquidSplashAd ad) {
                AdInfo adInfo = adInfo(slot);
                // The load time is measured from the slot's fetch start only for this fill report.
                // It is then zeroed, so later reports from the same info carry 0.
                adInfo.loadTime = System.currentTimeMillis() - slot.getStartFetchTime();
                AdEventTracker.reportFill(adInfo);
                adInfo.loadTime = 0;
                if (listener != null) {
                    listener.onLoad(new SplashAdWrapper(ad, adInfo));
                }
            }

            // A timeout is forwarded to the caller only; unlike an error, it is not sent to the
            // tracker.
            @Override
            public void onTimeout() {
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        }, timeout);
    }

    /**
     * Callback shapes that let error() and deliver() take any format's listener as a method
     * reference.
     */
    interface ErrorCallback {
        void onError(int code, String message);
    }

    interface LoadCallback<T> {
        void onLoad(List<T> ads);
    }

    /**
     * Reports first and notifies second, so the error is tracked even when no listener was given.
     */
    private static void error(UnionAdSlot slot, ErrorCallback listener, int code, String message) {
        AdEventTracker.reportError(slot.getSlotId(), "adx", code, message);
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    /**
     * An empty batch becomes a single no-fill error. Otherwise the ads are appended to the
     * caller's list, and the listener receives only this batch, not that whole list.
     */
    private static <T> void deliver(UnionAdSlot slot, List<T> ads, List<T> list, LoadCallback<T> listener, ErrorCallback onError) {
        if (ads.isEmpty()) {
            error(slot, onError, NO_FILL, "adx无填充");
            return;
        }
        if (list != null) {
            list.addAll(ads);
        }
        if (listener != null) {
            listener.onLoad(ads);
        }
    }
}
