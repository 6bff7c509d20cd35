/*
 * Feedback event with category "adflysdk_rewarded_video" and action "feedback". Its five strings
 * map to JSON keys of the same names.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class FeedbackEvent extends BaseEvent {

    @SerializedName("wid")
    private String wid;

    @SerializedName("sid")
    private String sid;

    @SerializedName("cri")
    private String cri;

    @SerializedName("identify")
    private String identify;

    @SerializedName("title")
    private String title;

    /**
     * The argument order differs from the field order: cri comes before sid, so swapped arguments
     * still compile.
     */
    public FeedbackEvent(String wid, String cri, String sid, String identify, String title) {
        this.wid = wid;
        this.cri = cri;
        this.sid = sid;
        this.identify = identify;
        this.title = title;
    }

    @Override
    public String getCategory() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getAction() {
        return "feedback";
    }
}
