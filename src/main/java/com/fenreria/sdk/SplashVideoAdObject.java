/*
 * Splash ad that holds only a video asset, valid only when that video has a URL.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.core.annotation.AssetField;

public class SplashVideoAdObject extends AdObject {

  @AssetField(id = 6)
  private AdAsset.Video video;

  public SplashVideoAdObject() {
  }

  @Override
  public String toString() {
    return "SplashVideoAdObject(video=" + this.getVideo() + ")";
  }

  public AdAsset.Video getVideo() {
    return video;
  }

  @Override
  public boolean isValid() {
    // A null video, or a URL that is null or "", fails; otherwise the base check applies.
    if (video == null || TextUtils.isEmpty(video.getUrl())) {
      return false;
    }
    return super.isValid();
  }
}
