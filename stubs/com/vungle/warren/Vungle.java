/*
 * Stand-in for the Vungle 6 SDK (served only from the vendor's repository). Not the vendor's code:
 * only the members this project calls. Init succeeds for a non-empty app id; a load fills for a
 * non-empty placement id and fails for an empty one, on the main thread after the call returns;
 * playing a loaded ad plays start, viewed, rewarded and end, in that order.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(String appId, Context context, InitCallback callback, VungleSettings settings) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                callback.onError(new VungleException("app id is empty"));
                return;
            }
            initialized = true;
            callback.onSuccess();
        });
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        MAIN.post(() -> {
            if (!initialized || TextUtils.isEmpty(placementId)) {
                callback.onError(placementId, new VungleException("no fill"));
                return;
            }
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            MAIN.post(() -> callback.onError(placementId, new VungleException("ad not loaded")));
            return;
        }
        MAIN.post(() -> {
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }
}
