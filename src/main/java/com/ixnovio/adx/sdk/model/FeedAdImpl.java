/*
 * Wraps one bid as a native feed ad whose caller supplies the layout. The getters read the bid's
 * first native asset and return an empty string, -1, 0 or null when the ad is missing or invalid;
 * the id, payload and extra info come only from third-party SDK ads. registerInteraction reports
 * the show at once and routes clicks on the given view to the shared click handler and then the
 * listener.
 */
package com.ixnovio.adx.sdk.model;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.adx.sdk.ad.AdUtils;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

public final class FeedAdImpl implements LiquidFeedAd {
  private LiquidAdDownloadListener downloadListener;

  /**
   * May be null; most getters check it before reading nativeAd.assets.
   */
  private BidResponse.Bid adInfo;

  public FeedAdImpl(BidResponse.Bid bid) {
    adInfo = bid;
  }

  @Override
  public String getDescreption() {
    return (adInfo != null && AdUtils.isValidAd(adInfo))
      ? adInfo.nativeAd.assets.get(0).data
      : "";
  }

  @Override
  public final String getExtraInfo() {
    return AdUtils.isThirdPartySdkAd(adInfo) ? adInfo.extraInfo : null;
  }

  @Override
  public String getImageUrl() {
    String url = "";
    // Returns an empty string when neither the first nor the second image has a url.
    if (AdUtils.isValidAd(adInfo)) {
      BidResponse.Bid.NativeAd.NativeAsset.AssetImage assetImage = adInfo.nativeAd.assets.get(0).img;
      // Fall back to the second image when the first has no url
      if (assetImage == null || TextUtils.isEmpty(assetImage.url)) {
        assetImage = adInfo.nativeAd.assets.get(0).img2;
      }

      if (assetImage != null && !TextUtils.isEmpty(assetImage.url)) {
        url = assetImage.url;
      }
    }
    return url;
  }

  @Override
  public String getImageUrl3() {
    String url = "";
    if (AdUtils.isValidAd(adInfo)) {
      // getImageUrl3 reads img4, while getimageUrl2 below reads img3; neither has a fallback.
      BidResponse.Bid.NativeAd.NativeAsset.AssetImage assetImage = adInfo.nativeAd.assets.get(0).img4;
      if (assetImage != null && !TextUtils.isEmpty(assetImage.url)) {
        url = assetImage.url;
      }
    }
    return url;
  }

  @Override
  public String getimageUrl2() {
    String url = "";
    if (AdUtils.isValidAd(adInfo)) {
      BidResponse.Bid.NativeAd.NativeAsset.AssetImage assetImage = adInfo.nativeAd.assets.get(0).img3;
      if (assetImage != null && !TextUtils.isEmpty(assetImage.url)) {
        url = assetImage.url;
      }
    }
    return url;
  }

  @Override
  public int getMode() {
    // The creative type of the first asset; -1 marks an invalid or missing ad.
    return (adInfo != null && AdUtils.isValidAd(adInfo)) ?
      adInfo.nativeAd.assets.get(0).creativeType : -1;
  }

  @Override
  public final String getPayload() {
    return AdUtils.isThirdPartySdkAd(adInfo) ? adInfo.adSystem : null;
  }

  @Override
  public String getTitle() {
    String title = "";
    if (adInfo != null && AdUtils.isValidAd(adInfo)) {
      title = adInfo.nativeAd.assets.get(0).title;
      if (AdTool.getAdTool().isDebug()) {
        title = title + "(" + adInfo.adSystem + ")";
      }
    }
    return title;
  }

  @Override
  public final int getType() {
    return adInfo != null && AdUtils.isValidAd(adInfo) ? adInfo.action : 0;
  }

  @Override
  public final String getUuid() {
    return AdUtils.isThirdPartySdkAd(adInfo) ? adInfo.uuid : null;
  }

  @Override
  public void registerInteraction(final ViewGroup container, final View clickView, final InteractionListener interactionListener) {
    // Both views are required even though only the click view gets a listener; the container is
    // not used further.
    if (container == null) {
      throw new IllegalArgumentException("container不能为null");
    }

    if (clickView == null) {
      throw new IllegalArgumentException("clickViews不能为null");
    }

    // Show is reported on registration, not when the view becomes visible, and each call reports
    // it again.
    if (interactionListener != null) {
      interactionListener.onAdShow(this);
    }

    if (adInfo != null) {
      LiquidAdTracker.show(adInfo);
    }

    // This replaces any click listener already on the view; the click goes to the shared handler
    // before the listener is told.
    clickView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AdUtils.handleAdClick(clickView, adInfo, 0, downloadListener);
        if (interactionListener != null) {
          interactionListener.onAdClick(clickView, FeedAdImpl.this);
        }
      }
    });
  }

  @Override
  public final void setDownloadListener(LiquidAdDownloadListener listener) {
    downloadListener = listener;
  }
}
