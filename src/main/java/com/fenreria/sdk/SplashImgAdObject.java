/*
 * Splash ad that holds only an images asset. It is valid once at least one image exists and every
 * image URL is non-empty.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.core.annotation.AssetField;

public class SplashImgAdObject extends AdObject {

  @AssetField(id = 4)
  private AdAsset.Images images;

  public SplashImgAdObject() {
  }

  @Override
  public String toString() {
    return "SplashImgAdObject(images=" + this.getImages() + ")";
  }

  public AdAsset.Images getImages() {
    return images;
  }

  @Override
  public boolean isValid() {
    // A null wrapper, a null array or zero images all fail before the URL loop runs.
    if (images == null || images.getImages() == null || images.getImages().length < 1) {
      return false;
    }
    for (AdAsset.Image image : images.getImages()) {
      if (TextUtils.isEmpty(image.getUrl())) {
        return false;
      }
    }
    return super.isValid();
  }
}
