package com.ixnovio.union.sdk.reward;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide maps from instance id to listener; a second put for the same id replaces the first.
 */
public final class ListenerRegistry {
    private static ListenerRegistry instance;

    public final Map<String, RewardVideoListener2> rewardListeners = new HashMap<>();
    public final Map<String, InterstitialListener> interstitialListeners = new HashMap<>();

    /**
     * Created on the first call; later calls return the same object.
     */
    public static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public final InterstitialListener getInterstitialListener(String instanceId) {
        return interstitialListeners.get(instanceId);
    }

    public final void putRewardListener(String instanceId, RewardVideoListener2 listener) {
        rewardListeners.put(instanceId, listener);
    }

    public final RewardVideoListener2 getRewardListener(String instanceId) {
        // Returns null when nothing was put for that id.
        return rewardListeners.get(instanceId);
    }

    public final void putInterstitialListener(String instanceId, InterstitialListener listener) {
        interstitialListeners.put(instanceId, listener);
    }
}
