/*
 * Parses the ad settings JSON into a tree of plain objects. AdSetting.fromJson reads the top-level
 * values and hands the "data" and "net_set" objects to SettingData and NetSetting; SettingData in
 * turn hands "ad", "adr", "as" and "base" to the nested fromJson methods. Every parser reads with
 * org.json opt* calls, so a missing or mistyped key falls back to a default instead of throwing.
 * Each fromJson creates its result before reading any key and catches and prints exceptions, so a
 * failure partway through yields a partly filled object, not an exception. Nested parsers return
 * null for a null input object, and list parsers add whatever the element parser returns, null
 * included.
 */
package com.ixnovio.adx.sdk.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告相关的配置
 */
public final class AdSetting implements Serializable {

    /**
     * The private fields here have no setters and get their values only in fromJson, each taking
     * that method's fallback (0 for the ints, an empty string for ip) when its key is absent or
     * cannot be coerced.
     */
    private int gygxadFlag;// b_d_gygxad
    public int code;// 结果码
    private int bucketIndex; // bucket_index
    /**
     * Null when the response has no "data" object, because SettingData.fromJson returns null for a
     * null argument.
     */
    public SettingData data;// 配置内容
    private String ip;// ip地址
    /**
     * Null when "net_set" is missing or is not an object, for the same reason as data.
     */
    private NetSetting netSet;// 网络配置

    public AdSetting() {
    }

    /**
     * Unlike the nested parsers, this method does not check obj for null. With a null argument the
     * first optInt call throws inside the try, the exception is printed, and an AdSetting with
     * every field at its Java default is returned. Because the item is created before any key is
     * read, the result is non-null whenever the constructor succeeds.
     */
    public static AdSetting fromJson(JSONObject obj) {
        AdSetting item = null;
        try {
            item = new AdSetting();
            // optInt also accepts a numeric string, so "b_d_gygxad": "1" gives 1. A non-numeric
            // value gives the fallback 0.
            item.gygxadFlag = obj.optInt("b_d_gygxad", 0);
            item.bucketIndex = obj.optInt("bucket_index", 0);
            item.code = obj.optInt("code", 0);
            // A missing or non-object "data" makes optJSONObject return null, and the sub-parser
            // turns that into a null field rather than an empty SettingData.
            item.data = SettingData.fromJson(obj.optJSONObject("data"));
            item.ip = obj.optString("ip", "");
            item.netSet = NetSetting.fromJson(obj.optJSONObject("net_set"));
        } catch (Exception e) {
            // The exception is only printed. The caller still receives the partly built item, so
            // every field after the failing read keeps its default.
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 广告的设置内容
     */
    public static class SettingData {
        private StrategyConfig strategy;// 当前应用的竞价策略
        private BaseConfig baseConfig; // 一些其他的基础配置


        /**
         * ad对象
         */
        public static class AdPlatformConfig {

            /**
             * Maps each short key of the "ad" object onto its setter, one call per key. Booleans
             * fall back to false, the double keys to 0.0 and the two int keys (adx_i_g_c,
             * gdt_s_p_c) to 0. Returns null only for a null input.
             */
            public static AdPlatformConfig fromJson(JSONObject obj) {
                if (obj == null) {
                    return null;
                }
                AdPlatformConfig item = null;
                try {
                    item = new AdPlatformConfig();
                    item.setAdxAi(obj.optBoolean("adx_ai", false));
                    item.setAdxCp(obj.optDouble("adx_c_p", 0.00));
                    item.setAdxE(obj.optBoolean("adx_e", false));
                    item.setAdxIa(obj.optBoolean("adx_i_a", false));
                    item.setAdxIgc(obj.optInt("adx_i_g_c", 0));
                    item.setAdxIp(obj.optDouble("adx_i_p", 0.00));
                    item.setAdxS(obj.optBoolean("adx_s", false));
                    item.setGdtCp(obj.optDouble("gdt_c_p", 0.00));
                    item.setGdtE(obj.optBoolean("gdt_e", false));
                    item.setGdtIp(obj.optDouble("gdt_i_p", 0.00));
                    item.setGdtO(obj.optBoolean("gdt_o", false));
                    item.setGdtS(obj.optBoolean("gdt_s", false));
                    item.setGdtSpc(obj.optInt("gdt_s_p_c", 0));
                    item.setGis(obj.optBoolean("gis", false));
                    item.setSspBs(obj.optBoolean("ssp_b_s", false));
                    item.setSspCp(obj.optDouble("ssp_c_p", 0.00));
                    item.setSspE(obj.optBoolean("ssp_e", false));
                    item.setSspIp(obj.optDouble("ssp_i_p", 0.00));
                    item.setSspO(obj.optBoolean("ssp_o", false));
                    item.setSspS(obj.optBoolean("ssp_s", false));
                    item.setSspSp(obj.optDouble("ssp_s_p", 0.00));
                    item.setTtE(obj.optBoolean("tt_e", false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return item;
            }

            /**
             * adx_ai
             */
            public void setAdxAi(boolean adxAi) {
            }

            /**
             * adx_c_p
             */
            public void setAdxCp(double adxCp) {
            }

            /**
             * adx_e
             */
            public void setAdxE(boolean adxE) {
            }

            /**
             * adx_i_a
             */
            public void setAdxIa(boolean adxIa) {
            }

            /**
             * adx_i_g_c
             */
            public void setAdxIgc(int adxIgc) {
            }

            /**
             * adx_i_p
             */
            public void setAdxIp(double adxIp) {
            }

            /**
             * adx_s
             */
            public void setAdxS(boolean adxS) {
            }

            /**
             * gdt_c_p
             */
            public void setGdtCp(double gdtCp) {
            }

            /**
             * gdt_e
             */
            public void setGdtE(boolean gdtE) {
            }

            /**
             * gdt_i_p
             */
            public void setGdtIp(double gdtIp) {
            }

            /**
             * gdt_o
             */
            public void setGdtO(boolean gdtO) {
            }

            /**
             * gdt_s
             */
            public void setGdtS(boolean gdtS) {
            }

            /**
             * gdt_s_p_c
             */
            public void setGdtSpc(int gdtSpc) {
            }

            /**
             * gis
             */
            public void setGis(boolean gis) {
            }

            /**
             * ssp_b_s
             */
            public void setSspBs(boolean sspBs) {
            }

            /**
             * ssp_c_p
             */
            public void setSspCp(double sspCp) {
            }

            /**
             * ssp_e
             */
            public void setSspE(boolean sspE) {
            }

            /**
             * ssp_i_p
             */
            public void setSspIp(double sspIp) {
            }

            /**
             * ssp_o
             */
            public void setSspO(boolean sspO) {
            }

            /**
             * ssp_s
             */
            public void setSspS(boolean sspS) {
            }

            /**
             * ssp_s_p
             */
            public void setSspSp(double sspSp) {
            }

            /**
             * tt_e
             */
            public void setTtE(boolean tTe) {
            }
        }

        /**
         * adr对象，推荐列表
         */
        public static class AdRecommend {

            /**
             * Reads the "rclist" array into RecommendItem objects in array order. When "rclist" is
             * absent or is not an array, the list step is skipped and setItems is never called. An
             * element that is not a JSON object becomes a null entry, because optJSONObject yields
             * null and RecommendItem.fromJson returns null for it.
             */
            public static AdRecommend fromJson(JSONObject obj) {
                if (obj == null) {
                    return null;
                }
                AdRecommend item = null;
                try {
                    item = new AdRecommend();
                    JSONArray array = obj.optJSONArray("rclist");
                    if (array != null) {
                        // A fresh list is built on each call, so an empty "rclist" array still
                        // results in setItems receiving an empty, non-null list.
                        List<AdRecommend.RecommendItem> items = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            items.add(AdRecommend.RecommendItem.fromJson(array.optJSONObject(i)));
                        }
                        item.setItems(items);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return item;
            }

            public static class RecommendItem {

                /**
                 * link and pkg fall back to empty strings, so for any non-null object both setters
                 * receive non-null strings.
                 */
                public static RecommendItem fromJson(JSONObject obj) {
                    if (obj == null) {
                        return null;
                    }
                    RecommendItem item = null;
                    try {
                        item = new RecommendItem();
                        item.setLink(obj.optString("link", ""));
                        item.setPkg(obj.optString("pkg", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return item;
                }

                /**
                 * link
                 */
                public void setLink(String link) {
                }

                /**
                 * pkg
                 */
                public void setPkg(String pkg) {
                }
            }

            /**
             * rclist
             */
            public void setItems(List<RecommendItem> items) {
            }

        }

        /**
         * base对象
         */
        public static class BaseConfig {

            /**
             * Reads the "base" flags. Every boolean falls back to false and fpc to 0, so a missing
             * key reads the same as an explicit false or 0.
             */
            public static BaseConfig fromJson(JSONObject obj) {
                if (obj == null) {
                    return null;
                }
                BaseConfig item = null;
                try {
                    item = new BaseConfig();
                    item.setDShare(obj.optBoolean("d_share", false));
                    item.setFpc(obj.optInt("fpc", 0));
                    item.setMallEnable(obj.optBoolean("mall_enable", false));
                    item.setAdShowReadTime(obj.optBoolean("ad_show_read_time", false));
                    item.setNewLog(obj.optBoolean("new_log", false));
                    item.setPreInstall(obj.optBoolean("pre_install", false));
                    item.setRamKill(obj.optBoolean("ram_kill", false));
                    item.setTinyPackAdMode(obj.optBoolean("tiny_pack_ad_mode", false));
                    item.setUseX5(obj.optBoolean("use_x5", false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return item;
            }

            /**
             * d_share
             */
            public void setDShare(boolean dShare) {
            }

            /**
             * fpc
             */
            public void setFpc(int fpc) {
            }

            /**
             * mall_enable
             */
            public void setMallEnable(boolean mallEnable) {
            }

            /**
             * ad_show_read_time
             */
            private boolean adShowReadTime;

            /**
             * Holds the value fromJson read for ad_show_read_time; false when the key was absent
             * or not a boolean.
             */
            public boolean getAdShowReadTime() {
                return adShowReadTime;
            }

            /**
             * ad_show_read_time
             */
            public void setAdShowReadTime(boolean adShowReadTime) {
                this.adShowReadTime = adShowReadTime;
            }

            /**
             * new_log
             */
            public void setNewLog(boolean newLog) {
            }

            /**
             * pre_install
             */
            public void setPreInstall(boolean preInstall) {
            }

            /**
             * ram_kill
             */
            public void setRamKill(boolean ramKill) {
            }

            /**
             * tiny_pack_ad_mode
             */
            public void setTinyPackAdMode(boolean tinyPackAdMode) {
            }

            /**
             * use_x5
             */
            public void setUseX5(boolean useX5) {
            }
        }

        /**
         * as对象，广告的竞价策略
         */
        public static class StrategyConfig {
            /**
             * sl 的单项内容
             */
            public static class SlotConfig {
                /**
                 * One source inside a slot's "so" array. For equals its identity is the pair id
                 * and slotId; the remaining fields are read from the short keys shown in fromJson.
                 */
                public static class SlotSource {

                    /**
                     * String keys fall back to empty strings, so id, requestId, slotId, pi and
                     * videoAdType are non-null after parsing; numeric keys fall back to 0 and
                     * flags to false. wt is read as a long. For example, "wt": 3000 gives
                     * getWaitTime() 3000, and a missing wt gives 0, whereas the slot-level wt
                     * falls back to 5000.
                     */
                    public static SlotSource fromJson(JSONObject obj) {
                        if (obj == null) {
                            return null;
                        }
                        SlotSource item = null;
                        try {
                            item = new SlotSource();
                            item.setId(obj.optString("id", ""));
                            item.setRequestId(obj.optString("ri", ""));
                            item.setSlotId(obj.optString("si", ""));
                            item.setPi(obj.optString("pi", ""));
                            item.setVideoAdType(obj.optString("vat", ""));
                            // optDouble accepts a JSON number or a numeric string such as "0.5";
                            // anything else gives 0.0.
                            item.setWeight(obj.optDouble("we", 0.0));
                            item.setWaitTime(obj.optLong("wt", 0));
                            item.setFrequencyCap(obj.optDouble("fc", 0.0));
                            item.setFillFlag(obj.optBoolean("fi", false));
                            item.setGrade(obj.optDouble("gr", 0.0));
                            item.setInApp(obj.optBoolean("ia", false));
                            item.setIgValue(obj.optDouble("ig", 0.0));
                            item.setPoi(obj.optInt("poi", 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return item;
                    }

                    /**
                     * so - id
                     */
                    private String id;

                    /**
                     * so - id
                     */
                    public void setId(String id) {
                        this.id = id;
                    }

                    /**
                     * so - id
                     */
                    public String getId() {
                        return this.id;
                    }

                    /**
                     * so - ri
                     */
                    private String requestId;

                    /**
                     * so - ri
                     */
                    public void setRequestId(String requestId) {
                        this.requestId = requestId;
                    }


                    /**
                     * so - si
                     */
                    private String slotId;

                    /**
                     * so - si
                     */
                    public void setSlotId(String slotId) {
                        this.slotId = slotId;
                    }

                    /**
                     * so - si
                     */
                    public String getSlotId() {
                        return this.slotId;
                    }

                    /**
                     * so - pi
                     */
                    private String pi;

                    /**
                     * so - pi
                     */
                    public void setPi(String pi) {
                        this.pi = pi;
                    }

                    /**
                     * so - pi
                     */
                    public String getPi() {
                        return this.pi;
                    }

                    /**
                     * so - vat
                     */
                    private String videoAdType;

                    /**
                     * so - vat
                     */
                    public void setVideoAdType(String videoAdType) {
                        this.videoAdType = videoAdType;
                    }

                    /**
                     * so - vat
                     */
                    public String getVideoAdType() {
                        return this.videoAdType;
                    }

                    /**
                     * so - we
                     */
                    private double weight = 0.0;

                    /**
                     * so - we
                     */
                    public void setWeight(double we) {
                        this.weight = we;
                    }

                    /**
                     * so - we
                     */
                    public double getWeight() {
                        return this.weight;
                    }

                    /**
                     * so - wt
                     */
                    private long waitTime;

                    /**
                     * so - wt
                     */
                    public void setWaitTime(long wt) {
                        this.waitTime = wt;
                    }

                    /**
                     * so - wt
                     */
                    public long getWaitTime() {
                        return this.waitTime;
                    }

                    /**
                     * so - gr
                     */
                    private double grade;// 等级

                    /**
                     * so - gr
                     */
                    public void setGrade(double gr) {
                        this.grade = gr;
                    }

                    /**
                     * so - ia
                     */
                    private boolean inApp = false;

                    /**
                     * so - ia
                     */
                    public void setInApp(boolean ia) {
                        this.inApp = ia;
                    }

                    /**
                     * so - ig
                     */
                    private double igValue;

                    /**
                     * so - ig
                     */
                    public void setIgValue(double ig) {
                        this.igValue = ig;
                    }

                    /**
                     * so - fc
                     */
                    private double frequencyCap = 0.0;

                    /**
                     * so - fc
                     */
                    public void setFrequencyCap(double fc) {
                        this.frequencyCap = fc;
                    }

                    /**
                     * so - fc
                     */
                    public double getFrequencyCap() {
                        return this.frequencyCap;
                    }

                    /**
                     * so - fi
                     */
                    private boolean fillFlag = false;

                    /**
                     * so - fi
                     */
                    public void setFillFlag(boolean fi) {
                        this.fillFlag = fi;
                    }

                    /**
                     * so - poi
                     */
                    public void setPoi(int poi) {
                    }

                    /**
                     * 判断si和id是否相等来确定两个slotSource是否相等
                     */
                    @Override
                    public boolean equals(@Nullable Object obj) {
                        // Two sources are equal when both id and slotId match, and any other
                        // object, null included, is unequal. TextUtils.equals treats two nulls as
                        // equal, so two sources whose id and slotId were never set compare equal.
                        // Every other field is ignored: the same id and si with different we
                        // values still compare equal.
                        if (!(obj instanceof SlotSource)) {
                            return false;
                        }
                        SlotSource slotSource = (SlotSource) obj;
                        return TextUtils.equals(slotSource.id, this.id) && TextUtils.equals(slotSource.slotId, this.slotId);
                    }

                    @Override
                    public String toString() {
                        // Prints id, ri, si, we, fc, fi, gr, ia and ig under their wire keys. pi,
                        // vat and wt are left out of the output.
                        return "So{" + "id='" + id + '\'' + ", ri='" + requestId + '\'' + ", si='" + slotId + '\'' + ", we="
                                + weight + ", fc=" + frequencyCap + ", fi=" + fillFlag + ", gr=" + grade + ", ia="
                                + inApp + ", ig=" + igValue + '}';
                    }
                }

                /**
                 * Builds one "sl" entry. The fallbacks differ by key: po 0, sid 0, to 1000, wt
                 * 5000 and et 5000, so a bare {} slot gets timeout 1000 and waitTime 5000. The
                 * "so" array is parsed in order into SlotSource objects. Without it, sources stays
                 * null rather than empty, and a non-object element adds a null entry.
                 */
                public static SlotConfig fromJson(JSONObject obj) {
                    if (obj == null) {
                        return null;
                    }
                    SlotConfig item = null;
                    try {
                        item = new SlotConfig();
                        item.setPriority(obj.optInt("po", 0));
                        // optLong returns a primitive that is boxed into the Long field, so after
                        // this line sid is non-null. A missing sid becomes 0L.
                        item.setSid(obj.optLong("sid", 0));
                        // The field initializer of 1000 only matters for instances not built here.
                        // This call always overwrites it, and again with 1000 when "to" is
                        // missing.
                        item.setTimeout(obj.optInt("to", 1000));
                        item.setWaitTime(obj.optInt("wt", 5000));
                        JSONArray array = obj.optJSONArray("so");
                        if (array != null) {
                            List<SlotSource> slotSources = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                slotSources.add(SlotSource.fromJson(array.optJSONObject(i)));
                            }
                            item.setSources(slotSources);
                        }
                        // Read after the sources, so an exception anywhere above this line skips
                        // it and expireTime stays null, while fields set earlier keep their
                        // values.
                        item.setExpireTime((obj.optLong("et", 5000)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return item;
                }

                /**
                 * sid
                 */
                private Long sid;

                /**
                 * sid
                 */
                public Long getSid() {
                    return sid;
                }

                /**
                 * sid
                 */
                public void setSid(Long sid) {
                    this.sid = sid;
                }

                /**
                 * po
                 */
                private int priority;

                /**
                 * po
                 */
                public int getPriority() {
                    return priority;
                }

                /**
                 * po
                 */
                public void setPriority(int to) {
                    this.priority = to;
                }

                /**
                 * et
                 */
                private Long expireTime;

                /**
                 * et
                 */
                public void setExpireTime(Long expireTime) {
                    this.expireTime = expireTime;
                }

                /**
                 * et
                 */
                public Long getExpireTime() {
                    return expireTime;
                }


                /**
                 * wt
                 */
                private int waitTime = 5000;

                /**
                 * wt
                 */
                public int getWaitTime() {
                    return waitTime;
                }

                /**
                 * wt
                 */
                public void setWaitTime(int wt) {
                    this.waitTime = wt;
                }


                /**
                 * so - list
                 */
                private List<SlotSource> sources;

                /**
                 * so - list
                 */
                public List<SlotSource> getSources() {
                    // Returns the stored list itself. It is null when there was no "so" array and
                    // may contain null entries for non-object elements.
                    return sources;
                }

                /**
                 * so - list
                 */
                public void setSources(List<SlotSource> so) {
                    this.sources = so;
                }

                /**
                 * Matches the fromJson fallback for "to", so a slot built with or without that key
                 * starts at 1000.
                 */
                private int timeout = 1000;

                public int getTimeout() {
                    return timeout;
                }

                public void setTimeout(int to) {
                    this.timeout = to;
                }

                @Override
                public String toString() {
                    // Lists po, sid, to and the sources, each source through its own toString and
                    // null entries as "null". et and wt are not printed.
                    return "Sl{" + "po=" + priority + ", sid=" + sid + ", to=" + timeout + ", so=" + sources + '}';
                }
            }

            /**
             * wf 的单项内容
             */
            public static class Waterfall {
                /**
                 * One source in a waterfall's "so" array. Compared with SlotSource it adds a
                 * validity time, a minPrice string and its position in the array. It does not
                 * override equals, so two instances compare by reference.
                 */
                public static class WaterfallSource {

                    /**
                     * The caller passes the array position so the object records where it sat. The
                     * fallbacks are vt 600000 (10 * 60 * 1000), wt 5000 and mp the string "0",
                     * whereas SlotSource falls back to 0 for wt.
                     */
                    public static WaterfallSource fromJson(JSONObject obj, int index) {
                        if (obj == null) {
                            return null;
                        }
                        WaterfallSource item = null;
                        try {
                            item = new WaterfallSource();
                            item.setId(obj.optString("id", ""));
                            item.setRequestId(obj.optString("ri", ""));
                            item.setSlotId(obj.optString("si", ""));
                            item.setValidTime(obj.optInt("vt", 10 * 60 * 1000)); // 默认10分钟
                            item.setWaitTime(obj.optLong("wt", 5000));
                            // Kept as text. optString returns a numeric JSON value such as 1.5 in
                            // its string form "1.5", and nothing here parses it into a number.
                            item.setMinPrice(obj.optString("mp", "0"));
                            item.setFrequencyCap(obj.optDouble("fc", 0.0));
                            item.setFillFlag(obj.optBoolean("fi", false));
                            item.setGrade(obj.optDouble("gr", 0.0));
                            item.setInApp(obj.optBoolean("ia", false));
                            item.setIgValue(obj.optDouble("ig", 0.0));
                            // Set from the caller's loop counter, so it also counts elements that
                            // became null. getIndex() therefore equals the entry's position in the
                            // sources list.
                            item.setIndex(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return item;
                    }

                    /**
                     * so - id
                     */
                    private String id;

                    /**
                     * so - id
                     */
                    public void setId(String id) {
                        this.id = id;
                    }

                    /**
                     * so - id
                     */
                    public String getId() {
                        return this.id;
                    }

                    /**
                     * so - ri
                     */
                    private String requestId;

                    /**
                     * so - ri
                     */
                    public void setRequestId(String requestId) {
                        this.requestId = requestId;
                    }

                    /**
                     * so - si
                     */
                    private String slotId;

                    /**
                     * so - si
                     */
                    public void setSlotId(String slotId) {
                        this.slotId = slotId;
                    }

                    /**
                     * so - si
                     */
                    public String getSlotId() {
                        return this.slotId;
                    }


                    /**
                     * so - vt
                     */
                    private int validTime;

                    /**
                     * so - vt
                     */
                    public void setValidTime(int validTime) {
                        this.validTime = validTime;
                    }

                    /**
                     * so - vt
                     */
                    public int getValidTime() {
                        return this.validTime;
                    }


                    /**
                     * so - wt
                     */
                    private long waitTime;

                    /**
                     * so - wt
                     */
                    public void setWaitTime(long wt) {
                        this.waitTime = wt;
                    }

                    /**
                     * so - wt
                     */
                    public long getWaitTime() {
                        return this.waitTime;
                    }

                    /**
                     * so - mp
                     */
                    private String minPrice;

                    /**
                     * so - mp
                     */
                    public void setMinPrice(String mc) {
                        this.minPrice = mc;
                    }

                    /**
                     * so - mp
                     */
                    public String getMinPrice() {
                        return this.minPrice;
                    }

                    /**
                     * so - gr
                     */
                    private double grade;// 等级

                    /**
                     * so - gr
                     */
                    public void setGrade(double gr) {
                        this.grade = gr;
                    }

                    /**
                     * so - ia
                     */
                    private boolean inApp = false;

                    /**
                     * so - ia
                     */
                    public void setInApp(boolean ia) {
                        this.inApp = ia;
                    }

                    /**
                     * so - ig
                     */
                    private double igValue;

                    /**
                     * so - ig
                     */
                    public void setIgValue(double ig) {
                        this.igValue = ig;
                    }

                    /**
                     * so - fc
                     */
                    private double frequencyCap = 0.0;

                    /**
                     * so - fc
                     */
                    public void setFrequencyCap(double fc) {
                        this.frequencyCap = fc;
                    }

                    /**
                     * so - fi
                     */
                    private boolean fillFlag = false;

                    /**
                     * so - fi
                     */
                    public void setFillFlag(boolean fi) {
                        this.fillFlag = fi;
                    }


                    /**
                     * 在so数组中的下标
                     */
                    private int index;

                    /**
                     * 在so数组中的下标
                     */
                    public void setIndex(int index) {
                        this.index = index;
                    }

                    /**
                     * 在so数组中的下标
                     */
                    public int getIndex() {
                        return this.index;
                    }

                    @Override
                    public String toString() {
                        // Prints minPrice under the label cpm rather than mp. vt, wt and index are
                        // not shown.
                        return "So{" + "id='" + id + '\'' + ", ri='" + requestId + '\'' + ", si='" + slotId + '\'' + ", cpm="
                                + minPrice + ", fc=" + frequencyCap + ", fi=" + fillFlag + ", gr=" + grade + ", ia="
                                + inApp + ", ig=" + igValue + '}';
                    }
                }

                /**
                 * Uses the same keys and fallbacks as SlotConfig.fromJson (po, sid, to, wt, so,
                 * et), except that each source is built together with its index in "so". For
                 * example, "so": [{"id":"a"}, 7, {"id":"b"}] gives three entries: a with index 0,
                 * then null, then b with index 2.
                 */
                public static Waterfall fromJson(JSONObject obj) {
                    if (obj == null) {
                        return null;
                    }
                    Waterfall item = null;
                    try {
                        item = new Waterfall();
                        item.setPriority(obj.optInt("po", 0));
                        // Boxed from optLong like the slot-level sid, so sid is 0L rather than
                        // null when the key is missing.
                        item.setSid(obj.optLong("sid", 0));
                        item.setTimeout(obj.optInt("to", 1000));
                        item.setWaitTime(obj.optInt("wt", 5000));
                        JSONArray array = obj.optJSONArray("so");
                        if (array != null) {
                            List<WaterfallSource> waterfallSources = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                waterfallSources.add(WaterfallSource.fromJson(array.optJSONObject(i), i));
                            }
                            item.setSources(waterfallSources);
                        }
                        item.setExpireTime((obj.optLong("et", 5000)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return item;
                }

                /**
                 * sid
                 */
                private Long sid;

                /**
                 * sid
                 */
                public Long getSid() {
                    return sid;
                }

                /**
                 * sid
                 */
                public void setSid(Long sid) {
                    this.sid = sid;
                }

                /**
                 * po
                 */
                private int priority;

                /**
                 * po
                 */
                public void setPriority(int to) {
                    this.priority = to;
                }

                /**
                 * et
                 */
                public void setExpireTime(Long expireTime) {
                }

                /**
                 * wt
                 */
                public void setWaitTime(int wt) {
                }

                /**
                 * so - list
                 */
                private List<WaterfallSource> sources;

                /**
                 * so - list
                 */
                public List<WaterfallSource> getSources() {
                    // Returns the stored list, not a copy. It is null without a "so" array and
                    // keeps null entries for non-object elements.
                    return sources;
                }

                /**
                 * so - list
                 */
                public void setSources(List<WaterfallSource> so) {
                    this.sources = so;
                }


                /**
                 * Overwritten by fromJson, which again falls back to 1000 when "to" is absent.
                 */
                private int timeout = 1000;

                public void setTimeout(int to) {
                    this.timeout = to;
                }

                @Override
                public String toString() {
                    // Prints po, sid, to and each source through WaterfallSource.toString.
                    return "Wf{" + "po=" + priority + ", sid=" + sid + ", to=" + timeout + ", so=" + sources + '}';
                }
            }

            /**
             * Parses the "as" object in a fixed order: four flags, then the fsp, sl, wf and
             * sid_buff arrays, complain_url, support_sdk, backup_sdk, dsp_rtb, gap and finally
             * not_support_sdk. One try wraps all of it, so an exception at any step leaves every
             * later field at its default while earlier fields stay set. List keys that are absent
             * or not arrays leave their list null; arrays that are present, even empty ones,
             * become lists in array order, except not_support_sdk.
             */
            public static StrategyConfig fromJson(JSONObject obj) {
                if (obj == null) {
                    return null;
                }
                StrategyConfig item = null;
                try {
                    item = new StrategyConfig();
                    item.setFleEnabled(obj.optBoolean("fle", false));
                    item.setGeEnabled(obj.optBoolean("ge", false));
                    item.setLeEnabled(obj.optBoolean("le", false));
                    item.setIwEnabled(obj.optBoolean("iw", false));
                    JSONArray keyArray = obj.optJSONArray("fsp");
                    if (keyArray != null) {
                        List<String> keyConfigs = new ArrayList<>();
                        for (int i = 0; i < keyArray.length(); i++) {
                            // optString gives the string form of a non-string element, so [5, "a"]
                            // yields "5" and "a", one string per array slot.
                            keyConfigs.add(keyArray.optString(i));
                        }
                        item.setFspList(keyConfigs);
                    }
                    JSONArray array = obj.optJSONArray("sl");
                    if (array != null) {
                        List<SlotConfig> slotConfigs = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // Each "sl" element goes through SlotConfig.fromJson, so a non-object
                            // element becomes a null slot in the list.
                            slotConfigs.add(SlotConfig.fromJson(array.optJSONObject(i)));
                        }
                        item.setSlots(slotConfigs);
                    }
                    JSONArray waterfallArray = obj.optJSONArray("wf");
                    if (waterfallArray != null) {
                        List<Waterfall> waterfalls = new ArrayList<>();
                        for (int i = 0; i < waterfallArray.length(); i++) {
                            waterfalls.add(Waterfall.fromJson(waterfallArray.optJSONObject(i)));
                        }
                        item.setWaterfalls(waterfalls);
                    }

                    JSONArray sidArray = obj.optJSONArray("sid_buff");
                    if (sidArray != null) {
                        List<Long> sids = new ArrayList<>();
                        for (int i = 0; i < sidArray.length(); i++) {
                            // optLong gives 0 for an element that is neither a number nor a
                            // numeric string, so such entries become 0L rather than being dropped.
                            sids.add(sidArray.optLong(i));
                        }
                        item.setSidBuff(sids);
                    }

                    // Falls back to an empty string, so after this line getComplainUrl() is
                    // non-null.
                    item.setComplainUrl(obj.optString("complain_url", ""));

                    JSONArray supportArray = obj.optJSONArray("support_sdk");
                    if (supportArray != null) {
                        List<String> suppoort = new ArrayList<>();
                        for (int i = 0; i < supportArray.length(); i++) {
                            // Each element is kept in its string form, in array order.
                            suppoort.add(supportArray.optString(i));
                        }
                        item.setSupportSdk(suppoort);
                    }

                    JSONArray backArray = obj.optJSONArray("backup_sdk");
                    if (backArray != null) {
                        List<String> backupSdk = new ArrayList<>();
                        for (int i = 0; i < backArray.length(); i++) {
                            // Same string conversion as support_sdk; the result is readable
                            // through getBackupSdk.
                            backupSdk.add(backArray.optString(i));
                        }
                        item.setBackupSdk(backupSdk);
                    }

                    // 包含rtb字段
                    JSONObject jsonObject = obj.optJSONObject("dsp_rtb");
                    // The DspRtb is created and attached as soon as the object exists. An empty {}
                    // still yields a non-null DspRtb with an empty dspList, while a missing key
                    // leaves getDspRtb() null.
                    if (jsonObject != null) {
                        StrategyConfig.DspRtb dspRtb = new StrategyConfig.DspRtb();
                        item.dspRtb = dspRtb;

                        Iterator<String> iterator = jsonObject.keys();
                        // Each key becomes one DspItem named after the key, and that key's array
                        // supplies sourceList; empty keys are skipped. A key whose value is not an
                        // array, or is an empty array, still adds an item with an empty
                        // sourceList. For example, {"x": ["s1","s2"], "y": 3} gives x with two
                        // sources and y with none.
                        while (iterator != null && iterator.hasNext()) {
                            String key = iterator.next();
                            if (!TextUtils.isEmpty(key)) {
                                StrategyConfig.DspRtb.DspItem dspItem = new StrategyConfig.DspRtb.DspItem();
                                dspItem.name = key;

                                JSONArray resourceArray = jsonObject.optJSONArray(key);
                                if (resourceArray != null && resourceArray.length() > 0) {
                                    for (int i = 0; i < resourceArray.length(); i++) {
                                        dspItem.sourceList.add(resourceArray.optString(i));
                                    }
                                }
                                // Items are added to a list already attached to the item, so if a
                                // later step throws, the items added so far stay visible through
                                // getDspRtb.
                                dspRtb.dspList.add(dspItem);
                            }
                        }
                    }

                    // 包含gap字段
                    JSONArray gapArray = obj.optJSONArray("gap");
                    // Each element is expected to be a JSON object; optString("source") falls back
                    // to "" and optInt("time") to 0 when those keys are missing. If an element is
                    // not an object, gapObj is null, the next call throws, and the outer catch
                    // ends the whole parse, so gaps and not_support_sdk stay null.
                    if (gapArray != null) {
                        List<Gap> gaps = new ArrayList<>();
                        for (int i = 0; i < gapArray.length(); i++) {
                            JSONObject gapObj = gapArray.optJSONObject(i);
                            Gap data = new Gap(gapObj.optString("source"), gapObj.optInt("time"));
                            // Every parsed gap is written at info level under the tag "UAD gap",
                            // using Gap.toString.
                            Log.i("UAD gap", data.toString());
                            gaps.add(data);
                        }

                        // Assigned only after the loop finishes, so the field is either null or
                        // holds one Gap for every element.
                        item.gaps = gaps;
                    }

                    JSONArray signArray = obj.optJSONArray("not_support_sdk");
                    // Only a non-empty array is stored. "not_support_sdk": [] leaves
                    // getNotSupportSdk() null, unlike the other list keys, where an empty array
                    // yields an empty list.
                    if (signArray != null && signArray.length() > 0) {
                        List<String> supportSdk = new ArrayList<>();
                        for (int i = 0; i < signArray.length(); i++) {
                            supportSdk.add(signArray.optString(i));
                        }
                        item.setNotSupportSdk(supportSdk);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return item;
            }

            /**
             * fle
             */
            public void setFleEnabled(boolean fleEnabled) {
            }


            /**
             * Pairs a source string with an int time taken from one "gap" element. Its fields are
             * public and mutable, and it has no parser of its own; StrategyConfig.fromJson builds
             * it through the constructor.
             */
            public static class Gap {
                public String source;
                public int time;

                public Gap(String source, int time) {
                    this.source = source;
                    this.time = time;
                }

                @Override
                public String toString() {
                    return "Gap{" +
                            "source='" + source + '\'' +
                            ", time=" + time +
                            '}';
                }
            }


            /**
             * ge
             */
            private boolean geEnabled;

            /**
             * ge
             */
            public void setGeEnabled(boolean geEnabled) {
                this.geEnabled = geEnabled;
            }

            /**
             * ge
             */
            public boolean getGeEnabled() {
                // False when "ge" was absent or not a boolean, because fromJson falls back to
                // false.
                return geEnabled;
            }

            // 不从JSON中解析
            private String reservedText;

            public String getReservedText() {
                return reservedText;
            }

            /**
             * le
             */
            public void setLeEnabled(boolean leEnabled) {
            }

            /**
             * iw
             */
            private boolean iwEnabled;

            /**
             * iw
             */
            public void setIwEnabled(boolean iwEnabled) {
                this.iwEnabled = iwEnabled;
            }

            /**
             * iw
             */
            public boolean getIwEnabled() {
                // Same false fallback as ge, read from the "iw" key.
                return iwEnabled;
            }

            /**
             * fsp
             */
            private List<String> fspList;

            // 不从JSON中解析
            private String unusedText;

            public String getUnusedText() {
                return unusedText;
            }

            /**
             * 竞价的所有slot
             */
            private List<SlotConfig> slots;

            /**
             * 竞价的所有slot
             */
            public List<SlotConfig> getSlots() {
                // Null when "sl" was absent; otherwise the entries keep array order and may
                // include null for non-object elements.
                return slots;
            }

            /**
             * sid_buff
             */
            private List<Long> sidBuff;

            /**
             * sid_buff_list
             */
            public void setSidBuff(List<Long> sidBuff) {
                this.sidBuff = sidBuff;
            }

            /**
             * sid_buff_list
             */
            public List<Long> getSidBuff() {
                // Null without a "sid_buff" array; otherwise one Long per element, with 0L for
                // non-numeric ones.
                return sidBuff;
            }

            /**
             * slot的 设置
             */
            public void setSlots(List<SlotConfig> slots) {
                this.slots = slots;
            }

            /**
             * fsp_list
             */
            public List<String> getFspList() {
                // Null without an "fsp" array; otherwise the string form of each element in array
                // order.
                return fspList;
            }

            /**
             * fsp_list
             */
            public void setFspList(List<String> fspList) {
                this.fspList = fspList;
            }


            /**
             * complain
             */
            private String complainUrl; // 投诉链接

            /**
             * complain
             */
            public String getComplainUrl() {
                // An empty string when the key is missing. Null only if fromJson threw before
                // reaching complain_url, or if the object was not built by fromJson.
                return complainUrl;
            }

            /**
             * complain
             */
            public void setComplainUrl(String complain) {
                this.complainUrl = complain;
            }


            /**
             *  support_list
             */
            public void setSupportSdk(List<String> supportList) {
            }

            /**
             * not_support_list
             */
            private List<String> notSupportList;

            /**
             * not_support_list
             */
            public void setNotSupportSdk(List<String> notSupportList) {
                this.notSupportList = notSupportList;
            }

            /**
             * not_support_list
             */
            public List<String> getNotSupportSdk() {
                // Null when the key is missing, not an array or an empty array, so callers cannot
                // tell those three cases apart.
                return notSupportList;
            }

            /**
             * backupList
             */
            private List<String> backupList;


            public List<String> getBackupSdk() {
                // Null unless backup_sdk was a JSON array; an empty array gives an empty list.
                return this.backupList;
            }


            public void setBackupSdk(List<String> backupList) {
                this.backupList = backupList;
            }

            /**
             * waterfall列表
             */
            private List<Waterfall> waterfalls;


            /**
             * Null when "dsp_rtb" is missing or not an object; created by fromJson as soon as that
             * object is found.
             */
            private DspRtb dspRtb;

            public DspRtb getDspRtb() {
                return dspRtb;
            }

            /**
             * gap
             */
            public List<Gap> gaps;

            /**
             * Holds one DspItem per non-empty key of the dsp_rtb object. dspList starts as an
             * empty list and StrategyConfig.fromJson appends to it.
             */
            public static class DspRtb {

                public List<DspItem> dspList = new ArrayList<>();

                @Override
                public String toString() {
                    // Checks for null because dspList is a public field and can be reassigned,
                    // even though it starts as an empty list.
                    return "Rtb{" +
                            "dspList=" + (dspList == null ? "null" : Arrays.toString(dspList.toArray())) +
                            '}';
                }

                /**
                 * name is the dsp_rtb key and sourceList holds its string values in array order;
                 * the list starts empty and stays empty when the key's value is not a non-empty
                 * array.
                 */
                public static class DspItem {
                    public String name;
                    public List<String> sourceList = new ArrayList<>();

                    @Override
                    public String toString() {
                        return "Dsp{" +
                                "name='" + name + '\'' +
                                ", sourceList=" + (sourceList == null ? "null" : Arrays.toString(sourceList.toArray())) +
                                '}';
                    }
                }

            }

            /**
             * wf
             */
            public void setWaterfalls(List<Waterfall> waterfalls) {
                // Stores the list as given; fromJson passes one Waterfall per "wf" element, null
                // included.
                this.waterfalls = waterfalls;
            }

            /**
             * wf
             */
            public List<Waterfall> getWaterfalls() {
                // Null when "wf" is missing; otherwise one Waterfall per element, possibly null.
                return waterfalls;
            }
        }


        /**
         * Dispatches the four sub-objects "ad", "adr", "as" and "base" to their parsers in that
         * order. A missing or non-object key yields null from its sub-parser, so getStrategy() and
         * getBaseConfig() can return null even when "data" itself was present.
         */
        public static SettingData fromJson(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            SettingData item = null;
            try {
                item = new SettingData();
                item.setAdPlatformConfig(AdPlatformConfig.fromJson(obj.optJSONObject("ad")));
                item.setAdRecommend(AdRecommend.fromJson(obj.optJSONObject("adr")));
                item.setStrategy(SettingData.StrategyConfig.fromJson(obj.optJSONObject("as")));
                item.setBaseConfig(BaseConfig.fromJson(obj.optJSONObject("base")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }


        /**
         * as
         */
        public StrategyConfig getStrategy() {
            // Null when "as" was missing or not an object, so callers must check before reading
            // slots or waterfalls.
            return strategy;
        }

        /**
         * adr
         */
        public void setAdRecommend(AdRecommend adRecommend) {
        }

        public void setAdPlatformConfig(AdPlatformConfig adPlatformConfig) {
        }

        public void setStrategy(StrategyConfig strategy) {
            this.strategy = strategy;
        }

        /**
         * base
         */
        public BaseConfig getBaseConfig() {
            // Null when "base" was missing or not an object.
            return baseConfig;
        }

        public void setBaseConfig(BaseConfig baseConfig) {
            this.baseConfig = baseConfig;
        }
    }


    /**
     * Reads two boolean flags whose keys are application package names; each is false when absent
     * or not a boolean.
     */
    public static class NetSetting {

        /**
         * Returns null for a null object, otherwise a NetSetting. The keys are looked up
         * literally, dots included, because optBoolean matches the whole key string and does no
         * path splitting.
         */
        public static NetSetting fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            NetSetting netSet = null;
            try {
                netSet = new NetSetting();

                netSet.setIcycakeEnabled(jsonObject.optBoolean("com.portbliss.icycake", false));
                netSet.setSquarebirdEnabled(jsonObject.optBoolean("com.trianglegames.squarebird", false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return netSet;
        }

        public void setSquarebirdEnabled(boolean squarebirdEnabled) {
        }

        public void setIcycakeEnabled(boolean icycakeEnabled) {
        }
    }

}
