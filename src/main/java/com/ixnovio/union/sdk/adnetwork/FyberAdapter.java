/*
 * Connects the Fyber Marketplace SDK to the union ad pipeline for rewarded video. initialize
 * starts the SDK and sets a shared flag only when the init callback reports success;
 * loadRewardVideo fails at once until that flag is set. A load builds a spot holding a fullscreen
 * unit controller and a video content controller, wraps the spot in a RewardVideoAdImpl, and
 * routes SDK events to that ad's interaction listener and to AdReporter. A successful request
 * fills an AdRecord from the slot and hands the ad to the request listener. A failure moves on to
 * the request's ad chain while it has sources left, otherwise it calls onError. show2 displays a
 * ready spot, and destroy releases it, which also happens when an ad is dismissed.
 */
package com.ixnovio.union.sdk.adnetwork;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.bidding.AdSourceRouter;
import com.ixnovio.union.sdk.report.AdReporter;
import com.ixnovio.union.sdk.ucad.AdRecord;
import com.ixnovio.union.sdk.ucad.RewardVideoAdImpl;
import com.ixnovio.union.sdk.ucad.RewardVideoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only adapter: the init flag and the impression timestamp are shared by every load in the
 * process.
 */
public final class FyberAdapter {
    /**
     * Becomes true only on a SUCCESSFULLY init status and is never reset. Until that callback
     * arrives, repeated initialize calls reach the SDK again.
     */
    private static boolean initialized = false;


    /**
     * Returns at once for an empty appId or after a successful init. The flag is set
     * asynchronously in the callback, so a load issued before the callback arrives still sees
     * initialized as false and fails.
     */
    public static void initialize(Context context, String appId) {
        if (TextUtils.isEmpty(appId) || initialized)
            return;
        try {
            InneractiveAdManager.initialize(context, appId, new OnFyberMarketplaceInitializedListener() {
                @Override
                public void onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus status) {

                    if (OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY == status) {
                        initialized = true;
                    }
                }
            });

        } catch (Exception e) {
            // initialization failures are ignored
        }
    }

    /**
     * A null request is dropped with no callback at all. Otherwise the outcome arrives later
     * through request.listener (onLoad or onError) or by handing off to request.adChain.
     */
    public static void loadRewardVideo(final UnionAdSlot slot, final RewardVideoRequest request) {
        if (request == null) {
            return;
        }
        // A missing slot or a pending init fails immediately and does not try the chain. The
        // listener always gets 60006. The report uses slot id 0 for a null slot, and 60001 when
        // init had succeeded (so the slot was null), otherwise 60006.
        if (slot == null || !initialized) {
            UnionRewardVideoAd.UnionRewardVideoAdListener callback = request.listener;
            if (callback != null) {
                callback.onError(60006, "请求fyber广告错误");
            }
            if (!request.isFallback) {
                AdReporter.reportError(slot == null ? 0L : slot.getSlotId(), "fyb", initialized ? 60001 : 60006, "");
            }
            return;
        }
        // The slot is set to expect a single ad before the request is reported.
        slot.setAdCount(1);

        AdReporter.reportRequest(slot, "fyb", request.isFallback);

        try {
            // Object graph: spot, then fullscreen unit controller, then video content controller;
            // the SDK listeners are attached to these controllers and to the spot.
            InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
            final InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
            final InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();
            controller.addContentController(videoContentController);
            spot.addUnitController(controller);
            // rewardVideo is created before the request so that every listener below can capture
            // it. Its adInfo stays unset until the success callback assigns the AdRecord, so the
            // reports these listeners send rely on a successful load happening first.
            final RewardVideoAdImpl rewardVideo = new RewardVideoAdImpl(spot);
            videoContentController.setEventsListener(new VideoContentListener() {
                @Override
                public void onCompleted() {
                    // for ad format 6 the reward is granted when the video completes
                    if (AdSourceRouter.getAdFormat(slot.getSlotId()) == 6) {
                        if (rewardVideo != null && rewardVideo.getAdInteractionListener() != null) {
                            rewardVideo.getAdInteractionListener().onRewardVerify(true, 0, "");
                        }
                    }
                    if (rewardVideo != null && rewardVideo.getAdInteractionListener() != null) {
                        rewardVideo.getAdInteractionListener().onVideoComplete();
                    }
                    AdReporter.reportVideoComplete(rewardVideo.getAdInfo(AdTool.adUnionId));
                }

                @Override
                public void onPlayerError() {
                    if (rewardVideo != null && rewardVideo.getAdInteractionListener() != null) {
                        rewardVideo.getAdInteractionListener().onVideoError();
                    }
                    // Playback errors are reported with code 60007 under the loaded record's
                    // codeId, and the app listener gets onVideoError.
                    AdReporter.reportError(rewardVideo.getAdInfo(AdTool.adUnionId).codeId, "fyb", 60007, "Ad Display Failed");
                }

                @Override
                public void onProgress(int totalDuration, int currentPosition) {
                }
            });

            controller.setEventsListener(new InneractiveFullscreenAdEventsListener() {
                @Override
                public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                    // Stored in the shared static so onAdDismissed can compute the show duration;
                    // an impression from any later ad overwrites it.
                    lastImpressionTime = System.currentTimeMillis();

                    if (rewardVideo != null && rewardVideo.getAdInteractionListener() != null) {
                        rewardVideo.getAdInteractionListener().onAdShow();
                    }
                    AdReporter.reportShow(rewardVideo.getAdInfo(AdTool.adUnionId));
                }

                @Override
                public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                    if (rewardVideo != null && rewardVideo.getAdInteractionListener() != null) {
                        rewardVideo.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdReporter.reportClick(rewardVideo.getAdInfo(AdTool.adUnionId));
                }

                @Override
                public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                }

                @Override
                public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                    if (rewardVideo != null && rewardVideo.getAdInteractionListener() != null) {
                        rewardVideo.getAdInteractionListener().onVideoError();
                    }
                    // Display errors use the same 60007 code as player errors, carrying the SDK's
                    // error message instead of a fixed text.
                    AdReporter.reportError(rewardVideo.getAdInfo(AdTool.adUnionId).codeId, "fyb", 60007, adDisplayError.getLocalizedMessage());
                }

                @Override
                public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                    if (rewardVideo != null && rewardVideo.getAdInteractionListener() != null) {
                        rewardVideo.getAdInteractionListener().onAdClose();
                    }
                    // On dismissal the app is notified first, then the spot is destroyed, then
                    // close, dismiss and duration reports are sent. For example, an impression at
                    // 10,000 ms and a dismissal at 40,000 ms report 30,000.
                    FyberAdapter.destroy(inneractiveAdSpot);
                    AdReporter.reportClose(rewardVideo.getAdInfo(AdTool.adUnionId));
                    AdReporter.reportDismiss(rewardVideo.getAdInfo(AdTool.adUnionId));
                    AdReporter.reportShowDuration(rewardVideo.getAdInfo(AdTool.adUnionId), (System.currentTimeMillis() - lastImpressionTime));

                    // A new load is queued for this ad's codeId alone, with 0 passed as the first
                    // argument.
                    List<Long> preLoadCodeIds = new ArrayList<>();
                    preLoadCodeIds.add(rewardVideo.getAdInfo(AdTool.adUnionId).codeId);
                    AdManager.get().preLoadWfVideoAd(0L, preLoadCodeIds);
                }

                @Override
                public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                }
            });

            // The SDK reward event always calls onRewardVerify with the fixed arguments true, 0
            // and an empty string, whatever the ad format.
            controller.setRewardedListener(new InneractiveFullScreenAdRewardedListener() {
                @Override
                public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
                    if (rewardVideo != null && rewardVideo.getAdInteractionListener() != null) {
                        rewardVideo.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                }
            });

            spot.setRequestListener(new InneractiveAdSpot.RequestListener() {
                @Override
                public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                    // A success callback with a null spot is treated as an empty fill: try the
                    // next chain source if one remains, else call onError(-1). A non-fallback
                    // request also reports 60008.
                    if (inneractiveAdSpot == null) {
                        if (request.adChain != null && !request.adChain.isFinished()) {
                            request.adChain.loadNext("fyb");
                        } else {
                            UnionRewardVideoAd.UnionRewardVideoAdListener callback = request.listener;
                            if (callback != null) {
                                callback.onError(-1, "请求fyber广告无返回数据");
                            }
                        }
                        if (!request.isFallback) {
                            AdReporter.reportError(slot.getSlotId(), "fyb", 60008, "");
                        }
                        return;
                    }

                    // The record copies the slot's settings. fetch_cost is the time since the
                    // slot's start fetch time: a start at 1,000 ms and success at 1,450 ms gives
                    // 450.
                    AdRecord record = AdRecord.create(slot.getSlotId(), slot.getUnitId(), inneractiveAdSpot);
                    record.adSourceConfig = request.adSourceConfig;
                    record.appInfo = slot.getAppInfo();
                    record.webInfo = slot.getWebInfo();
                    record.cpm = slot.getCpm();
                    record.force = slot.isForce();
                    record.wf_switch = slot.getWf_switch();
                    record.wf_sort = slot.getWf_sort();
                    record.valid_time = slot.getValid_time();
                    record.fetch_cost = System.currentTimeMillis() - slot.getStartFetchTime();
                    record.req_count = slot.getReq_count();
                    record.slot_id = slot.getUnitId();
                    record.channel_no = slot.getUnitId();
                    record.source_type = "fyb";
                    record.ack_id = "fyb";
                    AdReporter.reportFetch(record);

                    // fetch_cost is reported once through reportFetch, then zeroed before the
                    // record becomes the ad's info, so later reports from this ad carry 0.
                    record.fetch_cost = 0L;
                    // From here on, getAdInfo in the listeners above returns this record.
                    rewardVideo.adInfo = record;
                    if (!request.isFallback) {
                        AdReporter.reportLoaded(record);
                    }

                    UnionRewardVideoAd.UnionRewardVideoAdListener callback = request.listener;
                    if (callback != null) {
                        callback.onLoad(rewardVideo);
                    }
                }

                @Override
                public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                    try {
                        if (!request.isFallback) {
                            AdReporter.reportRequestFail(slot, "fyb", inneractiveErrorCode.toString());
                        }

                        // A failure goes to the chain first; only when there is no chain, or it is
                        // finished, does the app listener get onError(-1) with the SDK error code
                        // as text.
                        if (request.adChain != null && !request.adChain.isFinished()) {
                            request.adChain.loadNext("fyb");
                        } else {
                            UnionRewardVideoAd.UnionRewardVideoAdListener callback = request.listener;
                            if (callback != null) {
                                callback.onError(-1, inneractiveErrorCode.toString());
                            }
                        }
                    } catch (Exception e) {
                        // failures while handling the error are ignored
                    }
                }
            });

            // The request targets the slot's unit id, and its result comes back only through the
            // request listener set above.
            InneractiveAdRequest rewardedVideoRequest = new InneractiveAdRequest(slot.getUnitId());
            spot.requestAd(rewardedVideoRequest);

        } catch (Exception e) {
            // A load that fails to start ends like a failed request: the chain, else onError.
            if (request.adChain != null && !request.adChain.isFinished()) {
                request.adChain.loadNext("fyb");
            } else if (request.listener != null) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // throwing.
                request.listener.onError(-1, String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Written by onAdImpression and read by onAdDismissed; it is one static field for all ads, not
     * a per-ad value, and it is 0 until the first impression.
     */
    static long lastImpressionTime = 0;

    /**
     * Shows only when the spot reports ready; otherwise nothing happens and no callback fires. The
     * cast to the fullscreen controller matches spots built by loadRewardVideo.
     */
    public static void show2(Activity activity, InneractiveAdSpot inneractiveAdSpot) {
        if (inneractiveAdSpot.isReady()) {
            InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) inneractiveAdSpot.getSelectedUnitController();

            controller.show(activity);
        }
    }

    /**
     * Accepts null; loadRewardVideo calls this from onAdDismissed with the dismissed spot.
     */
    public static void destroy(InneractiveAdSpot spot) {
        if (spot != null) {
            spot.destroy();
        }
    }

}
