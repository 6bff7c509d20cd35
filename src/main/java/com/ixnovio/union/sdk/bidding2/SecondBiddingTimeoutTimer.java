/*
 * Countdown timer that, when its countdown ends, adds one to the selector's timerTickCount despite
 * that field's name, and then runs the callback if one was given. onTick leaves the selector's
 * state unchanged.
 */
package com.ixnovio.union.sdk.bidding2;

import com.ixnovio.union.sdk.bidding.BiddingCountDownTimer;

/**
 * 倒计时结束时累加 {@link BiddingSelector2#timerTickCount} 并回调超时
 */
public final class SecondBiddingTimeoutTimer extends BiddingCountDownTimer {
    final BiddingSelector2 selector;
    final long timerId;
    final BiddingSelector2.TimeoutCallback callback;

    public SecondBiddingTimeoutTimer(BiddingSelector2 selector, long millisInFuture, long timerId,
                                     BiddingSelector2.TimeoutCallback callback) {
        // The countdown length is passed unchanged to the BiddingCountDownTimer constructor.
        super(millisInFuture);
        this.selector = selector;
        this.timerId = timerId;
        this.callback = callback;
    }

    @Override
    public final void onTick(long l) {
        new StringBuilder().append(timerId).append(" 开启倒计时 CountDownTimer onTick：%d");
    }

    @Override
    public final void onFinish() {
        // The increment happens before the callback, so the callback sees the updated
        // timerTickCount. With a null callback only the count changes.
        selector.timerTickCount = selector.timerTickCount + 1;
        BiddingSelector2.TimeoutCallback timeoutCallback = callback;
        if (timeoutCallback != null) {
            timeoutCallback.onTimeout();
        }
    }
}
