package com.ixnovio.union.sdk.adapter;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ads.AdInfo;
import com.ixnovio.union.sdk.mediation.AdLoader;
import com.ixnovio.union.sdk.tracking.AdEventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * What the IronSource callbacks of one instance id do, for both ad formats: a load result goes to
 * the loader chain and the caller, a show event to the ad's interaction listener and the tracker.
 * The adapter keeps the caller's listener and the ad of the current request until it is released.
 */
abstract class IronSourceAdapter {

    private UnionRewardVideoAd.UnionRewardVideoAdListener adListener;
    private UnionRewardVideoAd rewardVideoAd;

    public void setAdListener(UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        adListener = listener;
    }

    public abstract AdLoader getAdInfo();

    public abstract void setAdInfo(AdLoader info);

    /**
     * After a timeout the loader chain has moved on, so a late result of this request goes nowhere.
     */
    public void release() {
        adListener = null;
        rewardVideoAd = null;
    }

    public void setRewardVideoAd(UnionRewardVideoAd ad) {
        rewardVideoAd = ad;
    }

    final void onReady(String instanceId) {
        if (getAdInfo() != null) {
            getAdInfo().cancelTimeout();
        }
        if (rewardVideoAd == null) {
            return;
        }
        rewardVideoAd.getAdInfo().extra = instanceId;
        rewardVideoAd.setCreateTime(System.currentTimeMillis());
        AdEventTracker.reportFill(rewardVideoAd.getAdInfo());
        if (adListener != null) {
            adListener.onLoad(rewardVideoAd);
        }
    }

    final void onLoadFailed(IronSourceError error) {
        AdLoader loader = getAdInfo();
        if (loader != null) {
            loader.cancelTimeout();
        }
        if (rewardVideoAd == null) {
            return;
        }
        String message = error == null ? "" : error.getErrorCode() + ":" + error.getErrorMessage();
        AdEventTracker.reportError(rewardVideoAd.getAdInfo().slotId, "is", UnionAdConstant.AdError.SDK_REQ_ERROR, message);
        if (loader != null && !loader.isEmpty()) {
            loader.loadNext("is");
        } else if (adListener != null) {
            adListener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "请求IronSource激励视频广告失败 " + message);
        }
    }

    final void onOpened() {
        if (listener() != null) {
            listener().onAdShow();
        }
        AdEventTracker.reportImpression(adInfo());
    }

    final void onClicked() {
        if (listener() != null) {
            listener().onAdVideoBarClick();
        }
        AdEventTracker.reportClick(adInfo());
    }

    /**
     * The reward comes when the video has been watched, so it also stands for completion.
     */
    final void onRewarded() {
        if (listener() != null) {
            listener().onRewardVerify(true, 0, "");
            listener().onVideoComplete();
        }
        AdEventTracker.reportAdReward(adInfo());
        AdEventTracker.reportAdComplete(adInfo());
    }

    final void onShowFailed(IronSourceError error) {
        if (listener() != null) {
            listener().onVideoError();
        }
        AdEventTracker.reportError(adInfo() == null ? 0 : adInfo().slotId, "is", UnionAdConstant.AdError.SDK_REQ_ERROR,
                error == null ? "" : error.getErrorMessage(), "");
    }

    /**
     * An interstitial has no reward callback, so its close also stands for completion and reward.
     */
    final void onClosed(boolean completesOnClose) {
        UnionRewardVideoAd.UnionRewardAdInteractionListener listener = listener();
        if (listener != null) {
            if (completesOnClose) {
                listener.onVideoComplete();
                listener.onRewardVerify(true, 0, "");
            }
            listener.onAdClose();
        }
        AdEventTracker.reportClose(adInfo());
        if (adInfo() != null) {
            List<Long> slotIds = new ArrayList<>();
            slotIds.add(adInfo().slotId);
            AdManager.get().preLoadWfVideoAd(0, slotIds);
        }
    }

    private UnionRewardVideoAd.UnionRewardAdInteractionListener listener() {
        return rewardVideoAd == null ? null : rewardVideoAd.getAdInteractionListener();
    }

    private AdInfo adInfo() {
        return rewardVideoAd == null ? null : rewardVideoAd.getAdInfo();
    }
}
