package com.ixnovio.adx.sdk.base;

import android.text.TextUtils;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.SpHelper;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.tracker.util.log.TrackerLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Wraps a parsed AdSetting. Every lookup below re-checks each level of adSetting.data.getStrategy()
 * for null, so a partial config yields the fallback value instead of throwing.
 */
public final class AdConfig2 {

    public AdSetting adSetting;

    private AdConfig2(AdSetting setting) {
        this.adSetting = setting;
    }

    /**
     * Returns null when the JSON fails to parse or the server code is not 1.
     */
    public static AdConfig2 parse(String data) {
        AdConfig2 adConfig = null;
        try {
            TrackerLog.info("AdConfig", "线上数据解析开始");
            JSONObject jsonObject = new JSONObject(data);
            AdSetting setting = AdSetting.fromJson(jsonObject);
            if (setting != null && setting.code == 1) {
                adConfig = new AdConfig2(setting);
            } else {
                TrackerLog.error("AdConfig", "解析配置错误,服务器返回code不为1");
            }

        } catch (Exception e) {
            TrackerLog.error("AdConfig", "线上数据解析错误,请检查数据格式是否正确:");
            e.printStackTrace();
        }

        return adConfig;
    }

    public static AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource pickWeighted(List<AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource> weights) {
        TrackerLog.error("AdConfig", "进入权重选择方法");
        if (weights == null || weights.size() == 0) {
            TrackerLog.error("AdConfig", "权重:参数为空");
            return null;
        } else {
            TrackerLog.info("AdConfig", "权重方法,当前选择选中的数据是:" + weights.toString());
        }

        double totalWeight = 0;
        for (AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource weight : weights) {
            totalWeight += weight.getWeight();
        }

        // Totals below 1 are raised to 1, so small weights act as probabilities. With weights 0.2
        // and 0.3, p falls in [0,1), and any p above 0.5 leaves the loop without a match and
        // returns null.
        totalWeight = totalWeight < 1 ? 1 : totalWeight;

        // p is in [0, totalWeight). Each weight is subtracted in list order. With weights 2 and 3,
        // p = 3.1 becomes 1.1 and then -1.9, so index 1 is chosen.
        double p = Math.random() * totalWeight;

        int index = -1;
        for (int i = 0; i < weights.size(); i++) {
            p -= weights.get(i).getWeight();
            if (p <= 0) {
                index = i;
                break;
            }
        }

        return index == -1 ? null : weights.get(index);
    }

    /**
     * True only while fewer whole seconds than the matching gap have passed since the stored
     * millisecond timestamp. A missing, empty or non-numeric value, a non-positive timestamp, or
     * no gap for this key all give false.
     */
    public boolean isInImpressGap(String dspKey) {
        if (adSetting != null && adSetting.data != null && adSetting.data.getStrategy() != null && adSetting.data.getStrategy().gaps != null) {
            final String last = SpHelper.getString(AdTool.getAdTool().getContext(), "last_impress_" + dspKey, "");
            TrackerLog.debug("UAD", dspKey + " last " + last);
            try {
                long lastImpress = Long.parseLong(last);
                if (lastImpress <= 0) {
                    return false;
                }
                long current = System.currentTimeMillis();
                // A stored time in the future makes diff negative, which always counts as inside
                // the gap.
                long diff = current - lastImpress;
                for (AdSetting.SettingData.StrategyConfig.Gap gap : adSetting.data.getStrategy().gaps) {
                    if (TextUtils.equals(dspKey, gap.source)) {
                        TrackerLog.debug("UAD", diff / 1000 + " dspInGap " + gap.time);
                        // Integer division truncates. A diff of 4999 ms counts as 4 s, so with
                        // a time of 5 this still returns true. Only the first gap with this key
                        // is used.
                        return diff / 1000 < gap.time;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return false;
    }


    /**
     * The complaint page's URL from the strategy, or "" without one.
     */
    public String getSettingValue() {
        if (null != adSetting && adSetting.data != null && adSetting.data.getStrategy() != null) {
            return this.adSetting.data.getStrategy().getComplainUrl();
        }
        return "";
    }

    /**
     * 获取备用SDK列表中不包含指定渠道的项
     *
     * @param platform 渠道
     */
    public List<String> listExcluding(String platform) {
        // Uses a substring match, so an entry is dropped whenever it contains the platform text
        // anywhere in it. A missing or empty list gives an empty list, never null.
        List<String> blacklist = new ArrayList<>();
        if (null != adSetting) {
            if (null != adSetting.data && adSetting.data.getStrategy() != null) {
                List<String> list = adSetting.data.getStrategy().getBackupSdk();
                if (list != null && list.size() > 0) {
                    blacklist.clear();
                    for (String style : list) {
                        if (!style.contains(platform)) {
                            blacklist.add(style);
                        }
                    }
                }
            }
        }
        return blacklist;
    }
}
