/*
 * Wraps one bid as a full-screen draw video ad and builds its view and player the first time
 * render is called. The getters read the bid's first native asset and fall back to an empty
 * string, 0 or null when the bid is missing or fails the validity check. render inflates the
 * layout, fills the card and cover views from those getters, and wires click and player-state
 * callbacks to the listeners held in fields. After render, getView hands out the same view,
 * startVideo plays it on the main thread, and the player's state listener swaps the video for the
 * cover when playback completes. destroy releases playback only while this player is active.
 */
package com.ixnovio.adx.sdk.model;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidDrawVideoAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.a.ActivityHolder;
import com.ixnovio.adx.sdk.ad.AdUtils;
import com.ixnovio.adx.sdk.ad.video.DrawVideoPlayer;
import com.ixnovio.adx.sdk.ad.widget.CircleImageView;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

public final class DrawAdImpl implements LiquidDrawVideoAd {

    /**
     * Read when each event fires, so it may be set at any time before that event; onRenderSuccess,
     * however, is only delivered if this is set before render runs.
     */
    private LiquidDrawVideoAd.InteractionListener interactionListener;

    private LiquidAdDownloadListener downloadListener;
    /**
     * Checked for null on each player callback; error, start and completion are dropped while it
     * is unset.
     */
    private LiquidDrawVideoAd.VideoCallbackListener videoCallbackListener;
    // Set by the first attach of the view, which is its first show.
    private boolean shown;

    /**
     * May be null; every getter checks it (directly or through the third-party check) before
     * touching nativeAd.assets.
     */
    private BidResponse.Bid adInfo;

    /**
     * Null until render inflates it; every later render call sees it set and returns without
     * rebuilding.
     */
    private View drawView;

    /**
     * These views are looked up once in render and stay bound to that one inflated layout.
     */
    private ImageView preImageView;
    private RelativeLayout videoContainer;
    private DrawVideoPlayer videoPlayer;
    private LinearLayout cardLayout;
    private CircleImageView logoView;
    private TextView titleView;
    private TextView descView;
    private TextView actionButton;

    /**
     * The cover group replaces the video container after playback completes and holds its own copy
     * of logo, title, description and action label.
     */
    private RelativeLayout coverLayout;
    private CircleImageView coverLogoView;
    private TextView coverTitleView;
    private TextView coverDescView;
    private TextView coverActionButton;

    public DrawAdImpl(BidResponse.Bid bid) {
        adInfo = bid;
    }

    @Override
    public String getActiveText() {
        // The view label is the default, so an invalid ad or any action code outside 1 to 10 keeps
        // it; codes 3, 4, 5, 7 and 8 switch to the download label and 9 and 10 to the add label.
        String activeText = "立即查看 >";
        if (adInfo != null && AdUtils.isValidAd(adInfo)) {
            if (adInfo.action == 1) {
                activeText = "立即查看 >";
            }
            if (adInfo.action == 2) {
                activeText = "立即查看 >";
            }
            if (adInfo.action == 3) {
                activeText = "立即下载 >";
            }
            if (adInfo.action == 4) {
                activeText = "立即下载 >";
            }
            if (adInfo.action == 5) {
                activeText = "立即下载 >";
            }
            if (adInfo.action == 6) {
                activeText = "立即查看 >";
            }
            if (adInfo.action == 7) {
                activeText = "立即下载 >";
            }
            if (adInfo.action == 8) {
                activeText = "立即下载 >";
            }
            if (adInfo.action == 9) {
                activeText = "立即添加 >";
            }
            if (adInfo.action == 10) {
                activeText = "立即添加 >";
            }
        }
        return activeText;
    }

    @Override
    public String getDescription() {
        // Reads the data field of the first asset only; other assets in the list are never used
        // here.
        return (adInfo != null && AdUtils.isValidAd(adInfo))
                ? adInfo.nativeAd.assets.get(0).data
                : "";
    }

    @Override
    public double getDuration() {
        return (adInfo != null && AdUtils.isValidAd(adInfo))
                ? adInfo.nativeAd.assets.get(0).duration
                : 0;
    }

    @Override
    public String getExtraInfo() {
        // Only a third-party SDK ad exposes its extra info; every other ad, including a null bid
        // passed to the check, gets null.
        return AdUtils.isThirdPartySdkAd(adInfo) ? adInfo.extraInfo : null;
    }

    @Override
    public String getIconUrl() {
        return (adInfo != null && AdUtils.isValidAd(adInfo))
                ? adInfo.nativeAd.assets.get(0).logoUrl
                : "";
    }

    @Override
    public String getPayload() {
        return AdUtils.isThirdPartySdkAd(adInfo) ? adInfo.adSystem : null;
    }

    @Override
    public String getTitle() {
        String title = "";
        if (adInfo != null && AdUtils.isValidAd(adInfo)) {
            title = adInfo.nativeAd.assets.get(0).title;
            // In debug mode the ad system name is appended, so the card and cover titles set in
            // render show it too, e.g. "Title(sys)".
            if (AdTool.getAdTool().isDebug()) {
                title += "(" + adInfo.adSystem + ")";
            }
        }
        return title;
    }

    @Override
    public int getType() {
        // The raw action code is also what every interaction callback in this class reports as the
        // ad type.
        return adInfo != null && AdUtils.isValidAd(adInfo) ? adInfo.action : 0;


    }

    @Override
    public String getUuid() {
        return AdUtils.isThirdPartySdkAd(adInfo) ? adInfo.uuid : null;
    }

    @Override
    public String getVideoUrl() {
        return (adInfo != null && AdUtils.isValidAd(adInfo))
                ? adInfo.nativeAd.assets.get(0).videoUrl
                : "";
    }

    @Override
    public View getView() {
        // Detaches the view from any current parent so the caller can add it to a new one; before
        // render this returns null.
        if (drawView != null && drawView.getParent() != null) {
            ((ViewGroup) drawView.getParent()).removeView(drawView);
        }
        return drawView;
    }

    @Override
    public void render() {
        // Everything inside runs once per instance, so listeners set after the first render never
        // get onRenderSuccess.
        if (drawView == null) {
            // The player needs an Activity context; the application context is the fallback.
            Context context = ActivityHolder.getInstance().getActivity() != null ? ActivityHolder.getInstance().getActivity() : AdTool.getAdTool().getContext();
            drawView = LayoutInflater.from(context).inflate(R.layout.ad_draw_video, null);
            Log.d("DrawAdImpl","draw view 创建完毕");
            preImageView = drawView.findViewById(R.id.ad_draw_pre_img);

            videoContainer = drawView.findViewById(R.id.ad_draw_video_rl);
            videoPlayer = drawView.findViewById(R.id.ad_draw_video_layout);

            cardLayout = drawView.findViewById(R.id.ad_draw_card_ll);
            logoView  = drawView.findViewById(R.id.ad_draw_logo);
            titleView  = drawView.findViewById(R.id.ad_draw_title_tv);
            descView  = drawView.findViewById(R.id.ad_draw_desc_tv);
            actionButton  = drawView.findViewById(R.id.ad_draw_btn);

            coverLayout = drawView.findViewById(R.id.ad_draw_cover_rl);
            coverLogoView  = drawView.findViewById(R.id.ad_draw_cover_logo);
            coverTitleView  = drawView.findViewById(R.id.ad_draw_cover_title_tv);
            coverDescView  = drawView.findViewById(R.id.ad_draw_cover_desc_tv);
            coverActionButton  = drawView.findViewById(R.id.ad_draw_cover_btn);

            coverLayout.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);

            Log.d("DrawAdImpl","draw view 控件查找完毕");

            preImageView.setVisibility(View.GONE);
            Log.d("DrawAdImpl","draw view 预览图隐藏");

            // Empty titles, including the empty string returned for an invalid ad, fall back to a
            // fixed default on both card and cover.
            if (TextUtils.isEmpty(getTitle())) {
                Log.d("DrawAdImpl","draw view 标题设置 默认值");
                titleView.setText("@Liquid广告君");
                coverTitleView.setText("@Liquid广告君");
            } else {
                Log.d("DrawAdImpl","draw view 标题设置 :" + getTitle());
                titleView.setText(getTitle());
                coverTitleView.setText(getTitle());
            }

            if (TextUtils.isEmpty(getDescription())) {
                Log.d("DrawAdImpl","draw view 描述设置 默认值");
                descView.setText("Liquid广告君的描述");
                coverDescView.setText("Liquid广告君的描述");
            } else {
                Log.d("DrawAdImpl","draw view 描述设置 :" + getDescription());
                descView.setText(getDescription());
                coverDescView.setText(getDescription());
            }

            actionButton.setText(getActiveText());
            coverActionButton.setText(getActiveText());


            // The card and its button start hidden even though their text and click listeners are
            // set below.
            actionButton.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);


            Log.d("DrawAdImpl","draw view 按钮设置 :" + actionButton.getText());

            // The icon is loaded with the SDK context into both logos; when there is no icon only
            // the card logo is hidden, not the cover logo.
            if (!TextUtils.isEmpty(getIconUrl())) {
                Log.d("DrawAdImpl","draw view logo设置 :" + getIconUrl());
                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(logoView);
                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(coverLogoView);
            } else {
                Log.d("DrawAdImpl","draw view logo设置 : 隐藏");
                logoView.setVisibility(View.GONE);
            }

            // This is a static field, so it applies to every DrawVideoPlayer, not only the one in
            // this view.
            DrawVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            Log.d("DrawAdImpl","draw view videoUrl设置 : " + getVideoUrl());
            videoPlayer.setVisibility(View.VISIBLE);
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is passed to the shared handler first, then reported to the
                    // listener with the current action code.
                    AdUtils.handleAdClick(actionButton, adInfo, 0, downloadListener);
                    if (interactionListener != null) {
                        Log.d("DrawAdImpl","draw view 点击回调: onAdClicked");
                        interactionListener.onAdClicked(v, getType());
                    }
                }
            });

            coverActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the card click, but passes 1 instead of 0 as the handler's third
                    // argument, while still passing the card's action button view.
                    AdUtils.handleAdClick(actionButton, adInfo, 1, downloadListener);
                    if (interactionListener != null) {
                        Log.d("DrawAdImpl","draw view 点击回调: onAdClicked");
                        interactionListener.onAdClicked(v, getType());
                    }
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtils.handleAdClick(actionButton, adInfo, 0, downloadListener);
                    if (interactionListener != null) {
                        Log.d("DrawAdImpl","draw view 点击回调: onAdClicked");
                        interactionListener.onAdClicked(v, getType());
                    }
                }
            });

            // Tapping the cover area restores the video container, stops every other player and
            // replays this video through startVideo.
            coverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoContainer.setVisibility(View.VISIBLE);
                    coverLayout.setVisibility(View.GONE);
                    Jzvd.releaseAllVideos();
                    startVideo();
                }
            });

            // The url comes from the first asset and is an empty string for an invalid ad.
            videoPlayer.setVideoUrl(getVideoUrl());
            videoPlayer.setVideoStateListenerListener(new DrawVideoPlayer.VideoStateListener() {
                @Override
                public void onError2() {
                    if (videoCallbackListener != null) {
                        // Reports the player's current state and a fixed 0 as the error code.
                        videoCallbackListener.onVideoError(videoPlayer.state, 0);
                    }
                }

                @Override
                public void onAttached() {
                    // shown is never reset, so show tracking and onAdShow happen at most once per
                    // instance even if the view is reattached.
                    if (!shown) {
                        shown = true;
                        LiquidAdTracker.show(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdShow(drawView, getType());
                        }
                    }
                }

                @Override
                public void onPlaying() {
                    if (videoCallbackListener != null) {
                        videoCallbackListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onAutoComplete() {
                    // The end of the video shows the cover; tapping it plays the video again.
                    videoContainer.setVisibility(View.GONE);
                    coverLayout.setVisibility(View.VISIBLE);
                    if (videoCallbackListener != null) {
                        videoCallbackListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onPreparing() {
                }
            });

            // The view has not been laid out when this runs, so the reported width and height are
            // 0.
            if (interactionListener != null) {
                interactionListener.onRenderSuccess(drawView, drawView.getWidth(), drawView.getHeight());
            }

        }
    }


    @Override
    public void setDownloadListener(LiquidAdDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public void setInteractionListener(LiquidDrawVideoAd.InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setVideoCallbackListener(VideoCallbackListener listener) {
        videoCallbackListener = listener;
    }

    /**
     * The flag is accepted and ignored.
     */
    @Override
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
    }


    @Override
    public void startVideo() {
        Log.d("DrawAdImpl","adx draw start video");
        // Posting to the main looper lets callers start playback from any thread; the null check
        // runs when the post executes, so a call before render does nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoPlayer != null) {
                    Log.d("DrawAdImpl","adx draw start video adVideo is not null");
                    Log.d("DrawAdImpl","adx draw start video adVideo start");
                    // Releasing every player first keeps only this one playing.
                    Jzvd.releaseAllVideos();
                    videoPlayer.startVideo();
                }
            }
        });
    }

    @Override
    public void destroy() {
        // One player plays at a time, so a player that is preparing, playing or paused is the one
        // that releasing all videos stops.
        if (videoPlayer != null && (videoPlayer.state == Jzvd.STATE_PREPARING || videoPlayer.state == Jzvd.STATE_PLAYING || videoPlayer.state == Jzvd.STATE_PAUSE)) {
            // A player that is idle or complete is left alone, so destroy has no effect before
            // render or after playback ends.
            Jzvd.releaseAllVideos();
        }
    }

}
