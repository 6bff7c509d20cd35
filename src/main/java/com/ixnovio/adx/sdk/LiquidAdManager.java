/*
 * Contract for a component that picks ad sources and units by slot id and loads splash, feed,
 * reward-video and draw-video ads, reporting through each ad type's listener interface. Besides
 * loading, it exposes waterfall and backup-source lookups, per-slot timeouts and wait times, user
 * and location info, and setters for dev mode, local configuration and user info.
 */
package com.ixnovio.adx.sdk;

import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.model.UserInfo;

import java.util.List;

public interface LiquidAdManager {

    String getAdUnitId(long slotId, String sdk);

    long getSlotTimeout(long slotId);

    String chooseAdSource(long slotId);

    List<String> getBackupSdkList(String sdk);

    List<Long> getSlotIdBuff();

    AdTypeInfo chooseAdTypeInfo(long slotId);

    long  getUnitWaitTime(long slotId , String sdk);

    List<String> getRtb(String sdk);

    /**
     * Waterfall sources are listed per slot, and getWfSoByUnitId goes the other way, from a unit
     * id back to its source entry.
     */
    List<AdSetting.SettingData.StrategyConfig.Waterfall.WaterfallSource> getWfSoList(long slotId);

    AdSetting.SettingData.StrategyConfig.Waterfall.WaterfallSource getWfSoByUnitId(String unitId);

    String getVersionName();

    String getIpCity();

    String getIpCountry();

    UserInfo getUserInfo();

    boolean isWaterfullEnable();

    boolean dspInGap(String adSource);

    int getFetchCount(long slotId);

    /**
     * Only the splash loader takes a timeout argument, and SplashAdListener is likewise the only
     * load listener with an onTimeout callback.
     */
    void loadSplashAd(LiquidAdSlot adSlot, LiquidSplashAd.SplashAdListener listener, long timeout);

    void loadFeedAd(LiquidAdSlot adSlot, LiquidFeedAd.FeedAdListener listener);

    void loadRewardVideoAd(LiquidAdSlot adSlot, LiquidRewardVideoAd.RewardVideoAdListener listener);

    void loadDrawVideoAd(LiquidAdSlot adSlot, LiquidDrawVideoAd.DrawVideoAdListener listener);

    void complaint();

    void setDevMode(boolean mode);

    void setLocalConfig(String data);

    List<String> getNotSupportSdkList();

    int getSlotPosition(long slotId);

    void setUserInfo(String userInfo);
}
