/*
 * Adapts a LiquidDrawVideoAd to the UnionDrawVideoAd interface, passing through the view,
 * duration, playback start and callbacks. The source is fixed to "adx", so every source check
 * reduces to a null check on the wrapped ad. The adInfo argument is not kept. Setting the
 * interaction listener is what calls render on the wrapped ad, so callers get render events only
 * after they register a listener.
 */
package com.ixnovio.union.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixnovio.adx.sdk.LiquidDrawVideoAd;
import com.ixnovio.union.sdk.UnionDrawVideoAd;

public final class AdxDrawVideoAd implements UnionDrawVideoAd {
    private LiquidDrawVideoAd drawAd;
    private String source = "adx";
    private boolean rendered;
    private UnionDrawVideoAd.InteractionListener interactionListener;

    public AdxDrawVideoAd(LiquidDrawVideoAd ad, AdInfo adInfo) {
        drawAd = ad;
    }

    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(source) && drawAd != null) {
            return drawAd.getView();
        }
        return null;
    }

    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(source) && drawAd != null) {
            return drawAd.getDuration();
        }
        return 0;
    }

    @Override
    public void render() {
        if (!rendered && "adx".equalsIgnoreCase(source) && drawAd != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    drawAd.startVideo();
                }
            });
        }
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        // Only the first listener is kept; later calls return without rebinding the wrapped ad or
        // calling render again.
        if (interactionListener != null) {
            return;
        }
        interactionListener = listener;
        if ("adx".equalsIgnoreCase(source) && drawAd != null) {
            drawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdShow(View view, int type) {
                    listener.onAdShow(view, type);
                }

                @Override
                public void onAdClicked(View view, int type) {
                    listener.onAdClick(view, type);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Render success, show and click are passed on; render-fail is not forwarded.
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }
            });
            // Called after the bridge listener is attached, so render-success callbacks from this
            // call reach the caller.
            drawAd.render();
        }
    }

    @Override
    public void setVideoListener(final VideoListener listener) {
        // A null listener leaves any earlier video callback on the wrapped ad in place.
        if (drawAd != null && listener != null) {
            drawAd.setVideoCallbackListener(new LiquidDrawVideoAd.VideoCallbackListener() {
                @Override
                public void onVideoAdComplete() {
                    listener.onVideoAdComplete();
                }

                @Override
                public void onVideoAdStartPlay() {
                    listener.onVideoAdStartPlay();
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    listener.onVideoError(errorCode, extraCode);
                }

                // A stop is reported to the caller as a pause, and the stop position is not passed
                // on.
                @Override
                public void onVideoStop(long currentPosition) {
                    listener.onVideoAdPaused();
                }
            });
        }
    }
}
