/*
 * Holds a rewarded video ad's title, button, video, description and time-count assets, each tagged
 * with an AssetField id, and exposes them through getters. It keeps AdObject's isValid, which
 * accepts every object, so a missing video still counts as valid.
 */
package com.fenreria.sdk;

import com.fenreria.sdk.core.annotation.AssetField;

public class RewardedVideoAdObject extends AdObject {

  @AssetField(id = 1)
  private AdAsset.Text title;

  @AssetField(id = 3)
  private AdAsset.Button button;

  @AssetField(id = 6)
  private AdAsset.Video video;

  @AssetField(id = 8)
  private AdAsset.Text desc;

  @AssetField(id = 22)
  private AdAsset.TimeCount timeCount;

  public RewardedVideoAdObject() {
  }

  @Override public String toString() {
    return "RewardedVideoAdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", desc="
        + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount() + ")";
  }

  public AdAsset.Text getDesc() {
    return desc;
  }

  public AdAsset.Video getVideo() {
    return video;
  }

  public AdAsset.Text getTitle() {
    return title;
  }

  public AdAsset.Button getButton() {
    return button;
  }

  public AdAsset.TimeCount getTimeCount() {
    return timeCount;
  }
}
