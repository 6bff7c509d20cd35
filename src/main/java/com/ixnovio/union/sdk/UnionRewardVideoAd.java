/*
 * Describes a loaded rewarded video ad. A load delivers one ad, or an error code and message. The
 * ad is shown on an Activity and reports its lifecycle and reward verification to a settable
 * interaction listener. It exposes its AdInfo, source, id, validity, cpm, and cache and sort
 * strings, and can hand back AppLovin MAX rewarded and interstitial ad objects.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ixnovio.union.sdk.ads.AdInfo;

/**
 * Ad1 激励视频
 */
public interface UnionRewardVideoAd {

    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    interface UnionRewardAdInteractionListener {
        void onAdClose();

        void onAdShow();

        void onAdVideoBarClick();

        void onRewardVerify(boolean verify, int amount, String msg);

        void onSkippedVideo();

        void onVideoComplete();

        void onVideoError();
    }

    /**
     * AD信息
     */
    AdInfo getAdInfo();

    UnionRewardAdInteractionListener getAdInteractionListener();

    /**
     * 联盟ID
     */
    String getId();

    /**
     * 数据源
     */
    String source();

    /**
     * 是否有效
     * @return True 有效
     */
    boolean isValid();

    /**
     * 显示激励广告
     */
    void showRewardVideoAd(Activity mActivity);

    /**
     * 广告缓存时间
     */
    String getCacheTime();

    /**
     * 缓存策略
     */
    String getWfSort();

    double getCpm();

    void setCreateTime(long createTime);

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listenerld);

    MaxRewardedAd getMaxRewardAd();

    MaxInterstitialAd getMaxInterstitialAd();

}
