/*
 * Carries the parameters of one ad request as a mutable bean. Slot identity, count, view size and
 * flags are set up front, alongside request-time data such as fetch time, validity and wait times,
 * source, ids, cpm and the cache and sort strings. The nested Builder fills only the request-shape
 * fields, and build copies them into a new instance; every other field keeps its declared default
 * until its setter is called. Getters and setters read and write the fields directly with no
 * checks, and toString prints every field except startFetchTime.
 */
package com.ixnovio.union.sdk;

/**
 * Ad1 广告位置
 */
public class UnionAdSlot {
    private long slotId;
    //"是否支持deepLink"
    private boolean supportDeekLink;
    //"请求广告条数"
    private int adCount;
    //"App下载弹窗的方向"
    private int orientation = 1;
    //广告位类型
    private int slotType;
    /**
     * appInfo and webInfo are free-form strings passed through as given; this class neither parses
     * nor checks them.
     */
    private String appInfo;
    private String webInfo;
    //模板广告view的期望宽高
    private float expressViewWidth;
    /**
     * Paired with expressViewWidth; both default to 0.0f, and the Builder sets them only together
     * through setExpressViewSize.
     */
    private float expressViewHeight;
    private int template;
    //"是否仅仅加载Liquid广告"
    private boolean useLiquidOnly;
    /**
     * Both flags default to false; the setter for isForce is named setIsForce while isPlugin uses
     * setPlugin, on the slot and on the Builder alike.
     */
    private boolean isPlugin;
    private boolean isForce;

    /**
     * 请求时间
     */
    private long startFetchTime;
    /**
     * 有效时间
     */
    private long valid_time;
    /**
     *  等待时间
     */
    private long wait_time;
    /**
     * 数据源
     */
    private String source;

    /**
     * appId, userId, cpm, source, the three timing longs and the wf_switch, cache_time and wf_sort
     * strings have no Builder setter, so a slot made by build keeps their defaults until these
     * plain setters are called.
     */
    private String appId;
    /**
     * 广告id
     */
    private String unitId;
    /**
     * 用户标识
     */
    private String userId;
    private double cpm;
    /**
     * 选择开关
     */
    private String wf_switch = "0";
    /**
     * 广告缓存时间
     */
    private String cache_time = "0";
    /**
     * 缓存策略
     */
    private String wf_sort = "-1";

    /**
     * Leaves every field at its declared default: 0, false or null, except orientation 1,
     * wf_switch "0", cache_time "0" and wf_sort "-1".
     */
    public UnionAdSlot() {
    }

    public int getAdCount() {
        return adCount;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppInfo() {
        return appInfo;
    }

    /**
     * Kept as a String with default "0", like wf_switch; callers wanting a number have to convert
     * it themselves.
     */
    public String getCache_time() {
        return cache_time;
    }

    public double getCpm() {
        return cpm;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public int getOrientation() {
        return orientation;
    }

    public long getSlotId() {
        return slotId;
    }

    public int getSlotType() {
        return slotType;
    }

    public String getSource() {
        return source;
    }

    /**
     * startFetchTime is reachable only through this getter and its setter; toString leaves it out.
     */
    public long getStartFetchTime() {
        return startFetchTime;
    }

    public int getTemplate() {
        return template;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * valid_time and wait_time are plain longs that default to 0 and change only through their
     * setters, never through the Builder.
     */
    public long getValid_time() {
        return valid_time;
    }

    public long getWait_time() {
        return wait_time;
    }

    public String getWebInfo() {
        return webInfo;
    }

    /**
     * Defaults to "-1", unlike the "0" default of wf_switch and cache_time.
     */
    public String getWf_sort() {
        return wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isPlugin() {
        return isPlugin;
    }

    public boolean isSupportDeekLink() {
        return supportDeekLink;
    }

    public boolean isUseLiquidOnly() {
        return useLiquidOnly;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public void setExpressViewHeight(float expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPlugin(boolean isPlugin) {
        this.isPlugin = isPlugin;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public void setSupportDeekLink(boolean supportDeekLink) {
        this.supportDeekLink = supportDeekLink;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUseLiquidOnly(boolean useLiquidOnly) {
        this.useLiquidOnly = useLiquidOnly;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setWait_time(long wait_time) {
        this.wait_time = wait_time;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    /**
     * Builds the text by plain concatenation, wrapping String fields in single quotes; a null
     * string field prints as 'null'.
     */
    @Override
    public String toString() {
        return "UnionAdSlot{slotId=" + this.slotId + ", supportDeekLink=" + this.supportDeekLink + ", adCount=" + this.adCount + ", orientation=" + this.orientation + ", slotType=" + this.slotType + ", appInfo='" + this.appInfo + '\'' + ", webInfo='" + this.webInfo + '\'' + ", expressViewWidth=" + this.expressViewWidth + ", expressViewHeight=" + this.expressViewHeight + ", template=" + this.template + ", useLiquidOnly=" + this.useLiquidOnly + ", isPlugin=" + this.isPlugin + ", isForce=" + this.isForce + ", source='" + this.source + '\'' + ", appId='" + this.appId + '\'' + ", unitId='" + this.unitId + '\'' + ", userId='" + this.userId + '\'' + ", cpm=" + this.cpm + ", wf_switch='" + this.wf_switch + '\'' + ", cache_time='" + this.cache_time + '\'' + ", wf_sort='" + this.wf_sort + '\'' + ", valid_time=" + this.valid_time + ", wait_time=" + this.wait_time + '}';
    }

    /**
     * Collects the request-shape fields with chained setters, each returning this. Its fields
     * mirror the slot's, including orientation defaulting to 1, so building from an untouched
     * Builder gives the same values as new UnionAdSlot().
     */
    public static class Builder {
        private int adCount;
        private String appInfo;
        private float expressViewHeight;
        private float expressViewWidth;
        private boolean isForce;
        private boolean isPlugin;
        private long slotId;
        private int slotType;
        private boolean supportDeekLink;
        private int template;
        private String unitId;
        private boolean useLiquidOnly;
        private String webInfo;
        private int orientation = 1;

        /**
         * Creates a fresh UnionAdSlot and copies all fourteen Builder fields into it; the Builder
         * keeps its values, so calling build again returns another slot with the same settings.
         */
        public UnionAdSlot build() {
            UnionAdSlot adSlot = new UnionAdSlot();
            adSlot.slotId = this.slotId;
            adSlot.supportDeekLink = this.supportDeekLink;
            adSlot.adCount = this.adCount;
            adSlot.orientation = this.orientation;
            adSlot.slotType = this.slotType;
            adSlot.appInfo = this.appInfo;
            adSlot.webInfo = this.webInfo;
            adSlot.expressViewWidth = this.expressViewWidth;
            adSlot.expressViewHeight = this.expressViewHeight;
            adSlot.template = this.template;
            adSlot.useLiquidOnly = this.useLiquidOnly;
            adSlot.isPlugin = this.isPlugin;
            adSlot.isForce = this.isForce;
            // unitId is the only id copied here; appId and userId stay null on the new slot.
            adSlot.unitId = this.unitId;
            return adSlot;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        /**
         * Takes width first, then height, matching the field names; for example
         * setExpressViewSize(320f, 50f) stores width 320.0 and height 50.0, and the two are copied
         * separately by build.
         */
        public Builder setExpressViewSize(float expressViewWidth, float expressViewHeight) {
            this.expressViewWidth = expressViewWidth;
            this.expressViewHeight = expressViewHeight;
            return this;
        }

        public Builder setIsForce(boolean isForce) {
            this.isForce = isForce;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setPlugin(boolean isPlugin) {
            this.isPlugin = isPlugin;
            return this;
        }

        public Builder setSlotId(long slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setSlotType(int slotType) {
            this.slotType = slotType;
            return this;
        }

        public Builder setSupportDeekLink(boolean supportDeekLink) {
            this.supportDeekLink = supportDeekLink;
            return this;
        }

        public Builder setTemplate(int template) {
            this.template = template;
            return this;
        }

        public Builder setUnitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder setUseLiquidOnly(boolean useLiquidOnly) {
            this.useLiquidOnly = useLiquidOnly;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            this.webInfo = webInfo;
            return this;
        }
    }
}
