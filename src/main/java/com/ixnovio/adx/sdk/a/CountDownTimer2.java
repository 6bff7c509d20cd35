/*
 * Countdown timer driven by a Handler message loop. start() fixes a deadline from elapsedRealtime
 * and posts message 1. Each handled message either calls onFinish once the deadline has passed, or
 * calls onTick with the remaining time and reschedules itself. cancel() sets a flag and removes
 * pending messages, and locking on the instance keeps start, cancel and tick handling from
 * interleaving. The tick interval is fixed at 1000 ms.
 */
package com.ixnovio.adx.sdk.a;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer2 {
    boolean cancelled   = false;
    private Handler handler;
    long deadline;
    private final long duration;

    final long tickMillis;

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    public CountDownTimer2(long durationMillis) {
        // A Handler built without a Looper binds to the calling thread's Looper, so the timer must
        // be created on a thread that has one, and all callbacks then run on that thread.
        this.handler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                synchronized (CountDownTimer2.this) {
                    // This is checked again here because a message may already be dispatching when
                    // cancel runs.
                    if (CountDownTimer2.this.cancelled) {
                        return;
                    }
                    long millisLeft = CountDownTimer2.this.deadline - SystemClock.elapsedRealtime();
                    if (millisLeft <= 0) {
                        // No message is posted after onFinish, so it fires once per start.
                        CountDownTimer2.this.onFinish();
                    } else {
                        long start = SystemClock.elapsedRealtime();
                        CountDownTimer2.this.onTick(millisLeft);
                        long tickDuration = SystemClock.elapsedRealtime() - start;
                        long delay;
                        // Example: with 2500 ms left and onTick taking 30 ms, the delay is 970.
                        // With 400 ms left and a 30 ms onTick, the delay is 370, so the last wake
                        // lands on the deadline.
                        if (millisLeft < CountDownTimer2.this.tickMillis) {
                            delay = millisLeft - tickDuration;
                            if (delay < 0) {
                                delay = 0;
                            }
                        } else {
                            delay = CountDownTimer2.this.tickMillis - tickDuration;
                            // If onTick ran longer than one interval, whole intervals are skipped:
                            // a 2300 ms tick gives 1000 - 2300 = -1300, then adding 1000 twice
                            // gives 700.
                            while (delay < 0) {
                                delay += CountDownTimer2.this.tickMillis;
                            }
                        }
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        };
        this.duration = durationMillis;
        this.tickMillis = 1000;
    }

    public final synchronized void cancel() {
        this.cancelled = true;
        this.handler.removeMessages(1);
    }

    public final synchronized CountDownTimer2 start() {
        this.cancelled = false;
        // A zero or negative duration finishes synchronously inside start() without posting any
        // message.
        if (this.duration <= 0) {
            onFinish();
            return this;
        }
        this.deadline = SystemClock.elapsedRealtime() + this.duration;
        this.handler.sendMessage(this.handler.obtainMessage(1));
        return this;
    }
}
