/*
 * A loaded splash ad that exposes its view, with interaction callbacks for click, show, skip and
 * time-over. SplashAdListener adds onTimeout to the load and error callbacks, matching the timeout
 * argument of LiquidAdManager.loadSplashAd.
 */
package com.ixnovio.adx.sdk;

import android.view.View;

public interface LiquidSplashAd {

    public interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onLoad(LiquidSplashAd liquidSplashAd);

        void onTimeout();
    }

    String getExtraInfo();

    int getType();

    String getUuid();

    View getView();

    void setDownloadListener(LiquidAdDownloadListener liquidAdDownloadListener);

    void setInteractionListener(InteractionListener interactionListener);

}
