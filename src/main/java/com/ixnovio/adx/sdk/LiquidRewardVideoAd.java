/*
 * A loaded reward-video ad, displayed with showRewardVideoAd on a given Activity. Unlike the other
 * ad types, its interaction and download listeners can be read back through getters. Its
 * InteractionListener adds onRewardVerify and onVideoComplete to the click, show and close
 * callbacks.
 */
package com.ixnovio.adx.sdk;

import android.app.Activity;

import java.util.List;

public interface LiquidRewardVideoAd {

    public interface InteractionListener {
        void onAdClick(int clickType);

        void onAdClose();

        void onAdShow();

        void onRewardVerify();

        void onVideoComplete();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LiquidRewardVideoAd liquidRewardVideoAd);
    }

    List<String> getAdxBackupList();

    LiquidAdDownloadListener getDownloadListener();

    String getExtraInfo();

    InteractionListener getInteractionListener();

    String getPayload();

    int getType();

    String getUuid();

    void setDownloadListener(LiquidAdDownloadListener liquidAdDownloadListener);

    void setInteractionListener(InteractionListener interactionListener);

    void showRewardVideoAd(Activity activity);
}
