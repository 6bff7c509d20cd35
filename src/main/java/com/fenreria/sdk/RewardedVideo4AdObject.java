/*
 * Holds a rewarded video ad's title, button, video, description, avatar icon and time-count
 * assets, each tagged with an AssetField id, and exposes them through plain getters. It keeps
 * AdObject's isValid, which accepts every object. Parcelable is already implemented by AdObject,
 * so parceling goes through AdObject's writeToParcel, which writes the link and the assets array.
 */
package com.fenreria.sdk;

import android.os.Parcelable;

import com.fenreria.sdk.core.annotation.AssetField;

public class RewardedVideo4AdObject extends AdObject implements Parcelable {

  @AssetField(id = 1)
  private AdAsset.Text title;

  @AssetField(id = 3)
  private AdAsset.Button button;

  @AssetField(id = 6)
  private AdAsset.Video video;

  @AssetField(id = 8)
  private AdAsset.Text desc;

  @AssetField(id = 17)
  private AdAsset.Icon adAvatar;

  @AssetField(id = 22)
  private AdAsset.TimeCount timeCount;

  public RewardedVideo4AdObject() {
  }

  @Override public String toString() {
    return "RewardedVideo4AdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", desc="
        + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount()
        + ", adAvatar=" + this.getAdAvatar() + ")";
  }

  public AdAsset.Button getButton() {
    return button;
  }

  public AdAsset.Video getVideo() {
    return video;
  }

  public AdAsset.Text getTitle() {
    return title;
  }

  public AdAsset.TimeCount getTimeCount() {
    return timeCount;
  }

  public AdAsset.Icon getAdAvatar() {
    return adAvatar;
  }

  public AdAsset.Text getDesc() {
    return desc;
  }
}
