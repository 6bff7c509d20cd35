/*
 * Adapts one loaded MAX banner view to the UnionBannerAd interface, returning the banner view
 * itself as the ad's view. Source is always "mx", the title is empty and the type is 0, and
 * render, resume and setClickViews do nothing. The interaction listener is only stored here so
 * that callers can read it back.
 */
package com.ixnovio.union.sdk.ucad;

import android.view.View;

import com.applovin.mediation.ads.MaxAdView;
import com.ixnovio.union.sdk.UnionBannerAd;

import java.util.List;

/**
 * A loaded MAX banner as a UnionBannerAd: its view is the banner view itself.
 */
public final class BannerAdHolder implements UnionBannerAd {

    private MaxAdView adView;
    private InteractionListener interactionListener;

    public BannerAdHolder(MaxAdView adView) {
        this.adView = adView;
    }

    @Override
    public String getSource() {
        return "mx";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void release() {
        // Only drops the reference, so getView returns null after release; the view itself is not
        // touched here.
        adView = null;
    }

    @Override
    public void render() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void setClickViews(List<View> clickViews) {
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }
}
