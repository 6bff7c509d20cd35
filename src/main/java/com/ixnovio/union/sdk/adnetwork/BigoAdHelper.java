/*
 * Connects the union ad layer to the Bigo ads SDK. It sets the SDK up once, loads reward-video ads
 * (served as interstitials for format 6) and splash ads, and sends win or loss notices to Bigo
 * bids after a bidding round. Every load is rejected with an error callback and a failure report
 * until the SDK's init callback has set the shared static flag, so initialize must run and its
 * callback must fire before any load. Each loaded ad gets an AdRecord with slot, price and timing
 * data; the record is reported as a fill, wrapped, and then handed either to an AdChain's bidding
 * pool or to the caller's listener. Load errors go to the chain, which may move on to the next
 * source, or to the listener when there is no chain.
 */
package com.ixnovio.union.sdk.adnetwork;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.report.AdReporter;
import com.ixnovio.union.sdk.chain.AdChain;
import com.ixnovio.union.sdk.ad.AdRecord;
import com.ixnovio.union.sdk.ad.BigoSplashResult;
import com.ixnovio.union.sdk.ad.RewardVideoAdImpl;
import com.ixnovio.union.sdk.ad.RewardVideoRequest;
import com.ixnovio.union.sdk.bidding.AdSourceRouter;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public final class BigoAdHelper {
    /**
     * Set to true only inside the SDK's init callback and never reset here; every load method
     * checks it first, so requests made before that callback fires fail with code 60006.
     */
    static boolean initialized;

    /**
     * Returns at once when appId is empty or when init has already succeeded; a second call made
     * before the first callback arrives still reaches the SDK because the flag is still false.
     */
    public static void initialize(Context context, String appId, boolean isDebug, String channel, String ruleData) {
        if (TextUtils.isEmpty(appId) || initialized) {
            return;
        }

        try {
            // Debug and channel go straight into the SDK config, and ruleData is passed through
            // unchanged as the "host_rules" extra.
            AdConfig adConfig = new AdConfig.Builder().setAppId(appId)
                    .setDebug(isDebug)
                    .setChannel(channel)
                    .addExtra("host_rules", ruleData)
                    .build();

            // The flag flips only when the SDK reports success asynchronously, so initialize
            // returning does not mean loads will be accepted yet.
            BigoAdSdk.initialize(context, adConfig, new BigoAdSdk.InitListener() {
                @Override
                public void onInitialized() {
                    BigoAdHelper.initialized = true;
                }
            });
        } catch (Exception e) {
            // Initialization failures are ignored; the SDK stays uninitialized.
        }

    }

    /**
     * Loads one ad for a reward slot and answers through the request's listener or its ad chain; a
     * null request returns silently because there is nowhere to send the result.
     */
    public static void loadRewardVideo(final UnionAdSlot adSlot, final RewardVideoRequest rewardRequest) {
        if (rewardRequest == null) return;
        // On rejection the listener always hears 60006, while the load-fail report uses 60006 when
        // the SDK is not ready and 60001 when it is ready but the slot is null, with slot id 0 for
        // a null slot; bidding requests are not reported.
        if (adSlot == null || !initialized) {
            if (rewardRequest.listener != null) {
                rewardRequest.listener.onError(60006,
                        "请求Bigo激励视频广告错误");
            }
            if (!rewardRequest.bidding) {

                AdReporter.reportLoadFail(null == adSlot ? 0 : adSlot.getSlotId(),
                        "bigo",
                        initialized ? 60001 : 60006, "");
            } else {
                if (null != adSlot)
                    adSlot.getSlotId();
            }
            return;
        }
        // Each request asks for exactly one ad.
        adSlot.setAdCount(1);

        // The request is recorded before the format lookup decides which loader to use.
        AdReporter.reportRequest(adSlot, "bigo", rewardRequest.bidding);

        // The format is looked up by slot id; any value other than 6 takes the reward-video loader
        // below.
        int adFormat = AdSourceRouter.getAdFormat(adSlot.getSlotId());

        try {
            // Format 6 is served through the interstitial loader
            if (6 == adFormat) {

                // The SDK's slot id is filled from the union unit id, not from the union slot id.
                InterstitialAdRequest adRequest = new InterstitialAdRequest.Builder().withSlotId(adSlot.getUnitId())
                        .build();
                InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader.Builder().withAdLoadListener(new AdLoadListener() {
                    @Override
                    public void onAdLoaded(@NonNull Ad ad) {
                        InterstitialAd interstitialAd = (InterstitialAd) ad;
                        // A null ad is treated as failure 60008: with a chain, handleError gets
                        // first say and, if it returns false and the unit is still open, the next
                        // source is tried; without a chain the listener gets -1.
                        if (interstitialAd == null) {
                            if (rewardRequest.adChain != null) {
                                if (!rewardRequest.adChain.handleError(60008, "bigo interstitialAd is null")) {
                                    if (!rewardRequest.adChain.isUnitFinished(adSlot.getUnitId())) {
                                        rewardRequest.adChain.loadNext("bigo");
                                    }
                                }
                            } else {
                                if (rewardRequest.listener != null) {
                                    rewardRequest.listener.onError(-1, "请求bigo插屏视频广告无返回数据");
                                }

                            }
                            if (!rewardRequest.bidding) {
                                AdReporter.reportLoadFail(adSlot.getSlotId(),
                                        "bigo",
                                        60008, "");
                            } else {
                                adSlot.getSlotId();
                            }
                            return;
                        }

                        // The record starts from slot id, unit id and the SDK ad, then takes the
                        // request's extra and the slot's app and web info.
                        AdRecord m = AdRecord.create(adSlot.getSlotId(),
                                adSlot.getUnitId(), interstitialAd);
                        m.extra = rewardRequest.extra;
                        m.appInfo = adSlot.getAppInfo();
                        m.webInfo = adSlot.getWebInfo();

                        // Example: a bid price of 1.234 gives ecpm 1234.0 and cpm 1.23, because
                        // the float is formatted to two decimals and parsed back; replacing ","
                        // with "." lets parseDouble read output such as "1,23" from locales that
                        // use a decimal comma. Any exception, such as a missing bid, falls back to
                        // the slot's configured cpm.
                        try {
                            // Switch "2" takes the price from the bid
                            if ("2".equals(adSlot.getWf_switch())) {
                                m.ecpm = interstitialAd.getBid().getPrice() * 1000;
                                m.cpm = Double.parseDouble(String.format("%.2f", (float) interstitialAd.getBid().getPrice()).replace(",", "."));
                            } else {
                                m.cpm = adSlot.getCpm();
                            }
                        } catch (Exception e) {
                            m.cpm = adSlot.getCpm();
                        }
                        m.wfSwitch = adSlot.getWf_switch();
                        m.wfSort = adSlot.getWf_sort();
                        m.validTime = adSlot.getValid_time();
                        // fetchCost is measured from the start of the whole fetch and
                        // eachFetchCost from the start of this attempt, both in milliseconds.
                        m.fetchCost = System.currentTimeMillis() - adSlot.getStartFetchTime();
                        m.eachFetchCost = System.currentTimeMillis() - adSlot
                                .getStartEachFetchTime();
                        m.reqCount = adSlot.getReq_count();
                        m.rtyCount = adSlot.getRty_cn();
                        m.requestUnitId = adSlot.getUnitId();
                        m.unitId = adSlot.getUnitId();
                        // The interstitial is wrapped in the same reward-video type, so callers
                        // handle both loaders alike.
                        RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl(interstitialAd, m);

                        AdReporter.reportFill(m);
                        // The timings are zeroed once reportFill has used them, so later reads of
                        // this record see 0.
                        m.fetchCost = 0;
                        m.eachFetchCost = 0;


                        // The waterfall fill report is sent only outside bidding.
                        if (!rewardRequest.bidding) {
                            AdReporter.reportWaterfallFill(m);
                        }
                        // A bidding ad joins the chain's pool only while the unit is still open;
                        // when the unit is finished, when not bidding, or when there is no chain,
                        // the ad goes straight to the listener.
                        if (rewardRequest.adChain != null && rewardRequest.bidding && !rewardRequest.adChain.isUnitFinished(adSlot.getUnitId())) {
                            rewardRequest.adChain.addBiddingAd(rewardVideoAd);
                        } else if (rewardRequest.listener != null) {
                            rewardRequest.listener.onLoad(rewardVideoAd);
                        }

                    }


                    @Override
                    public void onError(@NonNull AdError adError) {
                        // Outside bidding the error is reported as "code:message"; in bidding mode
                        // nothing is reported.
                        if (!rewardRequest.bidding) {
                            AdReporter.reportLoadError(adSlot, "bigo", adError.getCode() + ":" + adError.getMessage());
                        } else {
                            String error = adError.getCode() + ":" + adError.getMessage();

                        }

                        // When handleError returns true the chain has dealt with the error; when
                        // it returns false, the next source is loaded unless the unit is already
                        // finished.
                        if (rewardRequest.adChain != null) {
                            if (!rewardRequest.adChain.handleError(adError.getCode(), adError.getMessage())) {
                                if (!rewardRequest.adChain.isUnitFinished(adSlot.getUnitId())) {
                                    rewardRequest.adChain.loadNext("bigo");
                                }
                            }
                        } else {
                            if (rewardRequest.listener != null) {
                                rewardRequest.listener.onError(adError.getCode(), adError.getMessage());
                            }
                        }
                    }
                }).build();

                // loadAd starts an asynchronous load; the listener above runs later, using the
                // final adSlot and rewardRequest it captured.
                interstitialAdLoader.loadAd(adRequest);
            } else {
                // This branch repeats the interstitial branch step for step; only the loader and
                // ad types and the null-ad message differ.
                RewardVideoAdRequest adRequest = new RewardVideoAdRequest.Builder().withSlotId(adSlot.getUnitId())
                        .build();
                RewardVideoAdLoader rewardVideoAdLoader = new RewardVideoAdLoader.Builder().withAdLoadListener(new AdLoadListener() {
                    @Override
                    public void onAdLoaded(@NonNull Ad ad) {
                        RewardVideoAd rewardVideoAd = (RewardVideoAd) ad;
                        // Same null handling as above: code 60008 to the chain, -1 to the
                        // listener, and a load-fail report outside bidding.
                        if (rewardVideoAd == null) {
                            if (rewardRequest.adChain != null) {
                                if (!rewardRequest.adChain.handleError(60008, "bigo rewardVideoAd is null")) {
                                    if (!rewardRequest.adChain.isUnitFinished(adSlot.getUnitId())) {
                                        rewardRequest.adChain.loadNext("bigo");
                                    }
                                }
                            } else {
                                if (rewardRequest.listener != null) {
                                    rewardRequest.listener.onError(-1, "请求BG激励视频广告无返回数据");
                                }

                            }
                            if (!rewardRequest.bidding) {
                                AdReporter.reportLoadFail(adSlot.getSlotId(),
                                        "bigo",
                                        60008, "");
                            } else {
                                adSlot.getSlotId();
                            }
                            return;
                        }

                        AdRecord m = AdRecord.create(adSlot.getSlotId(),
                                adSlot.getUnitId(), rewardVideoAd);
                        m.extra = rewardRequest.extra;
                        m.appInfo = adSlot.getAppInfo();
                        m.webInfo = adSlot.getWebInfo();

                        try {
                            // Switch "2" takes the price from the bid
                            if ("2".equals(adSlot.getWf_switch())) {
                                // Same price rule as above: the bid price times 1000 becomes ecpm,
                                // and the price rounded to two decimals becomes cpm.
                                m.ecpm = rewardVideoAd.getBid().getPrice() * 1000;
                                m.cpm = Double.parseDouble(String.format("%.2f", (float) rewardVideoAd.getBid().getPrice()).replace(",", "."));
                            } else {
                                m.cpm = adSlot.getCpm();
                            }
                        } catch (Exception e) {
                            m.cpm = adSlot.getCpm();
                        }
                        m.wfSwitch = adSlot.getWf_switch();
                        m.wfSort = adSlot.getWf_sort();
                        m.validTime = adSlot.getValid_time();
                        m.fetchCost = System.currentTimeMillis() - adSlot.getStartFetchTime();
                        m.eachFetchCost = System.currentTimeMillis() - adSlot
                                .getStartEachFetchTime();
                        m.reqCount = adSlot.getReq_count();
                        m.rtyCount = adSlot.getRty_cn();
                        m.requestUnitId = adSlot.getUnitId();
                        m.unitId = adSlot.getUnitId();
                        // The wrapper gets the same record that has just been filled in, and the
                        // record is reported below.
                        RewardVideoAdImpl rewardVideoAdImpl = new RewardVideoAdImpl(rewardVideoAd, m);

                        AdReporter.reportFill(m);
                        m.fetchCost = 0;
                        m.eachFetchCost = 0;


                        if (!rewardRequest.bidding) {
                            AdReporter.reportWaterfallFill(m);
                        }
                        // Same routing as above: the bidding pool while the unit is open,
                        // otherwise the listener.
                        if (rewardRequest.adChain != null && rewardRequest.bidding && !rewardRequest.adChain.isUnitFinished(adSlot.getUnitId())) {
                            rewardRequest.adChain.addBiddingAd(rewardVideoAdImpl);
                        } else if (rewardRequest.listener != null) {
                            rewardRequest.listener.onLoad(rewardVideoAdImpl);
                        }

                    }


                    @Override
                    public void onError(@NonNull AdError adError) {
                        if (!rewardRequest.bidding) {
                            AdReporter.reportLoadError(adSlot, "bigo", adError.getCode() + ":" + adError.getMessage());
                        } else {
                            String error = adError.getCode() + ":" + adError.getMessage();

                        }
                        // Error routing matches the interstitial branch: the chain decides first
                        // and the listener is used only when there is no chain.
                        if (rewardRequest.adChain != null) {
                            if (!rewardRequest.adChain.handleError(adError.getCode(), adError.getMessage())) {
                                if (!rewardRequest.adChain.isUnitFinished(adSlot.getUnitId())) {
                                    rewardRequest.adChain.loadNext("bigo");
                                }
                            }
                        } else {
                            if (rewardRequest.listener != null) {
                                rewardRequest.listener.onError(adError.getCode(), adError.getMessage());
                            }
                        }

                    }
                }).build();
                // Any exception thrown while the request or loader is built or started is caught
                // below, and no callback is made.
                rewardVideoAdLoader.loadAd(adRequest);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Loads a splash ad. Unlike the reward path there is no try around the loader, the chain is
     * checked with isFinished instead of handleError, and a loaded ad always goes to the listener;
     * isBdding only decides whether failures are reported.
     */
    public static void loadSplash(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener splashAdListener, final AdChain adChain, final String extra, boolean isBdding) {
        // The rejection path uses the same codes as the reward path: 60006 to the listener, and
        // 60006 or 60001 in the report outside bidding.
        if (adSlot == null || !initialized) {
            if (splashAdListener != null) {
                splashAdListener.onError(60006,
                        "请求Bigo开屏视频广告错误");
            }
            if (!isBdding) {

                AdReporter.reportLoadFail(null == adSlot ? 0 : adSlot.getSlotId(),
                        "bigo",
                        initialized ? 60001 : 60006, "");
            } else {
                if (null != adSlot)
                    adSlot.getSlotId();
            }
            return;
        }
        adSlot.setAdCount(1);

        // The splash request report takes no bidding flag, so it is sent in both modes.
        AdReporter.reportSplashRequest(adSlot, "bigo");

        SplashAdRequest splashAdRequest = new SplashAdRequest.Builder().withSlotId(adSlot.getUnitId()).build();


        SplashAdLoader splashAdLoader = new SplashAdLoader.Builder().withAdLoadListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull Ad ad) {
                SplashAd splashAd = (SplashAd) ad;
                if (splashAd == null) {
                    // For a null ad, an unfinished chain tries the next source and the listener is
                    // not told; the listener gets -1 only when there is no chain or the chain is
                    // finished. A 60008 load-fail report is sent outside bidding.
                    if (adChain != null && !adChain.isFinished()) {
                        adChain.loadNext("bigo");
                    } else {
                        if (splashAdListener != null) {
                            splashAdListener.onError(-1, "请求BG开屏视频广告无返回数据");
                        }
                    }
                    if (!isBdding) {
                        AdReporter.reportLoadFail(adSlot.getSlotId(),
                                "bigo",
                                60008, "");
                    } else {
                        adSlot.getSlotId();
                    }
                    return;
                }
                // The record is built from slot and unit ids alone, so adSource and sourceName are
                // set to "bigo" by hand here; the request count is not copied, unlike the reward
                // path.
                AdRecord m = new AdRecord(adSlot.getSlotId(),
                        adSlot.getUnitId());
                m.adSource = "bigo";
                m.sourceName = "bigo";
                m.extra = extra;
                m.appInfo = adSlot.getAppInfo();
                m.webInfo = adSlot.getWebInfo();
                // Same price rule as the reward path, with the same fallback to the slot's cpm on
                // any exception.
                try {
                    // Switch "2" takes the price from the bid
                    if ("2".equals(adSlot.getWf_switch())) {
                        m.ecpm = splashAd.getBid().getPrice() * 1000;
                        m.cpm = Double.parseDouble(String.format("%.2f", (float) splashAd.getBid().getPrice()).replace(",", "."));
                    } else {
                        m.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    m.cpm = adSlot.getCpm();
                }
                m.wfSort = adSlot.getWf_sort();
                m.wfSwitch = adSlot.getWf_switch();
                m.unitId = adSlot.getUnitId();
                m.requestUnitId = adSlot.getUnitId();
                m.validTime = adSlot.getValid_time();
                // Timing is computed the same way as on the reward path and is zeroed again after
                // the fill report.
                m.fetchCost = System.currentTimeMillis() - adSlot.getStartFetchTime();
                m.eachFetchCost = System.currentTimeMillis() - adSlot
                        .getStartEachFetchTime();
                m.rtyCount = adSlot.getRty_cn();
                // The splash ad and its record are wrapped together for the listener.
                BigoSplashResult splashResult = new BigoSplashResult(splashAd, m);
                AdReporter.reportFill(m);
                m.fetchCost = 0;
                m.eachFetchCost = 0;
                if (splashAdListener != null) {
                    splashAdListener.onLoad(splashResult);
                }
            }

            @Override
            public void onError(@NonNull AdError adError) {
                if (!isBdding) {
                    AdReporter.reportLoadError(adSlot, "bigo", adError.getCode() + ":" + adError.getMessage());
                } else {
                    String error = adError.getCode() + ":" + adError.getMessage();
                }

                // An unfinished chain takes over on error and the listener is not told; otherwise
                // the listener gets the SDK's own code and message.
                if (adChain != null && !adChain.isFinished()) {
                    adChain.loadNext("bigo");
                } else {
                    if (splashAdListener != null) {
                        splashAdListener.onError(adError.getCode(), adError.getMessage());
                    }
                }
            }
        }).build();

        // The load runs asynchronously, and the splash listener is called from the callbacks
        // above.
        splashAdLoader.loadAd(splashAdRequest);


    }

    /**
     * Tells the losing Bigo bid who won and at what price. The instanceof test passes whenever
     * either argument is non-null. If the winner has info under AdTool.adUnionId, its cpm and
     * source name are sent and the result is reported; otherwise the slot's average cpm is sent
     * with source "other" and no report is made. The reward-video bid is preferred, and the
     * interstitial bid is used only when there is no reward-video ad.
     */
    public static void notifyRewardVideoLoss(long slotId, UnionRewardVideoAd winRewardAd, UnionRewardVideoAd loseRewardAd) {
        try {
            if ((winRewardAd instanceof UnionRewardVideoAd || loseRewardAd instanceof UnionRewardVideoAd)) {
                if (winRewardAd != null &&
                        winRewardAd.getAdInfo(AdTool.adUnionId) != null
                ) {
                    if (loseRewardAd.getRewardVideoAd() != null) {
                        loseRewardAd.getRewardVideoAd().getBid().notifyLoss(winRewardAd.getAdInfo(AdTool.adUnionId).cpm, winRewardAd.getAdInfo(AdTool.adUnionId).sourceName, 101);
                    } else {
                        if (loseRewardAd.getInterstitialAd() != null) {
                            loseRewardAd.getInterstitialAd().getBid().notifyLoss(winRewardAd.getAdInfo(AdTool.adUnionId).cpm, winRewardAd.getAdInfo(AdTool.adUnionId).sourceName, 101);
                        }
                    }
                    AdReporter.reportBiddingResult("bigo", slotId,
                            winRewardAd.getAdInfo(AdTool.adUnionId),
                            loseRewardAd,
                            "third_bidding_loss");
                } else {
                    // With no usable winner info, the ADX manager's average cpm for this slot is
                    // sent as the winning price.
                    double biddingPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    if (loseRewardAd.getRewardVideoAd() != null) {
                        loseRewardAd.getRewardVideoAd().getBid().notifyLoss(biddingPrice, "other", 101);
                    } else {
                        if (loseRewardAd.getInterstitialAd() != null) {
                            loseRewardAd.getInterstitialAd().getBid().notifyLoss(biddingPrice, "other", 101);
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any exception, including one from a missing bid, is reported as a bidding error
            // under "third_bidding_loss".
            AdReporter.reportBiddingError("bigo", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }

    }

    /**
     * Sends the loss notice to the losing splash ad's Bigo bid, using the winner's cpm and source
     * name when the winner has ad info, and otherwise the slot's average cpm with source "other".
     */
    public static void notifySplashLoss(long slotId, UnionSplashAd winSplashAd, final UnionSplashAd loseSplashAd) {
        try {
            if (winSplashAd != null && winSplashAd.getAdInfo() != null) {
                if (loseSplashAd.getSplashBigoAd() != null) {
                    loseSplashAd.getSplashBigoAd().getBid().notifyLoss(winSplashAd.getAdInfo().cpm, winSplashAd.getAdInfo().sourceName, 101);
                }
            } else {
                // Same fallback price as the reward-video loss path.
                double biddingPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                if (loseSplashAd.getSplashBigoAd() != null) {
                    loseSplashAd.getSplashBigoAd().getBid().notifyLoss(biddingPrice, "other", 101);
                }

            }

            // Unlike the reward-video loss path, the result is reported in both branches, with the
            // winner's ad info and the losing ad.
            AdReporter.reportBiddingResult("bigo", slotId,
                    winSplashAd.getAdInfo(),
                    loseSplashAd,
                    "third_bidding_loss");
        } catch (Exception e) {
            AdReporter.reportBiddingError("bigo", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }

    }


    /**
     * Sends a win notice when the winner has ad info. With a loser, the loser's cpm and source
     * name become the price that was beaten; with no loser, the slot's average cpm and "other" are
     * used. The result is reported even when the winner carries no Bigo splash ad, and nothing is
     * sent or reported when the winner has no ad info.
     */
    public static void notifySplashWin(long slotId, UnionSplashAd winSplashAd, UnionSplashAd loseSplashAd) {

        try {
            if (winSplashAd != null && winSplashAd.getAdInfo() != null) {
                if (winSplashAd.getSplashBigoAd() != null) {
                    if (loseSplashAd != null) {
                        winSplashAd.getSplashBigoAd().getBid().notifyWin(loseSplashAd.getAdInfo().cpm, loseSplashAd.getAdInfo().sourceName);
                    } else {
                        double ecpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        winSplashAd.getSplashBigoAd().getBid().notifyWin(ecpm, "other");

                    }

                }
                AdReporter.reportBiddingResult("bigo", slotId,
                        winSplashAd.getAdInfo(),
                        loseSplashAd,
                        "third_bidding_win");
            }
        } catch (Exception e) {
            // Any exception is reported as a bidding error under "third_bidding_win".
            AdReporter.reportBiddingError("bigo", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }
}
