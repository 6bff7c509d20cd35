/*
 * Wraps either a Pangle app-open ad or an adx splash view behind the UnionSplashAd interface. The
 * constructor that is used fixes the source and records the creation time, from which cache age
 * and validity are computed. showSplashAD branches on that source. The pgl path hands display to
 * the Pangle SDK with tracking callbacks. The adx path adds a full-screen container to the
 * activity, briefly swaps in a tracking listener while render captures it, then restores the
 * caller's listener. A listener must be set before showSplashAD to take part in the adx path.
 */
package com.ixnovio.union.sdk.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAppOpenAd;
import com.ixnovio.adx.sdk.LiquidSplashAd;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.tracking.AdEventTracker;
import com.ixnovio.union.sdk.util.FileLogger;

import java.util.concurrent.atomic.AtomicInteger;

public final class SplashAdWrapper implements UnionSplashAd {
    /**
     * 毫秒数
     */
    private long createTime = 0;
    private String source;
    AdInfo adInfo;
    UnionSplashAd.InteractionListener interactionListener;
    private LiquidSplashAd splashAd;
    TTAppOpenAd appOpenAd;

    static {
        new AtomicInteger(0);
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds, e.g. created 125400 ms ago gives "125".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.cpm + "" : "0";
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public String getWfSort() {
        if (null == adInfo)
            return "";
        return adInfo.wfSort;
    }

    @Override
    public boolean isValid() {
        // With no record or a validTime of 0, the limit is 600000 ms, so the ad is valid for ten
        // minutes after creation.
        long validTime = adInfo == null || adInfo.validTime <= 0 ? (10 * 60 * 1000) : adInfo.validTime;
        FileLogger.logDebug("UAD_LOG", "isValid time= " + validTime);
        return System.currentTimeMillis() - createTime < validTime;
    }

    @Override
    public boolean render(ViewGroup container) {
        if (container == null) {
            return false;
        }
        if ("adx".equalsIgnoreCase(source) && splashAd != null) {
            // The listener is captured now, so a later setInteractionListener does not reach an ad
            // already rendered; showSplashAD relies on this capture.
            final InteractionListener listener = interactionListener;
            if (splashAd != null) {
                splashAd.setInteractionListener(new LiquidSplashAd.InteractionListener() {
                    @Override
                    public void onAdClick(View view) {
                        if (listener != null) {
                            listener.onAdClick(view);
                        }
                    }

                    @Override
                    public void onAdShow(View view) {
                        if (listener != null) {
                            listener.onAdShow(view);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                });
            }
            // Cleared first so the container holds only the splash view.
            container.removeAllViews();
            container.addView(splashAd.getView());
            return true;
        }
        // Returns false for a pgl wrapper, because only the adx view can be placed in a container.
        return false;
    }

    public SplashAdWrapper(LiquidSplashAd splashAd, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.source = "adx";
        this.splashAd = splashAd;
        this.adInfo = adInfo;
    }

    public SplashAdWrapper(TTAppOpenAd adWrapper, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.source = "pgl";
        this.appOpenAd = adWrapper;
        this.adInfo = adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public String source() {
        // Taken from the attached record rather than the constructor-chosen source used for
        // display.
        return adInfo != null ? adInfo.source : null;
    }

    @Override
    public void showSplashAD(Activity activity) {
        if ("pgl".equalsIgnoreCase(source)) {
            if (appOpenAd != null) {
                // The show event is reported before the SDK displays the ad; the impression is
                // reported later from onAdShow.
                AdEventTracker.reportShow(adInfo);
                TTAppOpenAd ad = appOpenAd;
                if (ad != null) {
                    // These callbacks read the interactionListener field when they fire, unlike
                    // the adx path, which captures it.
                    ad.setOpenAdInteractionListener(new TTAppOpenAd.AppOpenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            AdEventTracker.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(null);
                            }
                        }

                        @Override
                        public void onAdCountdownToZero() {
                            ReportHandler.onEvent("ad_timeover", AdEventTracker.buildEventParams(adInfo));
                            if (interactionListener != null) {
                                interactionListener.onAdTimeOver();
                            }
                            // Clearing the ad after the countdown or a skip makes a later
                            // showSplashAD call do nothing for this wrapper.
                            appOpenAd = null;
                        }

                        @Override
                        public void onAdShow() {
                            AdEventTracker.reportImpression(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null);
                            }
                        }

                        @Override
                        public void onAdSkip() {
                            ReportHandler.onEvent("ad_skip", AdEventTracker.buildEventParams(adInfo));
                            if (interactionListener != null) {
                                interactionListener.onAdSkip();
                            }
                            appOpenAd = null;
                        }
                    });
                }
                appOpenAd.showAppOpenAd(activity);
            }
        } else if ("adx".equalsIgnoreCase(source) && splashAd != null) {
            // The adx splash is a view: it is shown over the activity's content and taken away
            // again when it is skipped or its time is over.
            AdEventTracker.reportShow(adInfo);
            final FrameLayout container = new FrameLayout(activity);
            // addContentView places the container over the activity's existing content, filling
            // the screen.
            activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final InteractionListener listener = interactionListener;
            // Installed temporarily so that render captures this tracking wrapper instead of the
            // caller's listener.
            interactionListener = new InteractionListener() {
                @Override
                public void onAdClick(View view) {
                    AdEventTracker.reportClick(adInfo);
                    if (listener != null) {
                        listener.onAdClick(view);
                    }
                }

                @Override
                public void onAdShow(View view) {
                    AdEventTracker.reportImpression(adInfo);
                    if (listener != null) {
                        listener.onAdShow(view);
                    }
                }

                @Override
                public void onAdSkip() {
                    removeFromParent(container);
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                }

                @Override
                public void onAdTimeOver() {
                    removeFromParent(container);
                    if (listener != null) {
                        listener.onAdTimeOver();
                    }
                }
            };
            render(container);
            // Restored after render, so getInteractionListener still returns the caller's listener
            // while the ad uses the wrapper.
            interactionListener = listener;
        }
    }

    /**
     * Does nothing when the view is not attached to a ViewGroup, so a second skip or time-over
     * call is a no-op.
     */
    private static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
