/*
 * One loaded draw-video ad together with its callback types. DrawVideoAdListener receives a list
 * of loaded ads or an error. InteractionListener reports clicks, shows and the outcome of
 * render(), and VideoCallbackListener reports playback start, completion, the stop position and
 * errors. Listeners are attached through the set methods, and render() and startVideo() drive
 * display of the view returned by getView().
 */
package com.ixnovio.adx.sdk;

import android.view.View;

import java.util.List;

public interface LiquidDrawVideoAd {

    public interface DrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidDrawVideoAd> list);
    }

    public interface InteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        /**
         * A successful render reports the rendered width and height as floats; a failed one
         * reports a message and a code.
         */
        void onRenderSuccess(View view, float width, float height);
    }

    public interface VideoCallbackListener {
        void onVideoAdComplete();

        void onVideoAdStartPlay();

        /**
         * Video errors carry two codes, a main error code and an extra code.
         */
        void onVideoError(int errorCode, int extraCode);

        void onVideoStop(long currentPosition);
    }

    void destroy();

    String getActiveText();

    String getDescription();

    double getDuration();

    String getExtraInfo();

    String getIconUrl();

    String getPayload();

    String getTitle();

    int getType();

    String getUuid();

    String getVideoUrl();

    View getView();

    void render();

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setDownloadListener(LiquidAdDownloadListener liquidAdDownloadListener);

    void setInteractionListener(InteractionListener interactionListener);

    void setVideoCallbackListener(VideoCallbackListener videoCallbackListener);

    void startVideo();
}
