/*
 * Stand-in for Pangle's TTAdSdk entry point (served only as a vendor AAR). Not the vendor's code:
 * only the members this project calls. Init succeeds for a non-empty app id and fails for an empty
 * one, on the main thread after the call returns. App-open loads fill for a non-empty code id.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        MAIN.post(() -> {
            if (callback == null) {
                return;
            }
            if (TextUtils.isEmpty(config.appId)) {
                callback.fail(4000, "app id is empty");
            } else {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return context -> (slot, listener, timeout) -> MAIN.post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(20001, "no fill");
            } else {
                listener.onAppOpenAdLoaded(new AppOpenAd());
            }
        });
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** The loaded app-open ad: showing it plays shown, then the countdown reaching zero. */
    static final class AppOpenAd implements TTAppOpenAd {
        private AppOpenAdInteractionListener listener;

        @Override
        public void setOpenAdInteractionListener(AppOpenAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showAppOpenAd(Activity activity) {
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onAdCountdownToZero();
                }
            });
        }
    }
}
