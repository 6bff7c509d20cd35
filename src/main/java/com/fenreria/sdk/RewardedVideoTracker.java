/*
 * Builds a BaseEvent for rewarded-video clicks; getCategory and getName return fixed strings, and
 * the fields carry the Gson key names they are reported under. The area field takes a ScopeType's
 * label string, not its enum name: BBANNERBUTTON, for example, is reported as "bBannerButton".
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class RewardedVideoTracker extends BaseEvent {
    @SerializedName("area")
    private String area;

    @SerializedName("source")
    private String source;

    @SerializedName("playtime")
    private long playtime;

    @SerializedName("cri")
    private String criId;

    @SerializedName("place")
    private String place;

    @SerializedName("sid")
    private String sid;

    /**
     * scopeType is dereferenced for its label, so passing null throws a NullPointerException.
     */
    public RewardedVideoTracker(ScopeType scopeType, String source, long playtime,
                                String criId, String place, String sid) {
        this.area = scopeType.label;
        this.source = source;
        this.playtime = playtime;
        this.criId = criId;
        this.place = place;
        this.sid = sid;
    }

    @Override
    public String getCategory() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getName() {
        return "rewardVideoClick";
    }

    // Values reported in the "area" field
    public enum ScopeType {
        ALL("all"),
        BBANNER("Bbanner"),
        BBANNERBUTTON("bBannerButton"),
        FBBANNER("fbBanner"),
        FBBANNERBUTTON("fbBannerButton"),
        FINISHBANNER("finishBanner"),
        FINISHBANNERBUTTON("finishBannerButton");

        /**
         * The outer class reads this private field directly; nested-class private members are
         * visible to the enclosing class.
         */
        private String label;

        ScopeType(String name) {
            this.label = name;
        }
    }
}
