/*
 * Counts down 50 seconds, ticking every 10. On each tick while the referrer isn't ready, it raises
 * the retry count and asks InstallReferrerReporter to connect again; finishing does nothing.
 */
package com.ixnovio.union.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;

public final class RetryTimer extends CountDownTimer {
    final Context context;
    final InstallReferrerReporter referrer;

    public RetryTimer(InstallReferrerReporter referrer, Context context) {
        super(50000,10000);
        this.referrer = referrer;
        this.context = context;
    }

    public final void onFinish() {

    }

    public final void onTick(long mls) {
        if(!referrer.referrerReady) {
            referrer.retryCount++;
            referrer.reportReferrerInfo(context);
        }
    }
}
