/* Stand-in for Pangle's TTAdNative (vendor AAR): the app-open load this project calls. */
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {
    void loadAppOpenAd(AdSlot slot, AppOpenAdListener listener, int timeout);

    interface AppOpenAdListener {
        void onError(int code, String message);

        void onAppOpenAdLoaded(TTAppOpenAd ad);
    }
}
