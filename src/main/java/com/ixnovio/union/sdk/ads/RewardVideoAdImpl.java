/*
 * Wraps one loaded reward or interstitial ad from any of several networks behind the
 * UnionRewardVideoAd interface. Each public constructor fixes a source code ("mx", "adc", "adx",
 * or one the caller passes) and keeps the network's ad object when there is one. Vungle,
 * IronSource and Unity need no object because they show by the ids in adInfo. isValid measures age
 * from createTime and, for MAX ads, also asks readiness, while showRewardVideoAd branches on the
 * source code to the matching show call. The Vungle and Unity adapters receive the listener as it
 * stands when show is called, whereas the adx callbacks read the field each time they fire.
 */
package com.ixnovio.union.sdk.ads;

import android.app.Activity;

import com.adcolony.sdk.AdColonyInterstitial;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ironsource.mediationsdk.IronSource;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adcolony.MaxAdHelper;
import com.ixnovio.union.sdk.adcolony.UnityRewardAdapter;
import com.ixnovio.union.sdk.adcolony.VungleRewardAdapter;
import com.ixnovio.union.sdk.tracking.AdEventTracker;
import com.ixnovio.union.sdk.util.BucketResolver;
import com.ixnovio.union.sdk.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The one UnionRewardVideoAd: a loaded reward (or interstitial) ad of any source, with its AdInfo.
 * It stays valid while younger than the ad's valid time, and showing it goes to the source's own
 * show call.
 */
public final class RewardVideoAdImpl implements UnionRewardVideoAd {

    /**
     * Wall-clock milliseconds when the wrapper was built, or whatever setCreateTime stored later;
     * isValid and getCacheTime both measure age from it.
     */
    private long createTime;
    private final AdInfo adInfo;
    /**
     * Code fixed at construction; showRewardVideoAd dispatches on this field, while source()
     * prefers adInfo.source when adInfo is present.
     */
    private final String source;
    /**
     * The network's ad object: a MAX interstitial or rewarded ad, an AdColony interstitial or an
     * adx reward ad. Vungle, IronSource and Unity show by the ids kept in adInfo.
     */
    private final Object ad;
    /**
     * Caller's listener, possibly null; each adx callback checks for null before forwarding to it.
     */
    private UnionRewardAdInteractionListener interactionListener;

    /**
     * Every public constructor funnels here, so createTime always starts at construction time.
     */
    private RewardVideoAdImpl(AdInfo adInfo, String source, Object ad) {
        this.createTime = System.currentTimeMillis();
        this.adInfo = adInfo;
        this.source = source;
        this.ad = ad;
    }

    /**
     * For sources that show by the ids in adInfo; ad stays null, and the given source string alone
     * picks the show branch.
     */
    public RewardVideoAdImpl(AdInfo adInfo, String source) {
        this(adInfo, source, null);
    }

    /**
     * Both MAX ad types share the code "mx"; isValid and the getMax getters tell them apart with
     * instanceof.
     */
    public RewardVideoAdImpl(AdInfo adInfo, MaxInterstitialAd ad) {
        this(adInfo, "mx", ad);
    }

    public RewardVideoAdImpl(AdInfo adInfo, MaxRewardedAd ad) {
        this(adInfo, "mx", ad);
    }

    /**
     * Argument order is ad first, the reverse of the MAX constructors.
     */
    public RewardVideoAdImpl(AdColonyInterstitial ad, AdInfo adInfo) {
        this(adInfo, "adc", ad);
    }

    public RewardVideoAdImpl(LiquidRewardVideoAd ad, AdInfo adInfo) {
        this(adInfo, "adx", ad);
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public String getId() {
        // Null when there is no adInfo.
        return adInfo != null ? adInfo.unitId : null;
    }

    @Override
    public String source() {
        // adInfo.source wins over the constructor's code, so the reported source can differ from
        // the one used to choose the show call.
        return adInfo != null ? adInfo.source : source;
    }

    /**
     * Younger than the ad's valid time (10 minutes when none is set); a MAX ad must also still be
     * ready.
     */
    @Override
    public boolean isValid() {
        // No adInfo or a validTime of zero or less falls back to 600000 ms. Example: validTime 0
        // and an ad created 11 minutes ago gives an age of 660000, which is not below 600000, so
        // the ad is invalid.
        long validTime = adInfo == null || adInfo.validTime <= 0 ? (10 * 60 * 1000) : adInfo.validTime;
        FileLogger.logDebug("UAD_LOG", "isValid time= " + validTime);
        // Strictly less than, so an age exactly equal to validTime is already too old.
        boolean young = System.currentTimeMillis() - createTime < validTime;
        // A MAX ad must be both young and still report isReady from the MAX SDK.
        if (ad instanceof MaxInterstitialAd) {
            return young && ((MaxInterstitialAd) ad).isReady();
        }
        if (ad instanceof MaxRewardedAd) {
            return young && ((MaxRewardedAd) ad).isReady();
        }
        return young;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // Comparisons ignore case, so "MX" also matches; a code that matches no branch shows
        // nothing and fires no callback.
        if ("mx".equalsIgnoreCase(source)) {
            // The raw object is handed over, so MaxAdHelper deals with both the interstitial and
            // the rewarded MAX type.
            MaxAdHelper.showAd2(ad);
        } else if ("vg".equalsIgnoreCase(source)) {
            VungleRewardAdapter.showAd(interactionListener, adInfo);
        } else if ("adc".equalsIgnoreCase(source)) {
            ((AdColonyInterstitial) ad).show();
        } else if ("is".equalsIgnoreCase(source)) {
            // IronSource shows by unit id, and the slot's bucket decides whether the interstitial
            // or the rewarded call is used.
            if (BucketResolver.resolveBucket(adInfo.slotId) == UnionAdConstant.VAD_TYPE_Interstitial) {
                IronSource.showISDemandOnlyInterstitial(adInfo.unitId);
            } else {
                IronSource.showISDemandOnlyRewardedVideo(adInfo.unitId);
            }
        } else if ("ut".equalsIgnoreCase(source)) {
            // Unity is the only adapter that is given the Activity.
            UnityRewardAdapter.showAd(activity, interactionListener, adInfo);
        } else if ("adx".equalsIgnoreCase(source)) {
            LiquidRewardVideoAd rewardAd = (LiquidRewardVideoAd) ad;
            // The adx ad's listener is replaced on every show. Each callback first forwards to the
            // caller's listener, if one is set, and then reports the matching tracking event with
            // this adInfo.
            rewardAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
                @Override
                public void onAdClick(int clickType) {
                    if (interactionListener != null) {
                        interactionListener.onAdVideoBarClick();
                    }
                    AdEventTracker.reportClick(adInfo);
                }

                @Override
                public void onAdClose() {
                    if (interactionListener != null) {
                        interactionListener.onAdClose();
                    }
                    AdEventTracker.reportClose(adInfo);
                    // After a close the same slot is queued for a fresh waterfall preload, so a
                    // next ad can be ready for it.
                    List<Long> slotIds = new ArrayList<>();
                    slotIds.add(adInfo.slotId);
                    AdManager.get().preLoadWfVideoAd(0, slotIds);
                }

                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow();
                    }
                    AdEventTracker.reportImpression(adInfo);
                }

                @Override
                public void onRewardVerify() {
                    if (interactionListener != null) {
                        // adx reward verification carries no amount or name, so it is forwarded as
                        // verified with 0 and an empty string.
                        interactionListener.onRewardVerify(true, 0, "");
                    }
                    AdEventTracker.reportAdReward(adInfo);
                }

                @Override
                public void onVideoComplete() {
                    if (interactionListener != null) {
                        interactionListener.onVideoComplete();
                    }
                    AdEventTracker.reportAdComplete(adInfo);
                }
            });
            // Shown only after the listener is installed, so the first show callback already
            // reaches it.
            rewardAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds as text, using integer division; an age of 90500 ms gives "90".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public String getWfSort() {
        // Empty string rather than null when there is no adInfo.
        return adInfo != null ? adInfo.wfSort : "";
    }

    @Override
    public double getCpm() {
        // 0 when there is no adInfo.
        return adInfo != null ? adInfo.cpm : 0;
    }

    @Override
    public void setCreateTime(long createTime) {
        // Moves the age base, which changes both isValid and getCacheTime from then on.
        this.createTime = createTime;
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public MaxRewardedAd getMaxRewardAd() {
        // Null unless the wrapped object is a MaxRewardedAd, so "mx" interstitials and all other
        // sources return null.
        return ad instanceof MaxRewardedAd ? (MaxRewardedAd) ad : null;
    }

    @Override
    public MaxInterstitialAd getMaxInterstitialAd() {
        return ad instanceof MaxInterstitialAd ? (MaxInterstitialAd) ad : null;
    }
}
