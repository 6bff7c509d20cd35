/*
 * A JzvdStd video view for reward ads that uses its own layout and keeps the bottom progress bar
 * hidden whenever controls are shown or dismissed. Touches on the view first get seek-progress
 * bookkeeping and then pass through a gesture detector that toggles the controls on a single tap.
 * Preparing, automatic completion and errors are forwarded to one VideoStateListener, set through
 * setVideoStateListenerListener before playback. onStateAutoComplete clears that listener after
 * reporting, so later events are dropped.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.tracker.util.log.TrackerLog;

public class RewardVideoPlayer extends JzvdStd {

    /**
     * 手势检测
     */
    protected GestureDetector gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        // Returning true makes gestureDetector.onTouchEvent report the double tap as handled, so
        // onTouch returns before JzvdStd's own touch handling sees that event.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A drag that changed position or volume does not also toggle the controls when the
            // finger lifts.
            if (!mChangePosition && !mChangeVolume) {
                onClickUiToggle();
            }
            return super.onSingleTapConfirmed(e);
        }
    });

    /**
     * The single receiver of playback events; while null, events are simply not forwarded.
     */
    private VideoStateListener videoStateListener;

    @Override
    public int getLayoutId() {
        return com.ixnovio.adx.sdk.R.layout.ad_jz_reward_video_layout;
    }


    public RewardVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        try {
            // The null check and catch let this run even if the view fields are not yet bound.
            if (bottomProgressBar != null) {
                bottomProgressBar.setVisibility(GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        // The bottom progress bar stays hidden whatever bottomPro value was requested, so this
        // path never shows it.
        if (bottomProgressBar != null) {
            bottomProgressBar.setVisibility(GONE);
        }
    }

    public RewardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == com.ixnovio.adx.sdk.R.id.surface_container) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // Each finger lift on the video surface restarts the timer that hides the
                    // controls.
                    startDismissControlViewTimer();
                    if (mChangePosition) {
                        long duration = getDuration();
                        // Converts the seek position to a percentage, for example 30000 * 100 /
                        // 120000 = 25. A zero duration is replaced by 1 so the division cannot
                        // fail.
                        int progress = (int) (mSeekTimePosition * 100 / (duration == 0 ? 1 : duration));
                        bottomProgressBar.setProgress(progress);
                    }
                    break;
            }
        }
        // The detector sees every touch on the view; when it consumes an event, super.onTouch is
        // skipped for it.
        if (gestureDetector.onTouchEvent(event))
            return true;

        return super.onTouch(v, event);
    }

    public void setVideoStateListenerListener(VideoStateListener videoStateListener) {
        this.videoStateListener = videoStateListener;
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        if (videoStateListener != null) {
            videoStateListener.onPreparing();
        }
    }


    @Override
    public void onStateAutoComplete() {
        // The completion callback goes to the current listener, and the listener is then cleared
        // so completion reaches it at most once.
        if (videoStateListener != null) {
            videoStateListener.onPlayComplete();
        }
        videoStateListener = null;
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (videoStateListener != null) {
            videoStateListener.onPlayError();
        }
        // The log lines run only when state is not STATE_ERROR after super.onError has run.
        if (state != STATE_ERROR) {
            TrackerLog.error("RewardVideoPlayer", "------> RewardVideoPlayer Error:" + what + " extra:" + extra);
            TrackerLog.error("RewardVideoPlayer", "播放失败");
        }
    }

    /**
     * 视频播放状态监听
     */
    public interface VideoStateListener {
        /**
         * 播放完成
         */
        void onPlayComplete();

        void onPreparing();

        /**
         * 播放错误
         */
        void onPlayError();
    }

}
