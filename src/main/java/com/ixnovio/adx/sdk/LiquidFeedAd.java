/*
 * A loaded feed ad: title and description, up to three image URLs, a mode and a type.
 * registerInteraction binds click and show callbacks to a container view and a view.
 * FeedAdListener delivers the loaded ads as a list, or an error code and message.
 */
package com.ixnovio.adx.sdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface LiquidFeedAd {

    public interface FeedAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> list);
    }

    public interface InteractionListener {
        void onAdClick(View view, LiquidFeedAd liquidFeedAd);

        void onAdShow(LiquidFeedAd liquidFeedAd);
    }

    String getDescreption();

    String getExtraInfo();

    String getImageUrl();

    String getImageUrl3();

    int getMode();

    String getPayload();

    String getTitle();

    int getType();

    String getUuid();

    String getimageUrl2();

    void registerInteraction(ViewGroup viewGroup, View view, InteractionListener interactionListener);

    void setDownloadListener(LiquidAdDownloadListener liquidAdDownloadListener);
}
