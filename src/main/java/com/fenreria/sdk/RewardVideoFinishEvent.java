/*
 * Event with action "rewardVideoFinish" under category "adflysdk_rewarded_video", carrying
 * play_seconds as a long along with source, cri, place and sid.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class RewardVideoFinishEvent extends BaseEvent {

    @SerializedName("sid")
    private String sid;

    @SerializedName("play_seconds")
    private long playSeconds;

    @SerializedName("place")
    private String place;

    @SerializedName("cri")
    private String cri;

    @SerializedName("source")
    private String source;

    /**
     * The argument order is source, cri, playSeconds, place, sid, which differs from the field
     * order, so the strings are easy to swap by mistake.
     */
    public RewardVideoFinishEvent(String source, String cri, long playSeconds, String place, String sid) {
        this.source = source;
        this.cri = cri;
        this.playSeconds = playSeconds;
        this.place = place;
        this.sid = sid;
    }

    @Override
    public String getCategory() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getAction() {
        return "rewardVideoFinish";
    }
}
