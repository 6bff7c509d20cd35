/*
 * Holds a video ad's title, tag, video, button, description, social text, ad choices and sponsor
 * assets, each tagged with an AssetField id, behind getters. Only the video decides validity: the
 * other assets may be null and isValid still defers to AdObject.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.core.annotation.AssetField;

public class FlowVideoAdObject extends AdObject {

  @AssetField(id = 1)
  private AdAsset.Text title;

  @AssetField(id = 2)
  private AdAsset.Tag tag;

  @AssetField(id = 6)
  private AdAsset.Video video;

  @AssetField(id = 3)
  private AdAsset.Button button;

  @AssetField(id = 8)
  private AdAsset.Text desc;

  @AssetField(id = 20)
  private AdAsset.Text social;

  @AssetField(id = 21)
  private AdAsset.AdChoices adchoices;

  @AssetField(id = 23)
  private AdAsset.Sponsor sponsor;

  public FlowVideoAdObject() {
  }

  @Override
  public String toString() {
    return "FlowVideoAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton()
        + ", video=" + this.getVideo() + ", desc=" + this.getDesc() + ", social=" + this.getSocial()
        + ", adchoices=" + this.getAdchoices() + ", sponsor=" + this.getSponsor() + ")";
  }

  public AdAsset.Button getButton() {
    return button;
  }

  public AdAsset.Tag getTag() {
    return tag;
  }

  public AdAsset.Sponsor getSponsor() {
    return sponsor;
  }

  public AdAsset.Text getSocial() {
    return social;
  }

  public AdAsset.Text getTitle() {
    return title;
  }

  public AdAsset.AdChoices getAdchoices() {
    return adchoices;
  }

  public AdAsset.Text getDesc() {
    return desc;
  }

  @Override
  public boolean isValid() {
    // A null video, or a video whose URL is null or "", fails; any other case falls through to the
    // base check.
    if (video == null || TextUtils.isEmpty(video.getUrl())) {
      return false;
    }
    return super.isValid();
  }

  public AdAsset.Video getVideo() {
    return video;
  }
}
