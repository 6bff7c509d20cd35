/*
 * Describes a loaded feed ad: a load reports a list of ads or an error code and message, and each
 * ad offers its view, render, resume, release, click views and a settable interaction listener.
 */
package com.ixnovio.union.sdk;

import android.view.View;

import java.util.List;

/**
 * Ad1 Feed 广告
 */

public interface UnionFeedAd {

    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ad);
    }

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);
    }

    String getSource();

    int getType();

    View getView();

    void release();

    void render();

    void resume();

    void setClickViews(List<View> clickViews);

    void setInteractionListener(InteractionListener interactionListener);
}
