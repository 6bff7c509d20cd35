/*
 * Click-tracking event for rewarded video. It carries area, source, seconds, cri and sid under
 * their serialized keys, and returns a fixed ad type and a fixed event name.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class RewardVideoClickTrack extends BaseEvent {

  /**
   * Maps each expectation to the string stored in area; for example, NON_EXPECTED stores
   * "non-expected".
   */
  public enum ExpectationType {
    EXPECTED("expected"), NON_EXPECTED("non-expected");
    private String value;

    ExpectationType(String value) {
      this.value = value;
    }
  }


  @SerializedName("area") private String area;

  @SerializedName("source") private String source;

  @SerializedName("seconds") private long seconds;

  @SerializedName("cri") private String cri;

  @SerializedName("sid") private String sid;

  @SerializedName("place") private String place;


  @Override public String getAdType() {
    return "adflysdk_rewarded_video";
  }

  @Override public String getEventName() {
    return "rewardVideoClickTest";
  }

  /**
   * expectationType must be non-null, because its value is read directly.
   */
  public RewardVideoClickTrack(ExpectationType expectationType,
      String source, long seconds, String cri, String sid) {
    this.area = expectationType.value;
    this.source = source;
    this.seconds = seconds;
    this.cri = cri;
    this.sid = sid;
  }
}
