/*
 * Stand-in for AppLovin MAX's banner view (vendor AAR). Not the vendor's code. A load fills for a
 * non-empty ad unit id (the view then shows a plain banner block) and fails for an empty one,
 * calling back on the main thread.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxFullscreenAd.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, MaxFullscreenAd.error(204, "No fill"));
                return;
            }
            removeAllViews();
            TextView banner = new TextView(getContext());
            banner.setText("MAX banner " + adUnitId);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xD9));
            banner.setGravity(Gravity.CENTER);
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded(MaxFullscreenAd.ad(adUnitId));
        });
    }
}
