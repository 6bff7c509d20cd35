/*
 * Counts down a fixed duration in one-second steps on a Handler, calling onTick with the remaining
 * milliseconds and onFinish once the end time passes. start fixes stopTime on the elapsedRealtime
 * clock and posts the first message, and each handled message schedules the next one. pause saves
 * the remaining time and removes queued messages, and resume sets a new stopTime from it and posts
 * again. Subclasses implement onTick and onFinish, which run on the handler's thread.
 */
package com.ixnovio.adx.sdk.ad.widget;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * @description: A customized countdown timer that can be paused and resumed
 */
public abstract class CountdownTimer {

    private final long millisInFuture;

    final long countdownInterval;

    /**
     * An absolute end time on elapsedRealtime, which wall-clock changes do not move.
     */
    long stopTime;

    boolean cancelled = false;

    boolean paused = false;

    /**
     * The time left when pause ran, which resume adds to the current clock.
     */
    private long pausedRemaining;

    public CountdownTimer(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = 1000;
    }

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    public final void cancel() {
        handler.removeMessages(1);
        cancelled = true;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the timer.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                if (paused) {
                    return;
                }
                final long millisLeft = stopTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countdownInterval;
                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        }
    };

    public final long resume() {
        stopTime = pausedRemaining + SystemClock.elapsedRealtime();
        paused = false;
        handler.sendMessage(handler.obtainMessage(1));
        return pausedRemaining;
    }

    public final long pause() {
        pausedRemaining = stopTime - SystemClock.elapsedRealtime();
        paused = true;
        handler.removeMessages(1);
        return pausedRemaining;
    }

    public synchronized final CountdownTimer start() {
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        cancelled = false;
        paused = false;
        return this;
    }
}
