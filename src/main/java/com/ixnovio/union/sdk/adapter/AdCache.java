package com.ixnovio.union.sdk.adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide maps from IronSource instance id to the adapter listening for it; a second put for the same id replaces the first.
 */
public final class AdCache {
    private static AdCache instance;

    public final Map<String, RewardVideoAdapter> rewardVideoAds = new HashMap<>();
    public final Map<String, InterstitialAdapter> interstitialAds = new HashMap<>();

    /**
     * Created on the first call; later calls return the same object.
     */
    public static AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    public final InterstitialAdapter getInterstitial(String instanceId) {
        return interstitialAds.get(instanceId);
    }

    public final void putRewardVideo(String instanceId, RewardVideoAdapter listener) {
        rewardVideoAds.put(instanceId, listener);
    }

    public final RewardVideoAdapter getRewardVideo(String instanceId) {
        // Returns null when nothing was put for that id.
        return rewardVideoAds.get(instanceId);
    }

    public final void putInterstitial(String instanceId, InterstitialAdapter listener) {
        interstitialAds.put(instanceId, listener);
    }
}
