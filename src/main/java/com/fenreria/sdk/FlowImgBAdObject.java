/*
 * Holds an image ad's title, tag, button, images, description, social text, ad choices and sponsor
 * assets, each tagged with a numeric AssetField id, and exposes them through getters. Only the
 * images decide validity here; the other assets may be null and still pass isValid, which then
 * defers to AdObject.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.core.annotation.AssetField;

public class FlowImgBAdObject extends AdObject {

  @AssetField(id = 1)
  private AdAsset.Text title;

  @AssetField(id = 2)
  private AdAsset.Tag tag;

  @AssetField(id = 3)
  private AdAsset.Button button;

  @AssetField(id = 4)
  private AdAsset.Images images;

  @AssetField(id = 8)
  private AdAsset.Text desc;

  @AssetField(id = 20)
  private AdAsset.Text social;

  @AssetField(id = 21)
  private AdAsset.AdChoices adchoices;

  @AssetField(id = 23)
  private AdAsset.Sponsor sponsor;

  public FlowImgBAdObject() {
  }

  @Override
  public String toString() {
    return "FlowImgBAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton()
        + ", images=" + this.getImages() + ", desc=" + this.getDesc() + ", social=" + this.getSocial()
        + ", adchoices=" + this.getAdchoices() + ", sponsor=" + this.getSponsor() + ")";
  }

  public AdAsset.Button getButton() {
    return button;
  }

  public AdAsset.Sponsor getSponsor() {
    return sponsor;
  }

  public AdAsset.Text getSocial() {
    return social;
  }

  public AdAsset.Images getImages() {
    return images;
  }

  public AdAsset.Tag getTag() {
    return tag;
  }

  public AdAsset.AdChoices getAdchoices() {
    return adchoices;
  }

  public AdAsset.Text getDesc() {
    return desc;
  }

  public AdAsset.Text getTitle() {
    return title;
  }

  @Override
  public boolean isValid() {
    // Rejects a null Images wrapper, a null array or an empty one, so at least one image is
    // required.
    if (images == null || images.getImages() == null || images.getImages().length < 1) {
      return false;
    }
    for (AdAsset.Image image : images.getImages()) {
      // TextUtils.isEmpty is true for both null and "", so two images where one URL is blank fail
      // the whole ad.
      if (TextUtils.isEmpty(image.getUrl())) {
        return false;
      }
    }
    // This is reached only when every image has a URL; the base check then decides.
    return super.isValid();
  }
}
