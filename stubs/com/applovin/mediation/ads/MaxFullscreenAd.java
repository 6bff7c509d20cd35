/*
 * Stand-in for AppLovin MAX (vendor AAR): the shared load/show behaviour of the interstitial and
 * rewarded ads. Not the vendor's code. A load fills for a non-empty ad unit id and fails for an
 * empty one, calling back on the main thread after the call returns; showing plays displayed,
 * (rewarded: started, rewarded, completed) and hidden, in that order.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class MaxFullscreenAd {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String adUnitId;
    MaxAdListener listener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, error(204, "No fill"));
                return;
            }
            ready = true;
            listener.onAdLoaded(ad(adUnitId));
        });
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            MaxAd ad = ad(adUnitId);
            listener.onAdDisplayed(ad);
            if (listener instanceof MaxRewardedAdListener) {
                MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
                rewarded.onRewardedVideoStarted(ad);
                rewarded.onUserRewarded(ad, new MaxReward() {
                });
                rewarded.onRewardedVideoCompleted(ad);
            }
            listener.onAdHidden(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    static MaxAd ad(String adUnitId) {
        return new MaxAd() {
            public String getNetworkName() {
                return "AppLovin";
            }

            public String getNetworkPlacement() {
                return adUnitId;
            }

            public String getAdUnitId() {
                return adUnitId;
            }

            public double getRevenue() {
                return 0;
            }

            public MaxAdWaterfallInfo getWaterfall() {
                return () -> "";
            }
        };
    }

    static MaxError error(int code, String message) {
        return new MaxError() {
            public int getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }

            public MaxAdWaterfallInfo getWaterfall() {
                return () -> "";
            }
        };
    }
}
