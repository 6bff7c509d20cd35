/*
 * Declares the loading calls for each ad format, each taking a UnionAdSlot. Banner and feed loads
 * return an ad directly, and feed also has an async variant that takes a listener. Draw-video,
 * reward and splash loads report only through listeners, the splash load also takes an
 * invalidTime, and onRelease is the manager's release hook.
 */
package com.ixnovio.union.sdk;

/**
 * Ad1 广告管理类
 */
public interface UnionAdManager {


    /**
     * 加载Banner广告
     */
    UnionBannerAd loadBannerAd(UnionAdSlot unionAdSlot);

    /**
     * 加载drawVideo广告
     */
    void loadDrawVideoAd(UnionAdSlot unionAdSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);
    void loadDrawVideoAdAsync(UnionAdSlot unionAdSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    /**
     * 加载Feed广告
     */
    UnionFeedAd loadFeedAd(UnionAdSlot unionAdSlot);
    void  loadFeedAdAsync(UnionAdSlot unionAdSlot, UnionFeedAd.UnionFeedAdListener listener);

    /** 激励视频*/
    void loadRewardVideoAd(UnionAdSlot adSlot,
                                  String scope,
                                  UnionRewardVideoAd.UnionRewardVideoAdListener listener);

    void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long invalidTime);

    void onRelease();
}
