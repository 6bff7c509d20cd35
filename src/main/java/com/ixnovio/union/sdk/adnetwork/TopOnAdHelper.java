/*
 * Wraps the AnyThink SDK for the union ad layer. init starts the SDK once from an "appId&appKey"
 * string. loadAd builds an interstitial or a rewarded video for a UnionAdSlot and wraps it in a
 * RewardVideoAdImpl. Its listeners turn SDK callbacks into AdReporter events, into AdChain or
 * RewardVideoRequest listener calls, and into calls on the ad's interaction listener. The static
 * initialized flag is the only shared state. loadAd reads it only to pick the error code for a
 * missing slot. The show methods take the SDK objects that a finished load produced.
 */
package com.ixnovio.union.sdk.adnetwork;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.bidding.AdSourceRouter;
import com.ixnovio.union.sdk.chain.AdChain;
import com.ixnovio.union.sdk.core.AdRecord;
import com.ixnovio.union.sdk.core.RewardVideoAdImpl;
import com.ixnovio.union.sdk.core.RewardVideoRequest;
import com.ixnovio.union.sdk.report.AdReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; the only field is the init flag.
 */
public final class TopOnAdHelper {

    /**
     * Set only after ATSDK.init returns without throwing. Once it is true, later init calls return
     * at once, so the first key pair that works is kept.
     */
    private static boolean initialized = false;

    static {
        // Builds a main-looper Handler when the class loads and keeps no reference to it.
        new Handler(Looper.getMainLooper());
    }

    // ids has the form "appId&appKey"
    public static void init(Context context, String ids, boolean debug) {
        // Each early return here skips the init report at the end, so only a well-formed first
        // attempt is ever reported.
        if(TextUtils.isEmpty(ids)) return;
        if(initialized) return;
        if(context == null) return;
        // String.split drops trailing empty pieces. "a&b" gives two parts and passes. "a&" gives
        // one part and returns below. "&b" gives two parts but fails the empty-id check. "a&b&c"
        // gives three parts and returns.
        String[] tmp = ids.split("&");
        if(tmp == null || tmp.length != 2) return;
        String appId = tmp[0];
        String appKey = tmp[1];
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) return;
        // An exception from either SDK call leaves initialized false, so a later init call can try
        // again.
        try {
            ATSDK.setNetworkLogDebug(debug);
            ATSDK.init(context, appId, appKey);
            initialized = true;
        } catch (Exception e) {
            // a failed init is reported below
        }
        // Reports 1 when init succeeded on this call and 0 when it threw. A call skipped because
        // the SDK was already up never gets here.
        AdReporter.reportInit("tpo", initialized ? 1 : 0, "");
    }

    /**
     * Starts an asynchronous load; results arrive through the listener set below, not as a return
     * value. With a chain, a bidding load whose unit has no successor goes to chain.deliver, and
     * other successes go to request.listener. A failure goes to chain.handleFailure, and then to
     * loadNext if that returns false and no successor exists. Without a chain, both success and
     * failure go to the listener. request is dereferenced without a check.
     */
    public static void loadAd(UnionAdSlot slot, RewardVideoRequest request) {
        // A null slot fails at once. The listener gets 60001, and a non-bidding request reports
        // slot id 0 with 60006 when the SDK never initialized, or 60001 otherwise.
        if (slot == null) {
            if (request.listener != null) {
                request.listener.onError(60001, "请求TopOn激励视频广告错误");
            }
            if (request.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "tpo", !initialized ? 60006 : 60001, "");
            }
            return;
        }
        // Reported before any ad object is built, so every load with a slot counts as started,
        // whichever format follows.
        AdReporter.reportLoadStart(slot, "tpo", request.bidding);
        // format 6 is loaded as an interstitial ad
        if(6 == AdSourceRouter.getAdFormat(slot.getSlotId())){
            // Built on the tool's context, not an Activity; the Activity is supplied only at show
            // time.
            ATInterstitial interstitial = new ATInterstitial(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
            // One wrapper type serves both formats. The listener below fills impl.adInfo and
            // forwards playback events to impl's interaction listener.
            final RewardVideoAdImpl impl = new RewardVideoAdImpl(interstitial);
            interstitial.setAdListener(new ATInterstitialListener() {

                // Set by the show callback and read at close to report time on screen. It stays 0
                // until a show callback arrives.
                private long showTime;

                @Override
                public void onInterstitialAdLoaded() {
                    // A loaded callback can still lack top ad info, so the record is built only
                    // when checkAdStatus yields it. Otherwise the load is handled as failure
                    // 60008.
                    if(interstitial != null && interstitial.checkAdStatus() != null && interstitial.checkAdStatus().getATTopAdInfo() != null) {
                        AdRecord record = AdRecord.create(slot.getSlotId(), interstitial.checkAdStatus().getATTopAdInfo());
                        record.appId = slot.getAppId();
                        record.force = slot.isForce();
                        record.tag = request.tag;
                        record.wfSwitch = slot.getWf_switch();
                        // Time since the slot's fetch began. For example, a start at 1000 ms and a
                        // load at 1750 ms gives 750.
                        record.fetchCost = System.currentTimeMillis() - slot.getStartFetchTime();
                        impl.adInfo = record;
                        AdReporter.reportLoaded(record);
                        // Cleared after the loaded report, so reportCached and any later use of
                        // this same record carry zero fetch cost.
                        record.fetchCost = 0;
                        // Only non-bidding loads are reported as cached.
                        if(!request.bidding) {
                            AdReporter.reportCached(record);
                        }
                        if (request.chain != null) {
                            // A bidding result is handed to the chain only when this unit has no
                            // successor. Otherwise, or when not bidding, it goes to the listener.
                            if(request.bidding && !request.chain.hasNext(slot.getUnitId())){
                                request.chain.deliver(impl);
                            } else {
                                if(request.listener != null) {
                                    request.listener.onLoad(impl);
                                }
                            }
                        } else {
                            if(request.listener != null) {
                                request.listener.onLoad(impl);
                            }
                        }
                    } else {
                        if (request.chain != null) {
                            // The next source is loaded only when the chain does not take the
                            // failure and this unit has no successor.
                            if(!request.chain.handleFailure(60008, "tpo interstitial ad is null") && !request.chain.hasNext(slot.getUnitId())) {
                                request.chain.loadNext("tpo");
                            }
                        } else {
                            if(request.listener != null) {
                                request.listener.onError(-1, "请求TPO插屏广告无返回数据");
                            }
                        }
                        if(request.bidding) {
                            slot.getSlotId();
                        } else {
                            AdReporter.reportLoadError(slot.getSlotId(), "tpo", 60008, "");
                        }
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    // Load failures are reported as 60007 with the SDK's full error text, but only
                    // for non-bidding requests.
                    if(request.bidding) {
                        slot.getSlotId();
                    } else {
                        AdReporter.reportLoadError(slot.getSlotId(), "tpo", 60007, adError.getFullErrorInfo());
                    }
                    if (request.chain != null) {
                        if(!request.chain.handleFailure(-1, adError.getFullErrorInfo()) && !request.chain.hasNext(slot.getUnitId())) {
                            request.chain.loadNext("tpo");
                        }
                    } else {
                        if (request.listener != null) {
                            request.listener.onError(-1, adError.getFullErrorInfo());
                        }
                    }
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    // Each interaction callback first merges the callback's ATAdInfo into the
                    // stored record, so the report that follows carries the details of the ad
                    // actually shown.
                    AdRecord.bindAdInfo(impl.getAdInfo(AdTool.adUnionId), atAdInfo);
                    AdReporter.reportClick(impl.getAdInfo(AdTool.adUnionId));
                    if(impl != null && impl.getAdInteractionListener() != null) {
                        impl.getAdInteractionListener().onAdVideoBarClick();
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    AdRecord.bindAdInfo(impl.getAdInfo(AdTool.adUnionId), atAdInfo);
                    AdReporter.reportShow(impl.getAdInfo(AdTool.adUnionId));
                    showTime = System.currentTimeMillis();
                    if(impl != null && impl.getAdInteractionListener() != null) {
                        impl.getAdInteractionListener().onAdShow();
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    AdRecord.bindAdInfo(impl.getAdInfo(AdTool.adUnionId), atAdInfo);
                    // This listener has no reward callback, so close is handled as the reward.
                    // Reward, duration and close are reported in that order, and the interaction
                    // listener gets onRewardVerify(true, 3000, "coin") before onAdClose.
                    AdReporter.reportReward(impl.getAdInfo(AdTool.adUnionId));
                    AdReporter.reportShowDuration(impl.getAdInfo(AdTool.adUnionId), System.currentTimeMillis() - showTime);
                    AdReporter.reportClose(impl.getAdInfo(AdTool.adUnionId));
                    if(impl != null && impl.getAdInteractionListener() != null) {
                        impl.getAdInteractionListener().onRewardVerify(true, 3000, "coin");
                        impl.getAdInteractionListener().onAdClose();
                    }
                    // After a close, the manager is asked to preload video ads again for just this
                    // slot id, with 500L as the first argument.
                    List<Long> adIds = new ArrayList<>();
                    adIds.add(slot.getSlotId());
                    AdManager.get().preLoadWfVideoAd(500L, adIds);
                }

                // No report here; the show callback already records the impression.
                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    AdRecord.bindAdInfo(impl.getAdInfo(AdTool.adUnionId), atAdInfo);
                    AdReporter.reportVideoEnd(impl.getAdInfo(AdTool.adUnionId));
                    if(impl != null && impl.getAdInteractionListener() != null) {
                        impl.getAdInteractionListener().onVideoComplete();
                    }
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    // Playback errors reach only the interaction listener; nothing is reported.
                    if(impl != null && impl.getAdInteractionListener() != null) {
                        impl.getAdInteractionListener().onVideoError();
                    }
                }
            });
            // load returns before any result, and a listener callback runs later. The return keeps
            // format 6 slots out of the rewarded-video path.
            interstitial.load();
            return;
        }
        // Every format other than 6 loads as a rewarded video, with the same success and failure
        // routing as the interstitial path.
        ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        final RewardVideoAdImpl impl = new RewardVideoAdImpl(rewardVideoAd);
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {

            // Set at play start and read at close to report time on screen.
            private long showTime;

            @Override
            public void onRewardedVideoAdLoaded() {
                // Same null check and routing as the interstitial loaded callback; only the
                // failure texts differ.
                if(rewardVideoAd != null && rewardVideoAd.checkAdStatus() != null && rewardVideoAd.checkAdStatus().getATTopAdInfo() != null) {
                    AdRecord record = AdRecord.create(slot.getSlotId(), rewardVideoAd.checkAdStatus().getATTopAdInfo());
                    record.appId = slot.getAppId();
                    record.force = slot.isForce();
                    record.tag = request.tag;
                    record.wfSwitch = slot.getWf_switch();
                    record.fetchCost = System.currentTimeMillis() - slot.getStartFetchTime();
                    impl.adInfo = record;
                    AdReporter.reportLoaded(record);
                    record.fetchCost = 0;
                    if(!request.bidding) {
                        AdReporter.reportCached(record);
                    }
                    if (request.chain != null) {
                        if(request.bidding && !request.chain.hasNext(slot.getUnitId())){
                            request.chain.deliver(impl);
                        } else {
                            if(request.listener != null) {
                                request.listener.onLoad(impl);
                            }
                        }
                    } else {
                        if(request.listener != null) {
                            request.listener.onLoad(impl);
                        }
                    }
                } else {
                    if (request.chain != null) {
                        if(!request.chain.handleFailure(60008, "tpo reward ad is null") && !request.chain.hasNext(slot.getUnitId())) {
                            request.chain.loadNext("tpo");
                        }
                    } else {
                        if(request.listener != null) {
                            request.listener.onError(-1, "请求TPO激励视频广告无返回数据");
                        }
                    }
                    if(request.bidding) {
                        slot.getSlotId();
                    } else {
                        AdReporter.reportLoadError(slot.getSlotId(), "tpo", 60008, "");
                    }
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                // Same failure handling as the interstitial: 60007 is reported for non-bidding
                // loads, then the chain or the listener is notified.
                if(request.bidding) {
                    slot.getSlotId();
                } else {
                    AdReporter.reportLoadError(slot.getSlotId(), "tpo", 60007, adError.getFullErrorInfo());
                }
                if (request.chain != null) {
                    if(!request.chain.handleFailure(-1, adError.getFullErrorInfo()) && !request.chain.hasNext(slot.getUnitId())) {
                        request.chain.loadNext("tpo");
                    }
                } else {
                    if (request.listener != null) {
                        request.listener.onError(-1, adError.getFullErrorInfo());
                    }
                }
            }

            // For rewarded video, play start counts as the show and starts the duration clock.
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                AdRecord.bindAdInfo(impl.getAdInfo(AdTool.adUnionId), atAdInfo);
                AdReporter.reportShow(impl.getAdInfo(AdTool.adUnionId));
                showTime = System.currentTimeMillis();
                if(impl != null && impl.getAdInteractionListener() != null) {
                    impl.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                AdRecord.bindAdInfo(impl.getAdInfo(AdTool.adUnionId), atAdInfo);
                AdReporter.reportVideoEnd(impl.getAdInfo(AdTool.adUnionId));
                if(impl != null && impl.getAdInteractionListener() != null) {
                    impl.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                if(impl != null && impl.getAdInteractionListener() != null) {
                    impl.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                AdRecord.bindAdInfo(impl.getAdInfo(AdTool.adUnionId), atAdInfo);
                AdReporter.reportClick(impl.getAdInfo(AdTool.adUnionId));
                if(impl != null && impl.getAdInteractionListener() != null) {
                    impl.getAdInteractionListener().onAdVideoBarClick();
                }
            }

            // Unlike the interstitial path, the reward is reported when the SDK grants it rather
            // than at close, and the reward name passed is empty.
            @Override
            public void onReward(ATAdInfo atAdInfo) {
                AdRecord.bindAdInfo(impl.getAdInfo(AdTool.adUnionId), atAdInfo);
                AdReporter.reportReward(impl.getAdInfo(AdTool.adUnionId));
                if(impl != null && impl.getAdInteractionListener() != null) {
                    impl.getAdInteractionListener().onRewardVerify(true,3000, "");
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                AdRecord.bindAdInfo(impl.getAdInfo(AdTool.adUnionId), atAdInfo);
                AdReporter.reportClose(impl.getAdInfo(AdTool.adUnionId));
                // Close is reported before duration here, the reverse of the interstitial close
                // order.
                AdReporter.reportShowDuration(impl.getAdInfo(AdTool.adUnionId), System.currentTimeMillis() - showTime);
                if(impl != null && impl.getAdInteractionListener() != null) {
                    impl.getAdInteractionListener().onAdClose();
                }
                List<Long> adIds = new ArrayList<>();
                adIds.add(slot.getSlotId());
                AdManager.get().preLoadWfVideoAd(500L, adIds);
            }
        });
        rewardVideoAd.load();
    }

    /**
     * Pass-through to the SDK; the ad was built on a plain Context, so this Activity is the one it
     * is shown on.
     */
    public static void showRewardVideo(Activity act, ATRewardVideoAd ad) {
        ad.show(act);
    }

    /**
     * Same pass-through for the interstitial built by loadAd's format 6 path.
     */
    public static void showInterstitial(Activity act, ATInterstitial interactionAd) {
        interactionAd.show(act);
    }

    /**
     * Maps the SDK's numeric network firm id to a display name. An id with no case, such as 0 or
     * 4, returns an empty string rather than null.
     */
    public static String getNetworkName(int networkFirmId) {
        switch (networkFirmId) {
            case 1:
                return "Facebook";
            case 2:
                return "Admob";
            case 3:
                return "Inmobi";
            case 6:
                return "Mintegral";
            case 9:
                return "Chartboost";
            case 10:
                return "Tapjoy";
            case 11:
                return "Ironsource";
            case 12:
                return "UnityAds";
            case 13:
                return "Vungle";
            case 14:
                return "Adcolony";
            case 34:
                return "Yandex";
            case 37:
                return "Fyber";
            case 40:
                return "Helium";
            case 50:
                return "Pangle";
            case 59:
                return "Bigo";
            case 66:
                return "Adx";
            case 100895:
                return "Max";
            default:
                return "";
        }
    }
}
