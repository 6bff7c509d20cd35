/*
 * The view is built lazily and cached until release(), and render() and setClickViews() both force
 * it to exist. Clicks and shows reported by the adx ad go to the tracker first, then to whichever
 * interaction listener is set at that moment. Without a context no view is built, getView()
 * returns null and click views are ignored.
 */
package com.ixnovio.union.sdk.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.union.sdk.UnionFeedAd;
import com.ixnovio.union.sdk.tracking.AdEventTracker;

import java.util.List;

/**
 * Adapts an adx feed ad to UnionFeedAd. The adx ad carries only data, so its view is built here:
 * the image with the title and description under it, registered with the ad so that a tap is
 * handled as an ad click.
 */
public final class AdxFeedAd implements UnionFeedAd {

    private final LiquidFeedAd feedAd;
    private final AdInfo adInfo;
    private final Context context;
    private LinearLayout view;
    private UnionFeedAd.InteractionListener interactionListener;

    public AdxFeedAd(LiquidFeedAd ad, AdInfo adInfo, Context context) {
        this.feedAd = ad;
        this.adInfo = adInfo;
        this.context = context;
    }

    @Override
    public String getSource() {
        return "adx";
    }

    @Override
    public int getType() {
        return feedAd.getType();
    }

    /**
     * Built on the first call; the ad's show is reported then.
     */
    @Override
    public View getView() {
        if (view == null && context != null) {
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setBackgroundColor(Color.WHITE);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is 160 dp tall, converted to pixels. At density 2.0 it is 320 px high and
            // fills the width.
            int imageHeight = (int) (160 * context.getResources().getDisplayMetrics().density);
            view.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
            // A null or empty URL leaves the image blank instead of asking Glide to load it.
            if (!TextUtils.isEmpty(feedAd.getImageUrl())) {
                Glide.with(context).load(feedAd.getImageUrl()).into(image);
            }
            view.addView(text(feedAd.getTitle(), 16, Color.rgb(0x22, 0x22, 0x22)));
            view.addView(text(feedAd.getDescreption(), 13, Color.rgb(0x66, 0x66, 0x66)));
            // The whole layout is registered, so a tap anywhere on it counts as a click.
            register(view);
        }
        return view;
    }

    private TextView text(String value, int sizeSp, int color) {
        TextView text = new TextView(context);
        text.setText(value);
        text.setTextSize(sizeSp);
        text.setTextColor(color);
        // Sizes are in sp, and the padding is 8 dp on the sides with half that above and below. At
        // density 3.0 that is 24 px and 12 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        return text;
    }

    private void register(View clickView) {
        // The first argument is always the cached root, whichever view is passed as the clickable
        // one.
        feedAd.registerInteraction(view, clickView, new LiquidFeedAd.InteractionListener() {
            @Override
            public void onAdClick(View clicked, LiquidFeedAd ad) {
                AdEventTracker.reportClick(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdClick(clicked);
                }
            }

            @Override
            public void onAdShow(LiquidFeedAd ad) {
                AdEventTracker.reportImpression(adInfo);
                if (interactionListener != null) {
                    // The caller gets the root view on a show, while a click hands over the view
                    // that was tapped.
                    interactionListener.onAdShow(view);
                }
            }
        });
    }

    @Override
    public void release() {
        // Only the cached view is dropped; the next getView() builds and registers a fresh one.
        view = null;
    }

    @Override
    public void render() {
        getView();
    }

    @Override
    public void resume() {
    }

    /**
     * Each given view also opens the ad when tapped.
     */
    @Override
    public void setClickViews(List<View> clickViews) {
        // Calling getView() here builds the root first if needed, since every registration uses
        // it.
        if (clickViews != null && getView() != null) {
            for (View clickView : clickViews) {
                register(clickView);
            }
        }
    }

    @Override
    public void setInteractionListener(UnionFeedAd.InteractionListener listener) {
        // The listener is read when an event happens, so one set after getView() still receives
        // later clicks and shows.
        interactionListener = listener;
    }
}
