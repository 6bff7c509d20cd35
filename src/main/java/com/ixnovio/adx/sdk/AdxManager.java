/*
 * Serves as the single process-wide entry point that answers ad-placement questions from one
 * parsed ad configuration and forwards ad loads to AdxHelper. getConfig parses the configuration
 * lazily from the string stored under "ad_config" through SpHelper, falling back to the bundled
 * local_config.json asset. The parsed result stays cached in adConfig until setLocalConfig clears
 * it or updateConfig replaces it. Most lookups walk the strategy's slot list or waterfall list for
 * entries whose sid matches, and return a fixed default when any level of the config is missing.
 * The splash timeout passed to loadSplashAd is remembered, and from then on it overrides
 * getSlotTimeout for every slot.
 */
package com.ixnovio.adx.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixnovio.adx.sdk.a.ActivityHolder;
import com.ixnovio.adx.sdk.a.BrowserLauncher;
import com.ixnovio.adx.sdk.base.AdConfig2;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.model.UserInfo;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;
import com.ixnovio.adx.sdk.tracker.LiquidReportEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings(value = {"unchecked", "deprecation"})
public class AdxManager implements LiquidAdManager {

    // Initialization-on-demand holder: the JVM creates the instance when get() first touches
    // Holder, and class initialization runs only once even with concurrent callers.
    static class Holder {
        private static AdxManager instance = new AdxManager();

        private Holder() {}
    }

    // Every caller receives the same instance, so the cached config and the stored splash timeout
    // are shared process-wide.
    public static AdxManager get() {
        return AdxManager.Holder.instance;
    }

    // Asset name that getJson reads when nothing usable is stored under "ad_config".
    private static final String LOCAL_CONFIG = "local_config.json";

    // Cached parse result. Null means the next getConfig call reads storage again. setLocalConfig
    // resets it to null and updateConfig overwrites it.
    private AdConfig2 adConfig = null;

    // Starts as an empty UserInfo, but setUserInfo assigns whatever UserInfo.parse returns, so if
    // parse gives null, getUserInfo returns null from then on.
    private UserInfo userInfo = new UserInfo();

    // Parses only while adConfig is null and keeps the result of AdConfig2.parse as it is. A
    // stored value that is empty or exactly "{}" (the default when the key is absent) counts as no
    // online config, so the asset file is parsed instead. Callers still null-check the result,
    // since it comes straight from parse.
    private final AdConfig2 getConfig() {
        if (adConfig == null) {
            String conf = SpHelper.getString(AdTool.getAdTool().getContext(), "ad_config", "{}");
            if (!TextUtils.isEmpty(conf) && !TextUtils.equals("{}", conf)) {
                Log.d("AdxManager", "获取配置: 线上配置不为null,开始解析 " + conf);
                adConfig = AdConfig2.parse(conf);
            } else {
                Log.e("AdxManager", "获取配置: 线上配置为null,读取asset默认配置");
                // An unreadable asset makes getJson return an empty string, which is still handed
                // to parse.
                String json = getJson(LOCAL_CONFIG, AdTool.getAdTool().getContext());
                Log.d("AdxManager", "获取本地配置: 开始解析 " + json);
                adConfig = AdConfig2.parse(json);
            }
        }
        return adConfig;
    }

    // Reads an asset with the platform default charset and appends lines without their
    // terminators, so a multi-line JSON file becomes one line. On an IOException it prints the
    // stack trace and returns whatever was read so far, which may be empty.
    private String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager=context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    @Override
    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String chooseAdSource(long slotId) {
        // Returned unchanged when there is no config, no slot with this sid, or no source picked.
        String adType = "ut";
        if (getConfig() != null) {
            AdConfig2 conf = getConfig();
            // Each level of the strategy path is null-checked, so a partial config falls back to
            // the default instead of throwing.
            if (conf.adSetting != null && conf.adSetting.data != null && conf.adSetting.data.getStrategy() != null) {
                List<AdSetting.SettingData.StrategyConfig.SlotConfig> getSlots = conf.adSetting.data.getStrategy().getSlots();
                if (getSlots != null) {
                    for (int i = 0; i < getSlots.size(); i++) {
                        AdSetting.SettingData.StrategyConfig.SlotConfig slotConfig = getSlots.get(i);
                        // Matching slots are tried in list order. A slot whose sources yield no
                        // pick does not end the search, so a later slot with the same sid can
                        // still supply the source.
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            List<AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource> getSources = slotConfig.getSources();
                            // AdConfig2.pickWeighted decides which of the slot's sources is used;
                            // only its id is kept here.
                            AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource chosen = AdConfig2.pickWeighted(getSources);
                            if (null != chosen) {
                                adType = chosen.getId();
                                break;
                            }
                        }
                    }
                }
            }
            Log.d("AdxManager", slotId + " 使用广告源 " + adType);
        }
        return adType;
    }

    @Override
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        // Stays null only when there is no config at all. With a config, a miss falls through to
        // the fixed default below.
        AdTypeInfo adType = null;
        if (getConfig() != null) {
            AdConfig2 conf = getConfig();
            if (conf.adSetting != null && conf.adSetting.data != null && conf.adSetting.data.getStrategy() != null) {
                List<AdSetting.SettingData.StrategyConfig.SlotConfig> getSlots = conf.adSetting.data.getStrategy().getSlots();
                if (getSlots != null) {
                    for (int i = 0; i < getSlots.size(); i++) {
                        AdSetting.SettingData.StrategyConfig.SlotConfig slotConfig = getSlots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            List<AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource> getSources = slotConfig.getSources();
                            AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource chosen = AdConfig2.pickWeighted(getSources);
                            if (null != chosen) {
                                // Copies the picked source's id, video ad type, slot id and pi
                                // together, so the unit id comes from the same pick rather than a
                                // separate lookup.
                                adType = new AdTypeInfo();
                                adType.setSource(chosen.getId());
                                adType.setVideoAdType(chosen.getVideoAdType());
                                adType.setUnitId(chosen.getSlotId());
                                adType.setPlacementId(chosen.getPi());
                                break;
                            }
                        }
                    }
                }

            }
            // With no matching slot or pick, the result is source "mx" with video ad type "rw",
            // and no unit id or placement id is set.
            if (adType == null) {
                //默认申请mx
                adType = new AdTypeInfo();
                adType.setSource("mx");
                adType.setVideoAdType("rw");
            }
            Log.d("AdxManager", slotId + " 使用广告源 " + adType.getSource());

        }
        return adType;
    }

    @Override
    public String getAdUnitId(long slotId, String adSource) {
        // Stays empty when there is no config or no source of a matching slot fits adSource.
        String unitId = "";
        if (getConfig() != null) {
            AdConfig2 conf = getConfig();
            if (conf.adSetting != null && conf.adSetting.data != null && conf.adSetting.data.getStrategy() != null) {
                List<AdSetting.SettingData.StrategyConfig.SlotConfig> getSlots = conf.adSetting.data.getStrategy().getSlots();
                if (getSlots != null) {
                    // Every slot with this sid is scanned. The inner break ends only the source
                    // loop, so a later slot with the same sid can overwrite unitId.
                    for (int i = 0; i < getSlots.size(); i++) {
                        AdSetting.SettingData.StrategyConfig.SlotConfig slotConfig = getSlots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            List<AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource> getSources = slotConfig.getSources();
                            if (getSources != null) {
                                for (int j = 0; j < getSources.size(); j++) {
                                    AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource source = getSources.get(j);
                                    // Ids compare ignoring case, so a request for "TT" matches a
                                    // source with id "tt". The "tts" rule below is case-sensitive
                                    // on both sides.
                                    if (source != null && source.getId().equalsIgnoreCase(adSource)) {
                                        unitId = source.getSlotId();
                                        break;
                                    }
                                    // a "tts" source also serves requests for "tt"
                                    if (source != null && source.getId().equals("tts") && adSource.equals("tt")) {
                                        unitId = source.getSlotId();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return unitId;
    }

    @Override
    public final void setUserInfo(String userInfoGsonStr) {
        // Replaces the previous user info even when parse returns null. In that case the report
        // engine keeps its last value, while the tracker still receives the raw string on every
        // call.
        userInfo = UserInfo.parse(userInfoGsonStr);
        if (userInfo != null) {
            LiquidReportEngine.setUserInfo(userInfo);
        }
        Log.d("AdxManager", "最终上报的json:" + "" + userInfo);
        LiquidAdTracker.onUserAccountEvent(userInfoGsonStr);
    }

    @Override
    public void setDevMode(boolean isDev) {
        // Only sets the static flag on AdxHelper; its effect depends on where AdxHelper reads
        // isDev.
        AdxHelper.isDev = isDev;
    }

    // Debug-only override of the stored configuration. The argument is opened as a file-system
    // path. The file's text is written under "ad_config" and the cache is cleared, so the next
    // getConfig parses it. The word "reset", in any case, instead calls
    // AdxHelper.loadAdConfig(null, true) and drops the cache. An empty argument or a missing file
    // does nothing. Outside debug, only a toast is shown.
    @Override
    public final void setLocalConfig(String assetFilePath) {
        Log.d("AdxManager", AdTool.getAdTool().isDebug() + " _载入本地广告配置文件: " + assetFilePath);
        if (!AdTool.getAdTool().isDebug()) {
            Toast.makeText(AdTool.getAdTool().getContext(), "不能加载。debug 必须是true。", Toast.LENGTH_LONG).show();
        }
        if (AdTool.getAdTool().isDebug() && !TextUtils.isEmpty(assetFilePath)) {
            if ("reset".equalsIgnoreCase(assetFilePath)) {
                AdxHelper.loadAdConfig(null,true);
                adConfig = null;
            } else {
                File dirFile = new File(assetFilePath);
                if (dirFile.exists()) {
                    Log.d("AdxManager", "载入本地广告配置文件: " + assetFilePath);
                    StringBuilder stringBuilder = new StringBuilder();
                    try {
                        //将json数据变成字符串
                        InputStreamReader isr = new InputStreamReader(new FileInputStream(dirFile), "UTF-8");
                        BufferedReader br = new BufferedReader(isr);
                        String mimeTypeLine = null;
                        while ((mimeTypeLine = br.readLine()) != null) {
                            stringBuilder.append(mimeTypeLine);
                        }
                        br.close();
                        String json = stringBuilder.toString();
                        Log.d("AdxManager", "本地广告配置json: " + json);
                        SpHelper.setString(AdTool.getAdTool().getContext(), "ad_config", json);
                        // Clearing the cache after the write is what makes the new text take
                        // effect; otherwise getConfig would keep returning the previous parse.
                        adConfig = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void complaint() {
        if (getConfig() == null) {
            Log.e("AdxManager", "服务端下发配置错误");
            return;
        }
        // The config's getSettingValue supplies the URL, which opens against the activity that
        // ActivityHolder currently holds.
        BrowserLauncher.openUrl(ActivityHolder.getInstance().getActivity(), getConfig().getSettingValue());
    }

    @Override
    public String getIpCountry() {
        if (null == getConfig()) {
            return null;
        }
        // A missing config gives null, but an absent or empty waterfall list gives "".
        // getUnusedText is consulted only when at least one waterfall exists.
        if (getConfig().adSetting == null || getConfig().adSetting.data == null || getConfig().adSetting.data.getStrategy() == null
                || getConfig().adSetting.data.getStrategy().getWaterfalls() == null || getConfig().adSetting.data.getStrategy().getWaterfalls().size() <= 0) {
            return "";
        }
        return getConfig().adSetting.data.getStrategy().getUnusedText();
    }

    @Override
    public String getIpCity() {
        if (null == getConfig()) {
            return null;
        }
        // Uses the same guard as getIpCountry: null with no config, "" with no waterfalls, and
        // otherwise getReservedText.
        if (getConfig().adSetting == null || getConfig().adSetting.data == null || getConfig().adSetting.data.getStrategy() == null
                || getConfig().adSetting.data.getStrategy().getWaterfalls() == null || getConfig().adSetting.data.getStrategy().getWaterfalls().size() <= 0) {
            return "";
        }
        return getConfig().adSetting.data.getStrategy().getReservedText();
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void loadSplashAd(LiquidAdSlot adSlot, LiquidSplashAd.SplashAdListener listener, long timeout) {

        // Stored before any lookup and never cleared in this class, so once a non-zero timeout is
        // passed, getSlotTimeout returns it for every sid.
        splashAdRequestTimeout = timeout;

        // Used when no slot matches. The first matching slot's getWaitTime replaces it: a slot
        // with wait time 2000 gives 2000, while an unknown sid keeps 5000.
        long longWaitTime = 5000;
        AdConfig2 adConfig = getConfig();
        if (adConfig != null) {
            long sid = adSlot.getSlotId();
            if (adConfig.adSetting != null && adConfig.adSetting.data != null && adConfig.adSetting.data.getStrategy() != null) {
                List<AdSetting.SettingData.StrategyConfig.SlotConfig> getSlots = adConfig.adSetting.data.getStrategy().getSlots();
                if (getSlots != null) {
                    for (int i = 0; i < getSlots.size(); i++) {
                        AdSetting.SettingData.StrategyConfig.SlotConfig slotConfig = getSlots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == sid) {
                            longWaitTime = slotConfig.getWaitTime();
                            break;
                        }
                    }
                }
            }


            AdxHelper.loadSplashAd(adSlot, adConfig, listener, longWaitTime);
        } else {
            // Without a config AdxHelper answers with its config error, as for the other formats.
            AdxHelper.loadSplashAd(adSlot, null, listener, longWaitTime);
        }
    }

    // Zero until loadSplashAd runs. While it is zero, getSlotTimeout falls back to the per-slot
    // config.
    private long splashAdRequestTimeout;

    @Override
    public void loadFeedAd(LiquidAdSlot adSlot, LiquidFeedAd.FeedAdListener listener) {
        // Passes getConfig's result as it is, null included.
        AdxHelper.loadFeedAd(adSlot, getConfig(), listener);
    }

    @Override
    public void loadDrawVideoAd(LiquidAdSlot adSlot, LiquidDrawVideoAd.DrawVideoAdListener listener) {
        AdxHelper.loadDrawVideoAd(adSlot, getConfig(), listener);
    }

    @Override
    public void loadRewardVideoAd(LiquidAdSlot adSlot, LiquidRewardVideoAd.RewardVideoAdListener listener) {
        AdxHelper.loadRewardVideoAd(adSlot, getConfig(), listener);
    }

    @Override
    public List<AdSetting.SettingData.StrategyConfig.Waterfall.WaterfallSource> getWfSoList(long slotId) {
        // Returns the sources of the first waterfall whose sid equals slotId. Null covers three
        // cases alike: no config, no waterfalls, and no match.
        if (getConfig() == null) {
            return null;
        }
        if (getConfig().adSetting == null || getConfig().adSetting.data == null || getConfig().adSetting.data.getStrategy() == null
                || getConfig().adSetting.data.getStrategy().getWaterfalls() == null || getConfig().adSetting.data.getStrategy().getWaterfalls().size() <= 0) {
            return null;
        }

        for (int i = 0; i < getConfig().adSetting.data.getStrategy().getWaterfalls().size(); i++) {
            if (getConfig().adSetting.data.getStrategy().getWaterfalls().get(i).getSid() == slotId) {
                return getConfig().adSetting.data.getStrategy().getWaterfalls().get(i).getSources();
            }
        }
        return null;
    }

    @Override
    public AdSetting.SettingData.StrategyConfig.Waterfall.WaterfallSource getWfSoByUnitId(String unitId) {
        if (getConfig() == null) {
            return null;
        }
        if (getConfig().adSetting == null || getConfig().adSetting.data == null || getConfig().adSetting.data.getStrategy() == null
                || getConfig().adSetting.data.getStrategy().getWaterfalls() == null || getConfig().adSetting.data.getStrategy().getWaterfalls().size() <= 0) {
            return null;
        }

        for (int i = 0; i < getConfig().adSetting.data.getStrategy().getWaterfalls().size(); i++) {
            if (getConfig().adSetting.data.getStrategy().getWaterfalls().get(i).getSources() == null || getConfig().adSetting.data.getStrategy().getWaterfalls().get(i).getSources().size() <= 0) {
                continue;
            }
            for (int k = 0; k < getConfig().adSetting.data.getStrategy().getWaterfalls().get(i).getSources().size(); k++) {
                // equals is called on the stored slot id, so a null unitId simply matches nothing.
                if (getConfig().adSetting.data.getStrategy().getWaterfalls().get(i).getSources().get(k).getSlotId().equals(unitId)) {
                    return getConfig().adSetting.data.getStrategy().getWaterfalls().get(i).getSources().get(k);
                }
            }
        }
        return null;
    }

    @Override
    public List<String> getBackupSdkList(String slotId) {
        // A new list on every call. It is empty with no config, and otherwise filled from
        // AdConfig2.listExcluding for the given slot id.
        List<String> sdkList = new ArrayList<>();
        if (getConfig() != null)
            sdkList.addAll(getConfig().listExcluding(slotId));
        return sdkList;
    }

    // Re-parses the stored "ad_config" whenever a context exists, without the cache check in
    // getConfig. An empty stored value leaves adConfig untouched. Unlike getConfig, it neither
    // falls back to the asset nor treats "{}" as absent.
    public void updateConfig() {
        if (AdTool.getAdTool().getContext() != null) {
            String conf = SpHelper.getString(AdTool.getAdTool().getContext(), "ad_config", "");
            Log.d("AdxManager", "updateConfig_ " + "获取配置: 线上配置不为null,开始解析 " + conf);
            if (!TextUtils.isEmpty(conf)) {
                adConfig = AdConfig2.parse(conf);
            }
        }
    }

    @Override
    public boolean isWaterfullEnable() {
        // Returns false when any level is missing; otherwise returns the strategy's getIwEnabled
        // flag.
        if (getConfig() == null) {
            return false;
        }
        if (getConfig().adSetting == null || getConfig().adSetting.data == null || getConfig().adSetting.data.getStrategy() == null) {
            return false;
        }
        return getConfig().adSetting.data.getStrategy().getIwEnabled();
    }

    @Override
    public List<String> getNotSupportSdkList() {
        // Returns null, not an empty list, when the strategy lists nothing. A non-empty list is
        // copied into a new ArrayList, so callers never hold the config's own list.
        List<String> sdkList = null;

        if (getConfig() != null) {
            if (getConfig().adSetting != null && getConfig().adSetting.data != null
                    && getConfig().adSetting.data.getStrategy() != null && getConfig().adSetting.data.getStrategy().getNotSupportSdk() != null
                    && getConfig().adSetting.data.getStrategy().getNotSupportSdk().size() > 0) {
                sdkList = new ArrayList<>();
                sdkList.addAll(getConfig().adSetting.data.getStrategy().getNotSupportSdk());
            }
            Log.d("AdxManager", "不启动SDK列表大小 " + (sdkList == null ? 0 : sdkList.size()));
        }

        return sdkList;
    }

    @Override
    public List<String> getRtb(String sdkName) {
        // An empty list, never null, when there is no config, no dsp list, or no item named
        // sdkName.
        List<String> adTypeList = new ArrayList<>();
        AdSetting.SettingData.StrategyConfig.DspRtb dspRtb = null;
        if (null != getConfig()) {
            if (getConfig() != null && getConfig().adSetting != null && getConfig().adSetting.data != null
                    && getConfig().adSetting.data.getStrategy() != null) {

                dspRtb = getConfig().adSetting.data.getStrategy().getDspRtb();
            }
            if (dspRtb != null && dspRtb.dspList != null && dspRtb.dspList.size() > 0) {
                //遍历
                for (AdSetting.SettingData.StrategyConfig.DspRtb.DspItem dspItem : dspRtb.dspList) {
                    // TextUtils.equals treats two nulls as equal, so a null sdkName matches an
                    // item with a null name. Only the first matching item contributes its source
                    // list.
                    if (TextUtils.equals(dspItem.name, sdkName)) {
                        adTypeList.addAll(dspItem.sourceList);
                        break;
                    }
                }
            }
        }

        return adTypeList;
    }


    @Override
    public boolean dspInGap(String dspId) {
        if (getConfig() != null) {
            // Delegates to AdConfig2.isInImpressGap; returns false without a config.
            return getConfig().isInImpressGap(dspId);
        }
        return false;
    }

    @Override
    public int getSlotPosition(long sid) {
        // Holds the priority of the first slot with this sid; stays 0 when no slot matches or
        // there is no config.
        int position = 0;
        if (getConfig() != null) {
            AdConfig2 conf = getConfig();
            if (conf.adSetting != null && conf.adSetting.data != null && conf.adSetting.data.getStrategy() != null) {
                List<AdSetting.SettingData.StrategyConfig.SlotConfig> getSlots = conf.adSetting.data.getStrategy().getSlots();
                if (getSlots != null) {
                    for (int i = 0; i < getSlots.size(); i++) {
                        AdSetting.SettingData.StrategyConfig.SlotConfig slotConfig = getSlots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == sid) {
                            return slotConfig.getPriority();
                        }
                    }
                }

            }
        }
        return position;
    }

    @Override
    public long getSlotTimeout(long sid) {
        // A splash timeout stored by loadSplashAd wins over the slot's own timeout for every sid,
        // not only the splash slot.
        if (splashAdRequestTimeout != 0) {
            return splashAdRequestTimeout;
        }
        // Used only when no slot matches; otherwise the first matching slot's getTimeout is
        // returned.
        long timeout = 1000;
        if (getConfig() != null) {
            AdConfig2 conf = getConfig();
            if (conf.adSetting != null && conf.adSetting.data != null && conf.adSetting.data.getStrategy() != null) {
                List<AdSetting.SettingData.StrategyConfig.SlotConfig> getSlots = conf.adSetting.data.getStrategy().getSlots();
                if (getSlots != null) {
                    for (int i = 0; i < getSlots.size(); i++) {
                        AdSetting.SettingData.StrategyConfig.SlotConfig slotConfig = getSlots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == sid) {
                            return slotConfig.getTimeout();
                        }
                    }
                }

            }
        }
        return timeout;
    }

    // Compares unitId with source ids inside the first slot matching slotId. It returns the
    // source's wait time on a match, 3000 when a config exists but the slot or source is missing,
    // and 0 with no config. For example, a found slot with no source of that id gives 3000, while
    // a null getConfig() gives 0.
    @Override
    public long getUnitWaitTime(long slotId, String unitId) {
        //默认等待时间
        long defaultWaitTime = 3000;
        if (getConfig() != null) {
            AdConfig2 conf = getConfig();
            if (conf.adSetting != null && conf.adSetting.data != null && conf.adSetting.data.getStrategy() != null) {
                List<AdSetting.SettingData.StrategyConfig.SlotConfig> getSlots = conf.adSetting.data.getStrategy().getSlots();
                if (getSlots != null) {
                    for (int i = 0; i < getSlots.size(); i++) {
                        //找到对应slot
                        AdSetting.SettingData.StrategyConfig.SlotConfig slotConfig = getSlots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            //找到 出价单元
                            for (int j = 0; slotConfig.getSources() != null && j < slotConfig.getSources().size(); j++) {
                                // The comparison is case-sensitive, unlike the id comparisons in
                                // getAdUnitId and getFetchCount.
                                if (slotConfig.getSources().get(j).getId().equals(unitId)) {
                                    //找到对应出价单元,获取等待时间
                                    return slotConfig.getSources().get(j).getWaitTime();
                                }
                            }
                            //最后兜底
                            return defaultWaitTime;
                        }
                    }

                }
            }
            //最后兜底
            return defaultWaitTime;
        }

        // no config available
        return 0;
    }

    // Returns null with no config or with an absent or empty waterfall list, even though the
    // returned getSidBuff value is read from the strategy, not from the waterfalls.
    @Override
    public List<Long> getSlotIdBuff() {
        if (getConfig() == null) {
            return null;
        }
        if (getConfig().adSetting == null || getConfig().adSetting.data == null || getConfig().adSetting.data.getStrategy() == null
                || getConfig().adSetting.data.getStrategy().getWaterfalls() == null || getConfig().adSetting.data.getStrategy().getWaterfalls().size() <= 0) {
            return null;
        }
        return getConfig().adSetting.data.getStrategy().getSidBuff();
    }

    // Reads the frequency cap of the source whose id is "adx" in any case, narrowed from long to
    // int. It returns 1 when there is no such source, no matching slot, or no config. Every
    // matching slot is scanned, so a later slot with the same sid overrides an earlier one.
    @Override
    public int getFetchCount(long slotId) {
        int fetchCount = 1;
        if (getConfig() != null) {
            AdConfig2 conf = getConfig();
            if (conf.adSetting != null && conf.adSetting.data != null && conf.adSetting.data.getStrategy() != null) {
                List<AdSetting.SettingData.StrategyConfig.SlotConfig> getSlots = conf.adSetting.data.getStrategy().getSlots();
                if (getSlots != null) {
                    for (int i = 0; i < getSlots.size(); i++) {
                        AdSetting.SettingData.StrategyConfig.SlotConfig slotConfig = getSlots.get(i);
                        if (slotConfig != null && slotConfig.getSid() == slotId) {
                            List<AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource> getSources = slotConfig.getSources();
                            if (getSources != null) {
                                for (int j = 0; j < getSources.size(); j++) {
                                    AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource chosen = getSources.get(j);
                                    if (null != chosen && chosen.getId().equalsIgnoreCase("adx")) {
                                        fetchCount = (int) chosen.getFrequencyCap();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        return fetchCount;
    }
}
