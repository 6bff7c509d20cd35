/*
 * Mutable description of one ad request: the slot id, the number of ads wanted, the orientation,
 * and several flags and info strings. It can be filled through its setters, or built in one step
 * through the nested Builder, which copies its own fields into a new instance. Both paths default
 * orientation to PORTRAIT, and every other field starts at the Java default of 0, false or null.
 */
package com.ixnovio.adx.sdk;

public class LiquidAdSlot {

    /**
     * Number of ads requested; nothing here checks its range, so 0 or negative values pass through
     * unchanged.
     */
    private int     adCount;
    private String  appInfo;
    private int     orientation;
    private boolean isPlugin;
    private long    slotId;
    private boolean supportDeekLink;
    /**
     * Set only through setUserId on the slot itself: Builder has no userId, so a built slot keeps
     * null here until setUserId is called.
     */
    private String  userId;
    private String  webInfo;

    /**
     * PORTRAIT is set explicitly because the int default 0 equals LANDSCAPE; without this line a
     * new slot would be landscape.
     */
    public LiquidAdSlot() {
        this.orientation = LiquidAdConstant.PORTRAIT;
    }

    public int getAdCount() {
        return this.adCount;
    }

    public String getAppInfo() {
        return this.appInfo;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public long getSlotId() {
        return this.slotId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getWebInfo() {
        return this.webInfo;
    }

    public boolean isPlugin() {
        return this.isPlugin;
    }

    public boolean isSupportDeekLink() {
        return this.supportDeekLink;
    }

    public void setAdCount(int count) {
        this.adCount = count;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPlugin(boolean plugin) {
        this.isPlugin = plugin;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public void setSupportDeekLink(boolean supportDeekLink) {
        this.supportDeekLink = supportDeekLink;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    /**
     * Fluent builder in which every setter returns the same builder, so calls can be chained.
     * build() may be called repeatedly, and each call returns a new slot holding the values set so
     * far.
     */
    public static class Builder {
        private int     adCount;
        private String  appInfo;
        private int     orientation;
        private boolean isPlugin;
        private long    slotId;
        private boolean supportDeekLink;
        private String  webInfo;

        public Builder() {
            // Same reason as in the slot constructor: the default 0 would mean LANDSCAPE.
            this.orientation = LiquidAdConstant.PORTRAIT;
        }

        public LiquidAdSlot build() {
            // The fields are written directly, which a nested class may do to its outer class's
            // private fields; userId is not copied because Builder does not hold one.
            LiquidAdSlot adSlot = new LiquidAdSlot();
            adSlot.slotId = this.slotId;
            adSlot.supportDeekLink = this.supportDeekLink;
            adSlot.adCount = this.adCount;
            adSlot.orientation = this.orientation;
            adSlot.appInfo = this.appInfo;
            adSlot.webInfo = this.webInfo;
            adSlot.isPlugin = this.isPlugin;
            return adSlot;
        }

        public Builder setAdCount(int count) {
            this.adCount = count;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            this.isPlugin = plugin;
            return this;
        }

        public Builder setSlotId(long slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setSupportDeekLink(boolean supportDeekLink) {
            this.supportDeekLink = supportDeekLink;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            this.webInfo = webInfo;
            return this;
        }
    }
}
