/*
 * A video ad player built on the JZVD standard player that plays automatically once attached to a
 * window, after releasing every JZVD player, and keeps the bottom progress bar hidden. The
 * playback source is resolved when playback starts, from the URL given to setVideoUrl and a
 * "video_cache" folder in the app cache directory. Two flags owned by the player make the global
 * release and the start each run at most once per player, whether triggered by attach, detach or
 * temporary detach. Player lifecycle events are passed to an optional VideoStateListener.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.tracker.util.log.TrackerLog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class DrawVideoPlayer extends JzvdStd {


    /**
     * 避免一个Video多次被释放
     */
    private final AtomicBoolean videoStarted = new AtomicBoolean();
    /**
     * Both flags belong to this player. Nothing in this class sets either one back to false, so
     * each release and start guarded by them runs at most once per player.
     */
    private final AtomicBoolean videoReleased = new AtomicBoolean();

    /**
     * Optional; when null, every callback is skipped. It is cleared after auto-complete, so later
     * events on this player are not reported.
     */
    private VideoStateListener stateListener;
    /**
     * Read only in startVideo, so it must be set before the view is attached, as attaching starts
     * playback.
     */
    private String videoUrl;

    public DrawVideoPlayer(Context context) {
        super(context);
    }

    public DrawVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base class sets all control visibilities here; the bottom progress bar is forced hidden
     * afterwards, whatever value it was given.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        if (bottomProgressBar != null) {
            bottomProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Any exception raised while hiding the bar is swallowed, so dismissing the controls never
     * fails on it.
     */
    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        try {
            if (bottomProgressBar != null) {
                bottomProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_jz_reward_video_layout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (stateListener != null) {
            stateListener.onAttached();
        }
        // The release comes before the start, so this player's own playback begins after the other
        // players have been released.
        if (!videoReleased.get()) {
            Jzvd.releaseAllVideos();
            videoReleased.set(true);
        }
        if (!videoStarted.get()) {
            startVideo();
            videoStarted.set(true);
        }
    }

    @Override
    public void onCompletion() {
        // The hash code tells player instances apart in the log.
        TrackerLog.info("DrawVideoPlayer", "onCompletion  [" + this.hashCode() + "] ");
        // Progress is saved for the current URL only while playing or paused.
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            long position = getCurrentPositionWhenPlaying();
            JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl().toString(), position);
        }
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        // The base completion handling is not called. This method does the teardown itself, using
        // the player's own context.
        onStateNormal();
        // The texture view is removed after the player returns to the normal state, leaving the
        // container empty.
        textureViewContainer.removeView(textureView);
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);

        Activity activity = JZUtils.scanForActivity(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Restores the normal orientation regardless of whether an activity was found.
        JZUtils.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases only if this player started and has not already released; the shared flag keeps
        // the global release to one run per player.
        if (videoStarted.get() && !videoReleased.get()) {
            Jzvd.releaseAllVideos();
            videoReleased.set(true);
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (stateListener != null) {
            stateListener.onError2();
        }
        // The error is logged only if the state is not STATE_ERROR after the base handling; the
        // listener is notified in both cases.
        if (state != STATE_ERROR) {
            TrackerLog.error("DrawVideoPlayer", "------> drawVideo Error:" + what + " extra:" + extra);
            TrackerLog.error("DrawVideoPlayer", "播放失败");
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (videoStarted.get() && !videoReleased.get()) {
            Jzvd.releaseAllVideos();
            videoReleased.set(true);
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        // This repeats the attach sequence: release the other players, then start, each guarded by
        // this player's own flags.
        super.onStartTemporaryDetach();
        if (!videoReleased.get()) {
            Jzvd.releaseAllVideos();
            videoReleased.set(true);
        }
        if (!videoStarted.get()) {
            startVideo();
            videoStarted.set(true);
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (stateListener != null) {
            stateListener.onAutoComplete();
        }
        // Dropping the listener means onAutoComplete fires at most once per listener.
        stateListener = null;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (stateListener != null) {
            stateListener.onPlaying();
        }
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        if (stateListener != null) {
            stateListener.onPreparing();
        }
    }

    /**
     * Set this before attaching to receive onAttached, which fires first on attach.
     */
    public void setVideoStateListenerListener(VideoStateListener listener) {
        this.stateListener = listener;
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    /**
     * The data source is rebuilt on each start, with an empty title, screen index 0 and the
     * library's JZMediaSystem engine. It is given to setUp before the base start runs.
     */
    @Override
    public void startVideo() {
        File cacheDir = new File(getContext().getCacheDir(), "video_cache");
        String resolvedUrl = VideoCacheUtil.resolveCachedPath(cacheDir, videoUrl);
        this.setUp(new JZDataSource(resolvedUrl, ""), 0, JZMediaSystem.class);

        super.startVideo();
    }

    /**
     * Callbacks from the player's lifecycle, each called on the player's thread of the matching
     * override.
     */
    public interface VideoStateListener {

        void onError2();

        void onAttached();

        void onPlaying();

        void onAutoComplete();

        void onPreparing();
    }
}
