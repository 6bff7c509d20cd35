/*
 * Connects the Vungle SDK to the mediation waterfall for rewarded video. initSdk starts Vungle on
 * the main thread. loadAd loads the slot's unit id as a placement and reports fill or failure,
 * passing to AdLoader.loadNext while the waterfall has entries. showAd plays the placement that
 * the load stored in AdInfo.extra. Two static fields are shared by every call: timedOut links the
 * loader's timeout callback to the load callbacks, and lastAdStartTime carries the show start time
 * into the exposure report. Because both are static, overlapping loads or shows read and write the
 * same values.
 */
package com.ixnovio.union.sdk.adcolony;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;

import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ads.AdInfo;
import com.ixnovio.union.sdk.ads.RewardVideoAdImpl;
import com.ixnovio.union.sdk.mediation.AdLoader;
import com.ixnovio.union.sdk.tracking.AdEventTracker;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class VungleRewardAdapter {

    /**
     * Resolves to "UAD_LOGVungleRewardAdapter". It is used only for the play callback logs.
     */
    private static final String logTag = "UAD_LOG" + VungleRewardAdapter.class.getSimpleName();

    /**
     * Does nothing for an empty app id or an SDK that is already initialized. The init callbacks
     * only log and change no state, so loadAd depends on Vungle.isInitialized alone.
     */
    public static void initSdk(final Context context, String vgAppId) {
        if (TextUtils.isEmpty(vgAppId) || Vungle.isInitialized()) {
            return;
        }
        final String appId = vgAppId;

        Log.d("UAD_LOG", "Vungle.init initSdk! ");
        InitCallback initializationListener = new InitCallback() {
            @Override
            public void onSuccess() {
                Log.d("UAD_LOG", "Vungle.init onSuccess! ");
            }

            @Override
            public void onError(VungleException throwable) {
                Log.d("UAD_LOG", "Vungle.init onError! " + throwable.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(final String placementId) {
                Log.d("UAD_LOG", "Vungle.init onAutoCacheAdAvailable! " + placementId);
            }
        };

        // Opts out of Android ID use for this SDK session.
        final VungleSettings settings = new VungleSettings.Builder()
                .setAndroidIdOptOut(true)
                .build();

        // Calls init directly on the main thread and posts it there from any other thread. In the
        // posted case, initSdk returns before init has even started.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Vungle.init(appId, context, initializationListener, settings);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Vungle.init(appId, context, initializationListener, settings);
                }
            });
        }
    }

    @MainThread
    public static void loadAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener videoListener,
                              final AdLoader adLoader, final String origin, String wfPath, final boolean bidAd) {

        // A null slot always ends in onError with UNKNOWN_ERROR and an error report under slot id
        // 0.
        if (slot == null) {
            if (videoListener != null) {
                videoListener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求vungle激励视频广告错误");
            }
            long slotId = slot == null ? 0 : slot.getSlotId();
            AdEventTracker.reportError(slotId, "vg", !Vungle.isInitialized() ? UnionAdConstant.AdError.SDK_NOT_INIT : UnionAdConstant.AdError.UNKNOWN_ERROR, "", wfPath);
            Log.e("UAD_LOG", "请求vungle激励视频广告错误 60001");
            return;
        }

        // The real slot is reported before the init check, so a request that falls back is still
        // counted.
        AdEventTracker.reportRealSlot(slot, "vg", wfPath);
        String codeId = slot.getUnitId();
        final AdInfo adInfo = new AdInfo(slot.getSlotId(), codeId);
        adInfo.origin = origin;
        adInfo.appId = slot.getAppId();

        adInfo.source = "vg";
        adInfo.isForce = slot.isForce();
        adInfo.subtitle = wfPath;

        adInfo.cpm = slot.getCpm();
        adInfo.bidPrice = slot.getWf_switch();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();

        // An empty unit id is treated like an uninitialized SDK. The request passes to the next
        // source, or the listener gets SDK_REQ_ERROR. This branch makes no error report.
        if (!Vungle.isInitialized() || TextUtils.isEmpty(slot.getUnitId())) {
            if (adLoader != null && !adLoader.isEmpty()) {
                adLoader.loadNext("vg");
            } else if (videoListener != null) {
                videoListener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "Vungle.init failed ");
            }
            return;
        }

        final UnionRewardVideoAd adImpl = new RewardVideoAdImpl(adInfo, "vg");
        Log.d("UAD_LOG", "Vungle loadAd placementReferenceId=" + slot.getUnitId());

        Vungle.loadAd(slot.getUnitId(), new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementReferenceId) {

                // After a timeout, a late non-bid load is dropped because the waterfall has
                // already moved on. A bid ad is still delivered. Either way the flag is cleared
                // for the next load.
                if (timedOut) {
                    if (!bidAd) {
                        timedOut = false;
                        return;
                    } else {
                        timedOut = false;
                    }
                }

                // Cancelling here stops the timeout from setting the shared flag after a
                // successful answer.
                if (adLoader != null) {
                    adLoader.cancelTimeout();
                }

                // showAd checks and plays the placement id stored in extra.
                adImpl.getAdInfo().extra = placementReferenceId;
                adImpl.setCreateTime(System.currentTimeMillis());
                Log.d("UAD_LOG", placementReferenceId + " vg successfully loaded. ");

                AdEventTracker.reportFill(adInfo);
                // Non-bid ads are reported as shown as soon as they load. Bid ads are not reported
                // here.
                if (!bidAd) {
                    AdEventTracker.reportShow(adInfo);
                }

                if (videoListener != null) {
                    videoListener.onLoad(adImpl);
                }
            }

            @Override
            public void onError(String placementReferenceId, VungleException exception) {
                // Unlike a late load, a late error is dropped for bid and non-bid requests alike,
                // after the flag is cleared.
                if (timedOut) {
                    timedOut = false;
                    return;
                }

                if (adLoader != null) {
                    adLoader.cancelTimeout();
                }

                Log.d("UAD_LOG", placementReferenceId + " Vungle Ad failed to load. " + exception.getLocalizedMessage());

                // The report text includes the placement id and the exception's localized message.
                AdEventTracker.reportError(adInfo.slotId, "vg", UnionAdConstant.AdError.SDK_REQ_ERROR, placementReferenceId + " vungle " + exception.getLocalizedMessage());
                //尝试补余
                if (adLoader != null && !adLoader.isEmpty()) {
                    AdEventTracker.reportWfError(slot, "vg", UnionAdConstant.AdError.SDK_REQ_ERROR, exception.getLocalizedMessage());
                    adLoader.loadNext("vg");
                } else {
                    if (videoListener != null) {
                        videoListener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "请求vungle激励视频广告失败 " + exception.getLocalizedMessage());
                    }
                }
            }
        });

        // Without a loader there is no timeout, and the timedOut flag is never set for this load.
        if (adLoader != null) {
            adLoader.startTimeout("vg", new AdLoader.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    // The flag stays set until the next load or error callback clears it.
                    timedOut = true;
                    AdEventTracker.reportWfError(slot, "vg", UnionAdConstant.AdError.SDK_REQ_ERROR, "Vungle timeout");
                }
            });
        }
    }

    @MainThread
    public  static void showAd(final UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener,  final AdInfo adInfo) {
        // If no playable ad is cached for the stored placement, showAd reports an error and calls
        // onVideoError instead of playing.
        if (!Vungle.canPlayAd(adInfo.extra)) {
            AdEventTracker.reportError(adInfo == null ? 0 : adInfo.slotId, "vg", UnionAdConstant.AdError.SDK_REQ_ERROR, "Vungle can not PlayAd", "");
            if (interactionListener != null) {
                interactionListener.onVideoError();
            }
            return;
        }
        // Plays with sound on and the orientation value 0.
        AdConfig adConfig = new AdConfig();
        adConfig.setMuted(false);
        adConfig.setAdOrientation(0);
        Vungle.playAd(adInfo.extra, adConfig, new PlayAdCallback() {

            // Belongs to this play. It becomes true only through onAdRewarded and is read when the
            // ad ends.
            boolean rewarded = false;

            @Override
            public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                Log.i(logTag, placementReferenceId + " onAdEnd___ " + wasCallToActionClicked + " " + wasSuccessfulView);
                if (interactionListener != null) {
                    interactionListener.onRewardVerify(rewarded, 0, "0");
                    interactionListener.onVideoComplete();
                    interactionListener.onAdClose();
                }
                if (rewarded) {
                    AdEventTracker.reportAdReward(adInfo);
                }
                AdEventTracker.reportAdComplete(adInfo);
                AdEventTracker.reportClose(adInfo);
                // For example, if onAdStart stored 10000 and the ad ends at 45000, the exposure is
                // 35000.
                AdEventTracker.reportExposure(adInfo, System.currentTimeMillis() - lastAdStartTime);

                List<Long> slotIds = new ArrayList<>();
                slotIds.add(adInfo.slotId);
                // The preload is requested with 0 and a one-element list that holds this ad's slot
                // id.
                AdManager.get().preLoadWfVideoAd(0, slotIds);
            }

            // Left empty. All end handling is done in the three-argument onAdEnd.
            @Override
            public void onAdEnd(String placementReferenceId) {
            }

            @Override
            public void onAdClick(String placementReferenceId) {
                if (interactionListener != null) {
                    interactionListener.onAdVideoBarClick();
                }
                AdEventTracker.reportClick(adInfo);
            }

            @Override
            public void onAdRewarded(String placementReferenceId) {
                rewarded = true;
            }

            @Override
            public void onAdLeftApplication(String placementReferenceId) {
            }

            @Override
            public void onError(String placementReferenceId, VungleException exception) {
                Log.i(logTag, "playAd onError___ " + placementReferenceId + " " + exception.toString());
                if (interactionListener != null) {
                    interactionListener.onVideoError();
                }
                AdEventTracker.reportError(adInfo.slotId, "vg", UnionAdConstant.AdError.SDK_REQ_ERROR, exception.getMessage(), "");
            }

            @Override
            public void onAdViewed(String placementReferenceId) {

            }

            @Override
            public void onAdStart(String placementReferenceId) {
                // Stored in the shared static field, which the end callback reads for the exposure
                // duration.
                lastAdStartTime = System.currentTimeMillis();
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                adInfo.cacheTime = adInfo.cacheTime;
                AdEventTracker.reportImpression(adInfo);
            }

            @Override
            public void creativeId(String creativeId) {

            }
        });
    }

    // set when the loader's timeout fires before Vungle answers
    private static boolean timedOut = false;
    /**
     * Holds the start time of the most recent show, starting at 0. A later show overwrites it.
     */
    private static long lastAdStartTime = 0;
}
