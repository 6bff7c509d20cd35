/*
 * Describes a loaded banner ad: a load reports a list of ads or an error code and message, and
 * each ad offers its view, render, resume, release, click views and an interaction listener that
 * can be set and read back.
 */
package com.ixnovio.union.sdk;

import android.view.View;

import java.util.List;

/**
 * Ad1 Banner 广告
 */

public interface UnionBannerAd {

    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionBannerAd> ad);
    }

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);
    }

    String getSource();
    String getTitle();

    int getType();

    View getView();

    void release();

    void render();

    void resume();

    void setClickViews(List<View> clickViews);

    void setInteractionListener(InteractionListener interactionListener);

    InteractionListener getInteractionListener();
}
