/*
 * Wraps one bid as a splash ad whose view shows an image and a countdown skip button. Each getView
 * call inflates a new view, records fill and show, loads the image and starts a countdown built
 * from the bid's display duration in milliseconds. The countdown ends by reporting a time-over one
 * second later, unless a tap on the image or the skip button cancels it first. Listeners live in
 * fields, so the interaction listener must be set before getView to receive onAdShow.
 */
package com.ixnovio.adx.sdk.model;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidSplashAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.AdUtils;
import com.ixnovio.adx.sdk.a.CountDownTimer2;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

import java.util.concurrent.TimeUnit;

public final class SplashAdImpl implements LiquidSplashAd {
  private LiquidAdDownloadListener downloadListener;

  private LiquidSplashAd.InteractionListener interactionListener;

  private BidResponse.Bid adInfo;

  public SplashAdImpl(BidResponse.Bid bid) {
    adInfo = bid;
  }

  @Override
  public final String getExtraInfo() {
    return AdUtils.isThirdPartySdkAd(adInfo) ? adInfo.extraInfo : null;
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
  public final View getView() {
    if (adInfo == null) return null;
    // Display duration in milliseconds; it sets both the first label and the countdown length.
    final long duration = adInfo.displayDuration;
    final View view = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_view_type_splash, null);
    final ImageView imageView = view.findViewById(R.id.splash_image);
    final TextView jumpButton = view.findViewById(R.id.splash_jump_button);

    final String jumpText = AdTool.getAdTool().getContext().getResources().getString(R.string.splash_ad_jump);
    // The label's format takes whole seconds, truncated, so a duration of 5500 first shows 5.
    jumpButton.setText(Html.fromHtml(TextUtils.isEmpty(jumpText) ? "" : String.format(jumpText, TimeUnit.MILLISECONDS.toSeconds(duration))));

    // Fill and show are tracked on every getView call, not once per ad.
    LiquidAdTracker.fill(adInfo);
    LiquidAdTracker.show(adInfo);

    BidResponse.Bid.NativeAd.NativeAsset.AssetImage assetImage = adInfo.nativeAd.assets
      .get(0).img;
    // Falls back to the second image only when the first is null, not when its url is empty.
    if (assetImage == null) {
      assetImage = adInfo.nativeAd.assets.get(0).img2;
    }

    // The default splash background shows while loading and if the load fails.
    if (assetImage != null) {
      Glide.with(imageView.getContext())
        .load(assetImage.url)
        .placeholder(R.drawable.ad_splash_default_bg)
        .error(R.drawable.ad_splash_default_bg)
        .into(imageView);
    }

    // Counts down one second short; the last second passes in the delayed time-over after onFinish
    final CountDownTimer2 timer  = new CountDownTimer2(duration - 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Rounding and adding one keeps the label ahead of the countdown: 3000 ms left shows 4,
        // and 1000 ms left shows 2.
        int currentSecond = (int) Math.round((double) millisUntilFinished / 1000) + 1;
        Log.d("SplashAdImpl", "waitTime:" + duration + " Second=" + currentSecond + "millisUntilFinished:" + millisUntilFinished);
        String tickText = TextUtils.isEmpty(jumpText) ? "" : String.format(jumpText, currentSecond);
        jumpButton.setText(Html.fromHtml(tickText));
      }

      @Override
      public void onFinish() {
        Log.d("SplashAdImpl", "waitTime:" + duration + "Second=" + 1 + "CountDownTimer onFinish");
        // The final label is always 1, matching the extra second before the delayed time-over.
        jumpButton.setText(Html.fromHtml(String.format(jumpText, 1)));

        // Timeover is reported when the countdown ends, one second before onAdTimeOver is delivered.
        LiquidAdTracker.timeover(adInfo);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
          @Override
          public void run() {
            // The listener is read when the delayed time-over runs, so one set after getView still
            // receives it.
            if (interactionListener != null) {
              interactionListener.onAdTimeOver();
            }
          }
        },1000);
      }

    };

    timer.start();


    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancelling before onFinish keeps its timeover report and delayed time-over from following the
        // click.
        timer.cancel();
        if (interactionListener != null) {
          interactionListener.onAdClick(view);
        }
        AdUtils.handleAdClick(imageView, adInfo, 0, downloadListener);
      }
    });

    // Skip is tracked before the timer is cancelled and the listener told.
    jumpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LiquidAdTracker.skip(adInfo);
        timer.cancel();
        if (interactionListener != null) {
          interactionListener.onAdSkip();
        }
      }
    });

    // Only a listener set before getView is told the ad was shown.
    if (interactionListener != null) {
      interactionListener.onAdShow(view);
    }

    Log.d("SplashAdImpl", "Show ADX splash ad(slotId=" + adInfo.startDelay + ")");
    return view;
  }

  @Override
  public final void setDownloadListener(LiquidAdDownloadListener listener) {
    downloadListener = listener;
  }

  @Override
  public final void setInteractionListener(LiquidSplashAd.InteractionListener listener) {
    interactionListener = listener;
  }
}
