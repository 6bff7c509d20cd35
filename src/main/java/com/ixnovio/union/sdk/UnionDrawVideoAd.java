/*
 * Describes a draw-style video ad and its callbacks. A load reports a list of ads or an error code
 * and message. Each ad gives its view through getDrawView, a render call and its video duration.
 * It sends render results, clicks and shows to its InteractionListener, and playback events,
 * including progress as current and duration, to its VideoListener.
 */
package com.ixnovio.union.sdk;

import android.view.View;

import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.ads.AdInfo;

import java.util.List;

public interface UnionDrawVideoAd {

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionDrawVideoAd> ad);
    }

    interface VideoListener {
        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onVideoAdContinuePlay();

        void onVideoAdPaused();

        void onVideoAdStartPlay();

        void onVideoError(int errorCode, int extraCode);

        void onVideoLoad();
    }

    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * Reports per-source events, each with an AdInfo. Start and load also carry the slot source
     * from the AdSetting strategy config, and load adds a result flag and a needFill flag.
     */
    public interface DspListener {
        void onDspClick(AdInfo ad);

        void onDspDone(boolean result, AdInfo ad);

        void onDspLoad(boolean result, AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource slot, AdInfo ad, boolean needFill);

        void onDspStart(AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource slot, AdInfo ad);
    }

    View getDrawView();

    double getVideoDuration();

    void render();

    void setInteractionListener(InteractionListener interactionListener);

    void setVideoListener(VideoListener videoListener);
}
