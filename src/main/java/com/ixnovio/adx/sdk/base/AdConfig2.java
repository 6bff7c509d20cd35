package com.ixnovio.adx.sdk.base;

import android.text.TextUtils;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.SpHelper;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.tracker.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps a parsed AdSetting. Every lookup below re-checks each level of setting.config.getData()
 * for null, so a partial config yields the fallback value instead of throwing.
 */
public final class AdConfig2 {

    public AdSetting setting;

    private AdConfig2(AdSetting setting) {
        this.setting = setting;
    }

    /**
     * Returns null when the JSON fails to parse or the server code is not 1. The config is created
     * before apply() runs, so if apply() throws, the caught exception still leaves a non-null
     * config to return.
     */
    public static AdConfig2 parseConfig(String data) {
        AdConfig2 adConfig = null;
        try {
            Logger.TrackerLog.info("AdConfig", "线上数据解析开始");
            JSONObject jsonObject = new JSONObject(data);
            AdSetting setting = AdSetting.parse(jsonObject);
            if (setting != null && setting.code == 1) {
                adConfig = new AdConfig2(setting);
                setting.config.getData().apply();
            } else {
                Logger.TrackerLog.error("AdConfig", "解析配置错误,服务器返回code不为1");
            }

        } catch (Exception e) {
            Logger.TrackerLog.error("AdConfig", "线上数据解析错误,请检查数据格式是否正确:");
            e.printStackTrace();
        }

        return adConfig;
    }

    public static AdSetting.Config.Data.Weighted.Option pickByWeight(List<AdSetting.Config.Data.Weighted.Option> weights) {
        Logger.TrackerLog.error("AdConfig", "进入权重选择方法");
        if (weights == null || weights.size() == 0) {
            Logger.TrackerLog.error("AdConfig", "权重:参数为空");
            return null;
        } else {
            Logger.TrackerLog.info("AdConfig", "权重方法,当前选择选中的数据是:" + weights.toString());
        }

        double totalWeight = 0;
        for (AdSetting.Config.Data.Weighted.Option weight : weights) {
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
    public boolean isWithinImpressGap(String dspKey) {
        if (setting != null && setting.config != null && setting.config.getData() != null && setting.config.getData().gaps != null) {
            final String last = SpHelper.getString(AdTool.getAdTool().getContext(), "last_impress_" + dspKey, "");
            Logger.TrackerLog.debug("UAD", dspKey + " last " + last);
            try {
                long l = Long.parseLong(last);
                if (l <= 0) {
                    return false;
                }
                long current = System.currentTimeMillis();
                // A stored time in the future makes diff negative, which always counts as inside
                // the gap.
                long diff = current - l;
                for (AdSetting.Config.Data.Gap gap : setting.config.getData().gaps) {
                    if (TextUtils.equals(dspKey, gap.key)) {
                        Logger.TrackerLog.debug("UAD", diff / 1000 + " dspInGap " + gap.gapSeconds);
                        // Integer division truncates. A diff of 4999 ms counts as 4 s, so with
                        // gapSeconds 5 this still returns true. Only the first gap with this key
                        // is used.
                        return diff / 1000 < gap.gapSeconds;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return false;
    }

    /**
     * Parses the value of the first item of the first unit with this id. No items, or a value that
     * is not a number, falls into the catch and returns 0.
     */
    public double getRateById(long id) {
        try {
            if (null != setting && setting.config != null && setting.config.getData() != null && setting.config.getData().getUnits() != null && setting.config.getData().getUnits().size() > 0) {
                for (int i = 0; i < setting.config.getData().getUnits().size(); i++) {
                    if (setting.config.getData().getUnits().get(i).getId() == id) {
                        final double v = Double.parseDouble(setting.config.getData().getUnits().get(i).getItems().get(0).getValue());
                        return v;
                    }
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }

    public String getConfigValue() {
        if (null != setting && setting.config != null && setting.config.getData() != null) {
            return this.setting.config.getData().getAppKey();
        }
        return "";
    }

    /**
     * Only items whose platform is "mtg" and whose key matches count. The first such match
     * decides, and any exception gives false.
     */
    public boolean isMtgItemEnabled(long id, String key) {
        try {
            if (null != setting && setting.config != null && setting.config.getData() != null && setting.config.getData().getUnits() != null && setting.config.getData().getUnits().size() > 0) {
                for (int i = 0; i < setting.config.getData().getUnits().size(); i++) {
                    if (setting.config.getData().getUnits().get(i).getId() == id) {
                        for (int j = 0; j < setting.config.getData().getUnits().get(i).getItems().size(); j++) {
                            if ("mtg".equals(setting.config.getData().getUnits().get(i).getItems().get(j).getPlatform())) {
                                if (key.equals(setting.config.getData().getUnits().get(i).getItems().get(j).getKey())) {
                                    return setting.config.getData().getUnits().get(i).getItems().get(j).isEnabled();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 获取黑名单中不包含指定渠道的项
     *
     * @param platform 渠道
     */
    public List<String> getListExcluding(String platform) {
        // Uses a substring match, so an entry is dropped whenever it contains the platform text
        // anywhere in it. A missing or empty blacklist gives an empty list, never null.
        List<String> blacklist = new ArrayList<>();
        if (null != setting) {
            if (null != setting.config && setting.config.getData() != null) {
                List<String> list = setting.config.getData().getBlacklist();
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

    /**
     * 获取id对应的启用项
     */
    public List<AdSetting.Config.Data.Unit.Item> getEnabledItems(long id) {
        // Every unit with this id contributes, not just the first. An exception partway through
        // returns whatever items were collected before it.
        List<AdSetting.Config.Data.Unit.Item> enables = new ArrayList<>();
        try {
            if (null != setting && setting.config != null && setting.config.getData() != null && setting.config.getData().getUnits() != null && setting.config.getData().getUnits().size() > 0) {
                for (int i = 0; i < setting.config.getData().getUnits().size(); i++) {
                    if (setting.config.getData().getUnits().get(i).getId() == id) {
                        for (int j = 0; j < setting.config.getData().getUnits().get(i).getItems().size(); j++) {
                            if (setting.config.getData().getUnits().get(i).getItems().get(j).isEnabled()) {
                                enables.add(setting.config.getData().getUnits().get(i).getItems().get(j));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return enables;
    }

    /**
     * 获取id对应的未启用项
     */
    public List<AdSetting.Config.Data.Unit.Item> getDisabledItems(long id) {
        // Mirrors getEnabledItems. Items from all units with this id are included, and the list
        // may be partial if an exception occurs.
        List<AdSetting.Config.Data.Unit.Item> disables = new ArrayList<>();
        try {
            if (null != setting && setting.config != null && setting.config.getData() != null && setting.config.getData().getUnits() != null && setting.config.getData().getUnits().size() > 0) {
                for (int i = 0; i < setting.config.getData().getUnits().size(); i++) {
                    if (setting.config.getData().getUnits().get(i).getId() == id) {
                        for (int j = 0; j < setting.config.getData().getUnits().get(i).getItems().size(); j++) {
                            if (!setting.config.getData().getUnits().get(i).getItems().get(j).isEnabled()) {
                                disables.add(setting.config.getData().getUnits().get(i).getItems().get(j));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return disables;
    }

    /**
     * 获取id对应的权重
     *
     * @param key 权重key
     */
    public double getWeightByKey(long id, String key) {
        //1.从单元项中按key取权重
        try {
            // Steps run in order and the first hit wins. An empty or null key skips all three
            // steps and the method returns 1. An item weight is returned as is, including 0.
            if (null != setting && setting.config != null && setting.config.getData() != null && setting.config.getData().getUnits() != null && setting.config.getData().getUnits().size() > 0) {
                for (int i = 0; i < setting.config.getData().getUnits().size(); i++) {
                    if (setting.config.getData().getUnits().get(i).getId() == id) {
                        for (int j = 0; j < setting.config.getData().getUnits().get(i).getItems().size(); j++) {
                            if (!TextUtils.isEmpty(key)) {
                                if (key.equals(setting.config.getData().getUnits().get(i).getItems().get(j).getKey())) {
                                    return setting.config.getData().getUnits().get(i).getItems().get(j).getWeight();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        //2.从权重配置中按key取比例,仅取(0,1)之间的值
        try {
            if (null != setting && setting.config != null && setting.config.getData() != null && setting.config.getData().getWeighted() != null && setting.config.getData().getWeighted().size() > 0) {
                for (int i = 0; i < setting.config.getData().getWeighted().size(); i++) {
                    if (setting.config.getData().getWeighted().get(i).getId() == id) {
                        for (int j = 0; j < setting.config.getData().getWeighted().get(i).getOptions().size(); j++) {
                            if (!TextUtils.isEmpty(key)) {
                                if (key.equals(setting.config.getData().getWeighted().get(i).getOptions().get(j).getKey())) {
                                    final double rate = setting.config.getData().getWeighted().get(i).getOptions().get(j).getRate();
                                    // A rate of 0, 1 or more falls through to step 3 instead of
                                    // being used.
                                    if (rate > 0 && rate < 1) {
                                        return rate;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        //3.从单元扩展项中按key取值
        try {
            if (null != setting && setting.config != null && setting.config.getData() != null && setting.config.getData().getUnits() != null && setting.config.getData().getUnits().size() > 0) {
                for (int i = 0; i < setting.config.getData().getUnits().size(); i++) {
                    if (setting.config.getData().getUnits().get(i).getId() == id) {
                        for (int j = 0; j < setting.config.getData().getUnits().get(i).getExtras().size(); j++) {
                            if (!TextUtils.isEmpty(key)) {
                                if (key.equals(setting.config.getData().getUnits().get(i).getExtras().get(j).getKey())) {
                                    // An extra value that is not a number throws, is caught, and
                                    // the method returns the default of 1.
                                    return Double.parseDouble(setting.config.getData().getUnits().get(i).getExtras().get(j).getValue());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return 1;
    }

    /**
     * 获取id对应的某个key的值
     */
    public String getValueByKey(long id, String key) {
        try {
            // Returns the first matching extra's value. Returns "" when nothing matches or lookup
            // fails.
            if (null != setting && setting.config != null && setting.config.getData() != null && setting.config.getData().getUnits() != null && setting.config.getData().getUnits().size() > 0) {
                for (int i = 0; i < setting.config.getData().getUnits().size(); i++) {
                    if (setting.config.getData().getUnits().get(i).getId() == id) {
                        for (int j = 0; j < setting.config.getData().getUnits().get(i).getExtras().size(); j++) {
                            if (!TextUtils.isEmpty(key)) {
                                if (key.equals(setting.config.getData().getUnits().get(i).getExtras().get(j).getKey())) {
                                    return setting.config.getData().getUnits().get(i).getExtras().get(j).getValue();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns the config's own map rather than an empty one. Callers must handle null when no
     * extras are configured.
     */
    public Map<String, String> getExtras() {
        if (null != setting) {
            if (null != setting.config && setting.config.getData() != null) {
                Map<String, String> extras = setting.config.getData().getExtras();
                if (extras != null) {
                    return extras;
                }
            }
        }
        return null;
    }
}
