/*
 * Connects the Tapjoy SDK once per process and loads rewarded placements for ad slots. The static
 * key and connected flag are shared. init stores the key and starts an asynchronous connect, and
 * the flag turns true only in the success callback. loadRewardAd fails at once while not
 * connected, retrying the connect with the current activity for later requests. When connected, it
 * creates a placement whose listener wraps available content in a RewardVideoAdImpl for the
 * request listener, or falls back down the request's ad chain. The same listener forwards show,
 * click and dismiss events to the ad's interaction listener and to AdReporter.
 */
package com.ixnovio.union.sdk.adnetwork;

import android.app.Activity;
import android.text.TextUtils;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.ad.AdRecord;
import com.ixnovio.union.sdk.ad.RewardVideoAdImpl;
import com.ixnovio.union.sdk.ad.RewardVideoRequest;
import com.ixnovio.union.sdk.report.AdReporter;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class TapjoyRewardManager {
    /**
     * Last non-empty key given to init; loadRewardAd reuses it when it retries the connect.
     */
    private static String appKey;

    /**
     * Only the connect success callback sets this, and nothing here clears it.
     */
    static boolean connected;

    /**
     * 初始化
     * @param context
     * @param appKey
     */
    public static void init(final Activity context, final String appKey){
        // The key is kept even when the guard below returns early, so a call with a null activity
        // still remembers it for a later retry.
        if(!TextUtils.isEmpty(appKey)) {
            TapjoyRewardManager.appKey = appKey;
        }
        // connected turns true only inside the asynchronous callback, so calls made before it
        // fires pass this check again.
        if(TextUtils.isEmpty(appKey) || connected|| context == null){
            return;
        }
        try{
            Hashtable<String, Object> connectKeyAndValues = new Hashtable<>();
            connectKeyAndValues.put("TJC_OPTION_ENABLE_LOGGING", "false");
            // Passes the application context rather than the activity itself.
            Tapjoy.connect(context.getApplicationContext(), appKey, connectKeyAndValues, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    connected=true;
                }

                @Override
                public void onConnectFailure() {
                }
            });

        }catch (Exception e){
            // ignore
        }
    }


    /**
     * 加载广告
     * @param slot
     * @param videoRequest
     */
    public static void loadRewardAd(final UnionAdSlot slot, final RewardVideoRequest videoRequest) {
        if(videoRequest==null){
            return;
        }
        // This request fails whether or not the retried connect later succeeds; only later
        // requests can benefit from it.
        if(slot == null || !connected){
            if(!connected) {
                Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                init(activity, appKey);
            }
            // Fallback order: hand over to the next network in the chain tagged "tpj"; if there is
            // no chain or it is exhausted, the listener gets 60006.
            if(videoRequest.adChain != null && !videoRequest.adChain.isExhausted()) {
                videoRequest.adChain.next("tpj");
            } else {
                if(videoRequest.listener != null){
                    videoRequest.listener.onError(60006, "Tapjoy 请求广告错误");
                }
            }
            // Preload failures are not reported. Otherwise the code is 60006 when not connected,
            // or 60001 when connected but the slot is null, e.g. a null slot with connected true
            // reports (0, "tpj", 60001).
            if(videoRequest.preload){
                if( slot != null) {
                    long slotId = slot.getSlotId();
                }
            } else {
                AdReporter.reportError(slot == null? 0: slot.getSlotId(), "tpj", connected? 60001 : 60006, "");
            }
            return;
        }
        slot.setAdCount(1);
        AdReporter.reportRequest(slot, "tpj", videoRequest.preload);
        // Each call builds a new placement and listener, so the fields below hold state for this
        // one load only.
        TJPlacement mVideoPlacement = Tapjoy.getPlacement(slot.getUnitId(), new TJPlacementListener() {
            // Stamped in onContentShow and subtracted in onContentDismiss to give the watch time.
            long showStartTime = 0l;

			// Set only when onRequestSuccess finds content; the show, click and dismiss handlers
			// read it.
			RewardVideoAdImpl rewardAd;
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
                // A success callback without available content is handled as no fill.
                if(tjPlacement!=null && tjPlacement.isContentAvailable()){
                    AdRecord data = new AdRecord(slot.getSlotId(), slot.getUnitId());
                    data.requestId = videoRequest.requestId;
                    data.appInfo = slot.getAppInfo();
                    data.webInfo = slot.getWebInfo();
                    data.source = "tpj";
                    data.adType = "tpj";
                    data.force = slot.isForce();
                    data.cpm = slot.getCpm();
                    data.wfSwitch = slot.getWf_switch();
                    data.wfSort = slot.getWf_sort();
                    data.validTime = slot.getValid_time();
                    // Milliseconds since the slot began fetching, e.g. a start of 1000 and a
                    // current time of 1750 give 750.
                    data.loadTime = (System.currentTimeMillis()-slot.getStartFetchTime());
                    slot.getReq_count();
                    data.rtyCount = slot.getRty_cn();
                    data.unitId = slot.getUnitId();
                    data.placementId = slot.getUnitId();

                    rewardAd = new RewardVideoAdImpl(tjPlacement, data);
					rewardAd.adInfo = data;

                    AdReporter.reportLoaded(data);
                    // Cleared after the loaded report, so the record no longer holds the load
                    // duration when it goes to the cache report and the listener.
                    data.loadTime = (0l);
                    // Cache is reported only for non-preload requests.
                    if(!videoRequest.preload) {
                        AdReporter.reportCache(data);
                    }
                    if (videoRequest.listener != null) {
                        videoRequest.listener.onLoad(rewardAd);
                    }
                }else {
                    // With no placement or no content, fall back to the next network in the chain, or report to
                    // the listener when the chain is absent or exhausted.
                    if(videoRequest.adChain != null && !videoRequest.adChain.isExhausted()) {
                        videoRequest.adChain.next("tpj");
                    } else {
                        if(videoRequest.listener != null){
                            videoRequest.listener.onError(-1, "Tapjoy请求广告无返回数据");
                        }
                    }
                    if(videoRequest.preload){
                        long slotId = slot.getSlotId();
                    }else {
                        // No-content on a non-preload request is reported as 60008.
                        AdReporter.reportError(slot.getSlotId(), "tpj", 60008, "");
                    }}
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                // Any exception here, including one from a null tjError, ends the handler
                // silently, so the chain and listener steps after it do not run.
                try {
                    if(videoRequest.preload){
                        String errorMsg = tjError.code + ":" + tjError.message;
                    }else {
                        AdReporter.reportError(slot, "tpj", tjError.code + ":" + tjError.message);
                    }
                    if(videoRequest.adChain != null && !videoRequest.adChain.isExhausted()) {
                        videoRequest.adChain.next("tpj");
                    } else {
                        if(videoRequest.listener != null){
                            // Without a usable chain, the listener gets Tapjoy's own error code
                            // and message.
                            videoRequest.listener.onError(tjError.code, tjError.message);
                        }
                    }
                } catch (Exception e){
                    // ignore
                }
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                showStartTime = System.currentTimeMillis();
                if(rewardAd!=null && rewardAd.getAdInteractionListener() != null){
                    rewardAd.getAdInteractionListener().onAdShow();
                }
                AdReporter.reportShow(rewardAd.getAdInfo(AdTool.adUnionId));
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                // Dismissal counts as completion, close and reward all at once; the reward is
                // always reported as verified, with amount 0 and an empty name.
                try {
                    if(rewardAd!=null &&  rewardAd.getAdInteractionListener() != null){
                        rewardAd.getAdInteractionListener().onVideoComplete();
                        rewardAd.getAdInteractionListener().onAdClose();
                        rewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    AdReporter.reportVideoComplete(rewardAd.getAdInfo(AdTool.adUnionId));
                    AdReporter.reportVideoClose(rewardAd.getAdInfo(AdTool.adUnionId));
                    AdReporter.reportRewardVerify(rewardAd.getAdInfo(AdTool.adUnionId));
                    AdReporter.reportWatchTime(rewardAd.getAdInfo(AdTool.adUnionId), System.currentTimeMillis()-showStartTime);
                    // After the ad closes, the same slot is queued for a fresh waterfall preload.
                    List<Long> slotIds = new ArrayList<>();
                    slotIds.add(rewardAd.getAdInfo(AdTool.adUnionId).slotId);
                    AdManager.get().preLoadWfVideoAd(0, slotIds);
                } catch (Exception e){
                    // ignore
                }
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
            }

            @Override
            public void onClick(TJPlacement tjPlacement) {
                if (rewardAd != null && rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportVideoClick(rewardAd.getAdInfo(AdTool.adUnionId));
            }
        });
		// If the SDK is not connected at this point, no content request is issued for this
		// placement, although the request was already reported.
		if(Tapjoy.isConnected()) {
			mVideoPlacement.requestContent();
		}
    }

}
