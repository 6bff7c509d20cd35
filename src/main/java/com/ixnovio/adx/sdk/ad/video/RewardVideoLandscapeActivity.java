/*
 * Plays a cached reward video ad full screen, counts down its duration, and grants the reward once
 * when playback ends or the countdown reaches zero, whichever comes first; then it swaps the
 * player controls for an end cover. onCreate reads the ad from the cache, sets up the player and
 * countdown, and builds a bottom action bar chosen by the ad's action type. onResume starts or
 * continues playback and the countdown, and onPause pauses them. The videoCompleted and
 * rewardIssued flags are shared by the player callback, the timer and the lifecycle methods. They
 * stop a second reward and stop playback from restarting once the cover is up. Clicks on the
 * bottom button or the cover go to the interaction listener and AdUtils.handleAdClick. The close
 * controls and a 60-second delayed task report the close and finish.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidAdConstant;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.AdUtils;
import com.ixnovio.adx.sdk.ad.widget.CountdownTimer;
import com.ixnovio.adx.sdk.ad.widget.ProportionImageView;
import com.ixnovio.adx.sdk.model.BidResponse;
import com.ixnovio.adx.sdk.model.RewardAd;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

import java.io.File;

/**
 * Full-screen landscape reward video (RewardVideoActivity is its portrait twin). The ad is taken from the cache by the index passed in the
 * intent. The reward is granted once, when the video ends or the countdown runs out, and then a
 * cover with close controls is shown.
 */
public class RewardVideoLandscapeActivity extends AppCompatActivity {

    /**
     * Created on the thread that builds the activity, which is the main thread. It carries only
     * the 60-second auto-close posted in onResume, and onPause clears it.
     */
    private final Handler handler = new Handler();
    RewardVideoPlayer videoPlayer;
    BidResponse.Bid adData;
    /**
     * Ending image of entry 0. When it has a non-empty url, the cover uses the image layout and
     * ctaText may replace the bottom button label.
     */
    BidResponse.Bid.NativeAd.NativeAsset.AssetImage videoMaterial;
    ImageView muteButton;
    TextView countdownText;
    View countdownContainer;
    /**
     * Starts false. The mute button toggles it, and onPreparing reads it to reset the icon.
     */
    boolean muted;
    View closeButton;
    View closeWrapper;
    /**
     * Counts down the ad duration. It is built in onCreate, first started in onResume, paused in
     * onPause, and cancelled and nulled in onDestroy.
     */
    private CountdownTimer countDownTimer;
    // 封面
    RelativeLayout coverLayout;
    // 是否结束广告
    boolean videoCompleted;
    // 是否已经发放奖励
    boolean rewardIssued;
    String appIconUrl;

    LiquidAdDownloadListener downloadListener;
    /**
     * Either listener may be null. Every call on interactionListener is guarded, while
     * downloadListener is passed on to AdUtils.handleAdClick as it is.
     */
    LiquidRewardVideoAd.InteractionListener interactionListener;
    // 封面CTA区域
    TextView coverActionText;
    View coverAppView;

    // 底部CTA区域
    View bottomBar;
    private View bottomBarApp;
    private View bottomBarInfo;
    TextView bottomBarAction;
    /**
     * Becomes true after the countdown's first start, so later resumes call resume instead of
     * start.
     */
    private boolean countdownStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, including those inside the
        // callbacks.
        setContentView(R.layout.ad_activity_land_reward_video);
        // A missing extra yields null, which is passed to useRewardVideoAd unchanged.
        String index = getIntent().getStringExtra("ad_cache_index");
        RewardAd cachedAd = AdxHelper.useRewardVideoAd(index);
        // Finishing inside onCreate skips onStart and onResume and goes straight to onDestroy,
        // where the null check on the unset timer and the try around the release cover that path.
        // Past these checks, adData is non-null for the rest of setup.
        if (cachedAd == null) {
            finish();
            return;
        }
        adData = cachedAd.bid;
        if (adData == null) {
            finish();
            return;
        }
        interactionListener = cachedAd.getInteractionListener();
        downloadListener = cachedAd.getDownloadListener();
        // Assumes assets holds at least one entry; an empty list throws here. Every later read also
        // uses entry 0.
        videoMaterial = adData.nativeAd.assets.get(0).ending;
        if (videoMaterial != null) {
            // When an ending image is present, icon must be non-null. This url is used only
            // by the cover's image layout.
            appIconUrl = adData.nativeAd.assets.get(0).icon.url;
        }
        // show is reported once per creation, before playback. impress follows from onPreparing.
        LiquidAdTracker.show(adData);

        // Releases every Jzvd player in the process and sets the static normal orientation to
        // this screen's orientation before this player is set up. Both effects are process-wide.
        Jzvd.releaseAllVideos();
        Jzvd.NORMAL_ORIENTATION = getScreenOrientation();
        videoPlayer = findViewById(R.id.reward_ad_video);
        // The countdown length in whole seconds, rounded up. A duration of 14.2 gives 15, so the
        // timer runs 15000 ms.
        int time = (int) Math.ceil(adData.nativeAd.assets.get(0).duration);
        // These callbacks come from the player. Each callback bails out once the activity is
        // finishing or destroyed, and error ends the screen without a reward.
        videoPlayer.setVideoStateListenerListener(new RewardVideoPlayer.VideoStateListener() {
            @Override
            public void onPreparing() {
                // Resets the icon to the current muted flag each time playback prepares, then
                // reports an impression.
                if (muted) {
                    muteButton.setImageResource(R.mipmap.ad_video_mute_off);
                } else {
                    muteButton.setImageResource(R.mipmap.ad_video_mute_on);
                }
                LiquidAdTracker.impress(adData);
            }

            @Override
            public void onPlayComplete() {
                // Java binds && tighter than ||. isDestroyed exists only from API 17, so the
                // version test keeps older systems from calling it.
                if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                // This path checks rewardIssued while onFinish checks videoCompleted. Both paths
                // set both flags together, so whichever fires first does the work and the other
                // does nothing.
                if (!rewardIssued) {
                    videoCompleted = true;
                    rewardIssued = true;
                    // The order is: show the cover, then call the listener's reward and complete,
                    // then send the tracker's reward and complete.
                    showCover();
                    if (interactionListener != null) {
                        interactionListener.onRewardVerify();
                        interactionListener.onVideoComplete();
                    }
                    LiquidAdTracker.reward(adData);
                    LiquidAdTracker.complete(adData);
                }
            }

            @Override
            public void onPlayError() {
                if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                // Reports an error with startDelay, code -1 and a fixed message, tells the
                // listener the ad closed, and finishes without any reward.
                LiquidAdTracker.error(adData.startDelay, -1, "横屏激励视频广告无填充");
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
                finish();
            }
        });

        // Resolves entry 0's videoUrl against the video_cache folder in the app cache directory,
        // and plays whatever path that returns.
        String cacheFileName = VideoCacheUtil.resolveCachedPath(new File(getApplication().getCacheDir(), "video_cache"), adData.nativeAd.assets.get(0).videoUrl);

        // Empty title. The player is set up in normal screen mode on the JZMediaSystem engine, and
        // playback itself starts in onResume.
        JZDataSource jzDataSource = new JZDataSource(cacheFileName, "");
        videoPlayer.setUp(jzDataSource, Jzvd.SCREEN_NORMAL, JZMediaSystem.class);

        countdownContainer = findViewById(R.id.reward_ad_countdown_container);
        countdownContainer.setVisibility(View.VISIBLE);
        countdownText = findViewById(R.id.reward_ad_countdown);
        // Built here but not started until onResume. A time of 15 gives 15 * 1000 = 15000 ms.
        countDownTimer = new CountdownTimer(time * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                // Integer division truncates, so 14999 ms left shows as 14.
                String text = String.format(getString(R.string.red_packet_dialog_timer), millisUntilFinished / 1000);
                countdownText.setText(text);
            }

            @Override
            public void onFinish() {
                if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                // Reaching zero grants the reward even when the video has not played to its end.
                if (!videoCompleted) {
                    videoCompleted = true;
                    rewardIssued = true;
                    showCover();
                    if (interactionListener != null) {
                        interactionListener.onRewardVerify();
                        interactionListener.onVideoComplete();
                    }
                    LiquidAdTracker.reward(adData);
                    LiquidAdTracker.complete(adData);
                    try {
                        // Puts the player in its completed state and releases all players, so
                        // nothing plays under the cover. Player exceptions are swallowed. Any
                        // onPlayComplete that follows finds rewardIssued already true and does
                        // nothing.
                        videoPlayer.onStateAutoComplete();
                        Jzvd.releaseAllVideos();
                    } catch (Exception ignore) {

                    }

                }
            }
        };

        // 静音按钮
        muteButton = findViewById(R.id.reward_ad_mute);
        // muted is still false here, so this always shows the mute_on icon.
        muteButton.setImageResource(muted ? R.mipmap.ad_video_mute_off : R.mipmap.ad_video_mute_on);
        // Sets both channels to 0f or 1f. Errors from the media interface are ignored, so the flag
        // and icon still change when the volume call throws.
        muteButton.setOnClickListener(v -> {
            float volume;
            if (muted) {
                volume = 1f;
                muted = false;
                muteButton.setImageResource(R.mipmap.ad_video_mute_on);
            } else {
                volume = 0f;
                muted = true;
                muteButton.setImageResource(R.mipmap.ad_video_mute_off);
            }
            try {
                videoPlayer.mediaInterface.setVolume(volume, volume);
            } catch (Exception ignore) {

            }
        });

        // CTA按钮
        int appType = adData.action;

        // The bar holds two sections that never show together: app (icon, name, score, comment)
        // and info (title, description). Each branch below shows one and hides the other.
        bottomBar = findViewById(R.id.reward_ad_bottom_bar);
        bottomBarApp = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app);
        bottomBarInfo = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info);
        bottomBarAction = bottomBar.findViewById(R.id.reward_ad_bottom_bar_action);
        // 是否为应用广告
        if (appType == LiquidAdConstant.AD_TYPE_DOWNLOAD) {
            ProportionImageView icon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            // This local shadows the field: the app layout reads assets[0].logoUrl, not
            // icon.url. An empty value hides the icon.
            String appIconUrl = adData.nativeAd.assets.get(0).logoUrl;
            if (TextUtils.isEmpty(appIconUrl)) {
                icon.setVisibility(View.GONE);
            } else {
                Glide.with(this).load(appIconUrl).into(icon);
                icon.setVisibility(View.VISIBLE);
            }
            TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(adData.nativeAd.link.appName);
            ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            // star is cast to int, which truncates, so 4.7 picks the icon for 4.
            appScore.setImageResource(AdUtils.getScoreIcon((int) adData.nativeAd.assets.get(0).star));
            appScore.setVisibility(View.VISIBLE);
            TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            // commentNum is formatted into the ad_comment_number string.
            appComment.setText(String.format(getString(R.string.ad_comment_number), adData.nativeAd.assets.get(0).commentNum));
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.free_download);
            bottomBarAction.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            bottomBarAction.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);
        } else {
            // Types 9 to 12 use a bundled icon and hide the score. They show the account number where
            // the app layout shows a comment count.
            if (appType == 9) {
                ProportionImageView icon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
                icon.setImageResource(R.mipmap.ad_video_app_wechat);
                icon.setVisibility(View.VISIBLE);
                TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
                appName.setText(R.string.ad_video_wechat_number);
                ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
                appScore.setVisibility(View.GONE);
                TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
                appComment.setText(adData.nativeAd.assets.get(0).wechat);
                bottomBarApp.setVisibility(View.VISIBLE);
                bottomBarInfo.setVisibility(View.GONE);
                bottomBarAction.setText(R.string.add_now);
                bottomBarAction.setTextColor(getResources().getColor(R.color.wechat_primary_color));
                bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_wechat_btn);
            } else if (appType == 10) {
                ProportionImageView icon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
                icon.setImageResource(R.mipmap.ad_video_app_alipay);
                icon.setVisibility(View.VISIBLE);
                TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
                appName.setText(R.string.ad_video_alipay_number);
                ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
                appScore.setVisibility(View.GONE);
                TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
                appComment.setText(adData.nativeAd.assets.get(0).wechat);
                bottomBarApp.setVisibility(View.VISIBLE);
                bottomBarInfo.setVisibility(View.GONE);
                bottomBarAction.setText(R.string.follow_now);
                bottomBarAction.setTextColor(getResources().getColor(R.color.alipay_primary_color));
                bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_alipay_btn);
            } else if (appType == 11) {
                ProportionImageView icon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
                icon.setImageResource(R.mipmap.ad_video_app_qq);
                icon.setVisibility(View.VISIBLE);
                TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
                appName.setText(R.string.ad_video_qq_number);
                ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
                appScore.setVisibility(View.GONE);
                TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
                appComment.setText(adData.nativeAd.assets.get(0).wechat);
                bottomBarApp.setVisibility(View.VISIBLE);
                bottomBarInfo.setVisibility(View.GONE);
                bottomBarAction.setText(R.string.inquire_now);
                bottomBarAction.setTextColor(getResources().getColor(R.color.qq_primary_color));
                bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_qq_btn);
            } else if (appType == 12) {
                ProportionImageView icon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
                icon.setImageResource(R.mipmap.ad_video_app_wechat);
                icon.setVisibility(View.VISIBLE);
                TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
                appName.setText(R.string.ad_video_wepub_number);
                ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
                appScore.setVisibility(View.GONE);
                TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
                appComment.setText(adData.nativeAd.assets.get(0).wechat);
                bottomBarApp.setVisibility(View.VISIBLE);
                bottomBarInfo.setVisibility(View.GONE);
                bottomBarAction.setText(R.string.follow_now);
                bottomBarAction.setTextColor(getResources().getColor(R.color.wechat_primary_color));
                bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_wechat_btn);
            } else {
                // Every type other than download and 9 to 12 lands here and uses the info section.
                TextView title = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info_title);
                TextView description = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info_description);
                // The source suffix appears only when AdTool is in debug mode. An empty adSystem
                // falls back to "(ADX)".
                String source = !TextUtils.isEmpty(adData.adSystem) ? "(" + adData.adSystem + ")" : "(ADX)";
                // With non-empty data, data becomes the title and the asset title moves into the
                // description after the bracketed ad label. For example, data "X" and title "Y"
                // outside debug mode give the title "X" and the description "(<ad_text>)Y".
                if (!TextUtils.isEmpty(adData.nativeAd.assets.get(0).data)) {
                    title.setText(adData.nativeAd.assets.get(0).data);
                    description.setText("(" + getString(R.string.ad_text) + ")" + adData.nativeAd.assets.get(0).title + (!AdTool.getAdTool().isDebug() ? "" : source));
                } else {
                    title.setText(adData.nativeAd.assets.get(0).title);
                    description.setText(getString(R.string.ad_text) + (!AdTool.getAdTool().isDebug() ? "" : source));
                }
                bottomBarApp.setVisibility(View.GONE);
                bottomBarInfo.setVisibility(View.VISIBLE);
                bottomBarAction.setText(R.string.view_detail);
                bottomBarAction.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
                bottomBarAction.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);
            }
        }
        // The server button text overrides the per-type label only when the ending image has a
        // url; otherwise the label set above stays.
        if (videoMaterial != null && !TextUtils.isEmpty(videoMaterial.url)) {
            if (!TextUtils.isEmpty(adData.nativeAd.assets.get(0).ctaText)) {
                bottomBarAction.setText(adData.nativeAd.assets.get(0).ctaText);
            }
        }
        // The bottom button reports click position 0 and passes itself as the view to
        // handleAdClick. The cover reports 1 but passes this same button.
        bottomBarAction.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClick(0);
            }
            AdUtils.handleAdClick(bottomBarAction, adData, 0, downloadListener);
        });
    }

    /**
     * Overriding without calling super makes the back key do nothing. The screen leaves only
     * through the close controls, a play error or the 60-second auto-close.
     */
    @Override
    public void onBackPressed() {
        // 拦截返回
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks and onFinish after destruction. Callbacks that still arrive also
        // check isFinishing and isDestroyed first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        try {
            Jzvd.releaseAllVideos();
        } catch (Exception ignore) {

        }
        // Drops references once the player is released.
        countDownTimer = null;
        adData = null;
        coverLayout = null;
        interactionListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing happens only before the reward. After the cover is shown nothing plays, but the
        // handler is still cleared below.
        if (!videoCompleted && !rewardIssued) {
            // 播放中
            if (videoPlayer.state == Jzvd.STATE_PLAYING) {
                // Pauses the video so onResume can continue it from the paused state.
                try {
                    Jzvd.goOnPlayOnPause();
                } catch (Exception ignore) {

                }
                if (countDownTimer != null) {
                    countDownTimer.pause();
                }
            } else {
                // Not playing (for example still preparing or not yet started), so the player is
                // released instead of paused. onResume then sees a non-paused state and calls
                // startVideo again.
                try {
                    Jzvd.releaseAllVideos();
                } catch (Exception ignore) {

                }
                if (countDownTimer != null) {
                    countDownTimer.pause();
                }
            }
        }
        // Removes the pending auto-close, so each resume starts a fresh 60-second wait.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the activity is forced back to its orientation each time it
        // returns to the front.
        setRequestedOrientation(getScreenOrientation());
        super.onResume();
        // onAdShow fires on every resume, not only the first.
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        if (!videoCompleted && !rewardIssued) {
            // 已暂停
            if (videoPlayer.state == Jzvd.STATE_PAUSE) {
                try {
                    Jzvd.goOnPlayOnResume();
                } catch (Exception ignore) {

                }
                if (countDownTimer != null) {
                    countDownTimer.resume();
                }
            } else {
                // On the first visit the countdown starts. After a release in onPause it resumes
                // from where it stopped, while the video restarts from its source.
                if (countDownTimer != null) {
                    if (!countdownStarted) {
                        countDownTimer.start();
                        countdownStarted = true;
                    } else {
                        countDownTimer.resume();
                    }
                }
                try {
                    videoPlayer.startVideo();
                } catch (Exception ignore) {

                }
            }
        }
        // Sixty seconds after a resume with no pause in between, this reports the close and
        // finishes, whether or not the reward was given. For example, with a 30 s video the cover
        // appears at 30 s and the screen closes at 60 s. Reporting errors are ignored so finish
        // still runs.
        handler.postDelayed(() -> {
            try {
                LiquidAdTracker.close(adData);
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
            } catch (Exception ignore) {

            }
            finish();
        }, 60000);
    }

    /**
     * The cover is built lazily on the first call and reused after that. Later calls only reveal
     * it if it is hidden.
     */
    private void showCover() {
        if (coverLayout == null) {
            int appType = adData.action;
            coverLayout = findViewById(R.id.reward_ad_cover);
            // Kept hidden while it is filled, so the reveal check at the end also runs on the
            // first call.
            coverLayout.setVisibility(View.GONE);
            // With an ending image url, the cover shows that image with title, description and
            // button text on a white background. Otherwise it shows the per-type app or account
            // card.
            if (videoMaterial != null && !TextUtils.isEmpty(videoMaterial.url)) {
                LinearLayout cover_fly_root = coverLayout.findViewById(R.id.ll_fly_root);
                ImageView cover_iv_content = coverLayout.findViewById(R.id.iv_content);
                TextView tv_title = coverLayout.findViewById(R.id.tv_title);
                TextView tv_desc = coverLayout.findViewById(R.id.tv_desc);
                ImageView iv_icon = coverLayout.findViewById(R.id.iv_icon);
                TextView tv_btn = coverLayout.findViewById(R.id.tv_btn);
                coverLayout.setBackgroundResource(R.color.ad_color_ffffffff);
                cover_fly_root.setVisibility(View.VISIBLE);
                Glide.with(this).load(videoMaterial.url).into(cover_iv_content);
                // Uses the field set from entry 0's icon.url in onCreate, which is set whenever an
                // ending image exists.
                Glide.with(this).load(appIconUrl).into(iv_icon);

                String title = adData.nativeAd.assets.get(0).title;
                String desc = adData.nativeAd.assets.get(0).data;
                if (!TextUtils.isEmpty(title)) {
                    tv_title.setText(title);
                }
                if (!TextUtils.isEmpty(desc)) {
                    tv_desc.setText(desc);
                }

                // Shows ctaText when present, otherwise a fixed fallback label.
                if (!TextUtils.isEmpty(adData.nativeAd.assets.get(0).ctaText)) {
                    tv_btn.setText(adData.nativeAd.assets.get(0).ctaText);
                } else {
                    tv_btn.setText("立即前往");
                }
            } else {
                // Without an ending image url, the cover shows the app or account card, and these
                // two views are kept in fields.
                coverAppView = coverLayout.findViewById(R.id.reward_ad_cover_app);
                coverActionText = coverLayout.findViewById(R.id.reward_ad_cover_action);
                LinearLayout coll_comment = coverLayout.findViewById(R.id.ll_comment);
                coll_comment.setVisibility(View.VISIBLE);
                // The download type reads logoUrl. An empty value hides the icon, but unlike the
                // bottom bar, a present value does not force it visible.
                if (appType == LiquidAdConstant.AD_TYPE_DOWNLOAD) {
                    ProportionImageView icon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                    String appIconUrl = adData.nativeAd.assets.get(0).logoUrl;
                    if (TextUtils.isEmpty(appIconUrl)) {
                        icon.setVisibility(View.GONE);
                    } else {
                        Glide.with(this).load(appIconUrl).into(icon);
                    }
                    TextView appName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                    appName.setText(adData.nativeAd.link.appName);
                    ImageView appScore = findViewById(R.id.reward_ad_cover_app_score);
                    appScore.setImageResource(AdUtils.getScoreIcon((int) adData.nativeAd.assets.get(0).star));
                    appScore.setVisibility(View.VISIBLE);
                    TextView appComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                    appComment.setText(String.format(getString(R.string.ad_comment_number), adData.nativeAd.assets.get(0).commentNum));
                    coverAppView.setVisibility(View.VISIBLE);

                    coverActionText.setText(R.string.free_download);
                    coverActionText.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                    coverActionText.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                } else {
                    // Account types use a bundled icon and hide the score, and each sets its own
                    // action label. Unlike the bottom bar, their text colour and background stay
                    // as the layout defines them.
                    if (appType == 9) {
                        ProportionImageView icon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                        icon.setImageResource(R.mipmap.ad_video_app_wechat);
                        TextView appName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                        // Account types put the label and account number on one line, separated by
                        // a space, and reuse the comment line for the description.
                        appName.setText(getResources().getString(R.string.ad_video_wechat_number) + " " + adData.nativeAd.assets.get(0).wechat);
                        ImageView appScore = findViewById(R.id.reward_ad_cover_app_score);
                        appScore.setVisibility(View.GONE);
                        TextView appComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                        appComment.setText(adData.nativeAd.assets.get(0).data);
                        coverAppView.setVisibility(View.VISIBLE);

                        coverActionText.setText(R.string.add_now);
                    } else if (appType == 10) {
                        ProportionImageView icon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                        icon.setImageResource(R.mipmap.ad_video_app_alipay);
                        TextView appName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                        appName.setText(getResources().getString(R.string.ad_video_alipay_number) + " " + adData.nativeAd.assets.get(0).wechat);
                        ImageView appScore = findViewById(R.id.reward_ad_cover_app_score);
                        appScore.setVisibility(View.GONE);
                        TextView appComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                        appComment.setText(adData.nativeAd.assets.get(0).data);
                        coverAppView.setVisibility(View.VISIBLE);

                        coverActionText.setText(R.string.follow_now);
                    } else if (appType == 11) {
                        ProportionImageView icon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                        icon.setImageResource(R.mipmap.ad_video_app_qq);
                        TextView appName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                        appName.setText(getResources().getString(R.string.ad_video_qq_number) + " " + adData.nativeAd.assets.get(0).wechat);
                        ImageView appScore = findViewById(R.id.reward_ad_cover_app_score);
                        appScore.setVisibility(View.GONE);
                        TextView appComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                        appComment.setText(adData.nativeAd.assets.get(0).data);
                        coverAppView.setVisibility(View.VISIBLE);
                        coverActionText.setText(R.string.inquire_now);
                    } else if (appType == 12) {
                        ProportionImageView icon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                        icon.setImageResource(R.mipmap.ad_video_app_wechat);
                        TextView appName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                        appName.setText(getResources().getString(R.string.ad_video_wepub_number) + " " + adData.nativeAd.assets.get(0).wechat);
                        ImageView appScore = findViewById(R.id.reward_ad_cover_app_score);
                        appScore.setVisibility(View.GONE);
                        TextView appComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                        appComment.setText(adData.nativeAd.assets.get(0).data);
                        coverAppView.setVisibility(View.VISIBLE);

                        coverActionText.setText(R.string.follow_now);
                    } else {
                        // Other types hide the app card and show only the action text.
                        coverAppView.setVisibility(View.GONE);
                        coverActionText.setText(R.string.view_detail);
                        coverActionText.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                        coverActionText.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                    }
                }
            }

            // The wrapper and the close button behave the same: they report the close, call
            // onAdClose and finish. Both are wired only when the cover is built, so closing
            // becomes possible only after the reward.
            closeWrapper = findViewById(R.id.reward_ad_close_wrapper);
            closeWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LiquidAdTracker.close(adData);
                        if (interactionListener != null) {
                            interactionListener.onAdClose();
                        }
                    } catch (Exception ignore) {
                    }
                    finish();
                }
            });

            closeButton = findViewById(R.id.reward_ad_close);
            closeButton.setOnClickListener(v -> {
                try {
                    LiquidAdTracker.close(adData);
                    if (interactionListener != null) {
                        interactionListener.onAdClose();
                    }
                } catch (Exception ignore) {

                }
                finish();
            });
            // A cover click reports position 1 and goes through the same click handling as the
            // bottom button.
            coverLayout.setOnClickListener(v -> {
                if (interactionListener != null) {
                    interactionListener.onAdClick(1);
                }
                AdUtils.handleAdClick(bottomBarAction, adData, 1, downloadListener);
            });
        }
        // The first build leaves the cover hidden, so this runs then too. It hides the countdown,
        // mute button and bottom bar and shows the cover.
        if (coverLayout != null && coverLayout.getVisibility() == View.GONE) {
            // Hides the countdown, the mute button and the bottom bar before showing the cover, so
            // only the cover's controls stay on screen.
            countdownContainer.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            coverLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The orientation this screen plays in; the portrait twin overrides it.
     */
    protected int getScreenOrientation() {
        // Read by onCreate for Jzvd.NORMAL_ORIENTATION and by onResume to request the orientation
        // again.
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
