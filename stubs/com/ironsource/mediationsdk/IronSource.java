/*
 * Stand-in for IronSource's demand-only API (served only as a vendor AAR). Not the vendor's code:
 * only the members this project calls. After init with a non-empty app key, a load fills for a
 * non-empty instance id and fails for an empty one, on the main thread after the call returns;
 * showing a loaded instance plays opened, (rewarded video: rewarded) and closed.
 */
package com.ironsource.mediationsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashSet;
import java.util.Set;

public class IronSource {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static boolean initialized;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;

    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... units) {
        initialized = !TextUtils.isEmpty(appKey);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return interstitials.contains(instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return rewardedVideos.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        MAIN.post(() -> {
            if (interstitialListener == null) {
                return;
            }
            if (!initialized || TextUtils.isEmpty(instanceId)) {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(509, "No ads to show"));
                return;
            }
            interstitials.add(instanceId);
            interstitialListener.onInterstitialAdReady(instanceId);
        });
    }

    public static void loadISDemandOnlyRewardedVideo(String instanceId) {
        MAIN.post(() -> {
            if (rewardedVideoListener == null) {
                return;
            }
            if (!initialized || TextUtils.isEmpty(instanceId)) {
                rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(509, "No ads to show"));
                return;
            }
            rewardedVideos.add(instanceId);
            rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        MAIN.post(() -> {
            if (interstitialListener == null) {
                return;
            }
            if (!interstitials.remove(instanceId)) {
                interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "not ready"));
                return;
            }
            interstitialListener.onInterstitialAdOpened(instanceId);
            interstitialListener.onInterstitialAdClosed(instanceId);
        });
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        MAIN.post(() -> {
            if (rewardedVideoListener == null) {
                return;
            }
            if (!rewardedVideos.remove(instanceId)) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "not ready"));
                return;
            }
            rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
            rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
            rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
        });
    }

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL
    }
}
