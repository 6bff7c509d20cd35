/*
 * Robolectric end-to-end test of feed, banner and draw-video ads against the Host harness's sample
 * data. It fetches feed ads through AdManager2 and checks the view that is built and the intent
 * its click sends. It takes feed and banner ads from the union ad manager several times to show
 * that their queues refill, and checks that a slot of the wrong kind fails with code 60002. It
 * then loads draw videos and follows render, show and the cover click. Last, it replaces the draw
 * bid file with non-JSON and expects the load to fail. All steps run in order on one host.
 */
package com.bcacrfzx.richthinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionDrawVideoAd;
import com.ixnovio.union.sdk.UnionFeedAd;

import org.cocos2dx.javascript.ad.AdManager2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Feed ads with their view, the MAX banner, and draw videos with their cover. */
@RunWith(RobolectricTestRunner.class)
public class FeedBannerDrawTest {

    @Test
    public void feedBannerAndDrawAdsLoadAndShow() throws Exception {
        java.io.File data = Host.sampleCopy();
        Host host = Host.start(data, new ArrayList<>());
        try {
            // Gives the SDK time to start before the first fetch.
            host.waitFor(6000);
            List<Object> got = new ArrayList<>();
            AdManager2.FeedCallback feed = new AdManager2.FeedCallback() {
                public void onLoad2(UnionFeedAd ad) {
                    got.add(ad);
                }

                public void onError2() {
                    got.add("feed error");
                }
            };
            AdManager2.getInstance().fetchFeedAd(feed);
            assertTrue(host.waitUntil(() -> !got.isEmpty(), 3000));
            UnionFeedAd feedAd = (UnionFeedAd) got.get(0);
            ViewGroup view = (ViewGroup) feedAd.getView();
            // The feed view's second child is its title text, filled from the sample bid.
            assertEquals("信息流标题一", ((TextView) view.getChildAt(1)).getText().toString());
            // Clicking the whole feed view opens the landing page with an ACTION_VIEW intent.
            view.performClick();
            host.waitFor(300);
            Intent browser = host.otherIntents.get(host.otherIntents.size() - 1);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().endsWith("/land.html"));
            got.clear();
            // The overload with extra arguments also delivers a feed ad.
            AdManager2.getInstance().fetchFeedAd(300, 0, feed);
            assertTrue(host.waitUntil(() -> !got.isEmpty(), 3000));
            assertTrue(got.get(0) instanceof UnionFeedAd);

            // The feed queue refills below two, so the next takes keep finding ads.
            UnionAdSlot feedSlot = new UnionAdSlot.Builder().setSlotId(1764000).setAdCount(2).build();
            for (int i = 0; i < 3; i++) {
                assertTrue(AdUnionTool.getAdTool().getAdManager().loadFeedAd(feedSlot) != null);
                host.settle();
            }

            List<Object> banners = new ArrayList<>();
            AdManager2.getInstance().fetchBannerAd2(300, 0, new AdManager2.BannerCallback() {
                public void onLoad3(UnionBannerAd ad) {
                    banners.add(ad);
                }

                public void onError3() {
                    banners.add("banner error");
                }
            });
            assertTrue(host.waitUntil(() -> !banners.isEmpty(), 3000));
            // The banner's view is the MAX banner view itself, as returned by BannerAdHolder.
            assertTrue(((UnionBannerAd) banners.get(0)).getView() instanceof MaxAdView);
            // The banner queue refills too.
            UnionAdSlot bannerSlot = new UnionAdSlot.Builder().setSlotId(1768100).setAdCount(1).build();
            // Three takes with 300 ms between them drain the banner queue and let it refill, so a
            // fourth take still returns an ad.
            for (int i = 0; i < 3; i++) {
                AdUnionTool.getAdTool().getAdManager().loadBannerAd(bannerSlot);
                host.waitFor(300);
            }
            assertTrue(AdUnionTool.getAdTool().getAdManager().loadBannerAd(bannerSlot) != null);

            // A feed or banner slot whose source the SDK cannot load ends in an error.
            List<Integer> errors = new ArrayList<>();
            // Banner slot 1768100 requested as a feed, and below feed slot 1764000 requested as a
            // banner.
            UnionAdSlot bannerAsFeed = new UnionAdSlot.Builder().setSlotId(1768100).setAdCount(1).build();
            AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(bannerAsFeed, new UnionFeedAd.UnionFeedAdListener() {
                public void onError(int code, String message) {
                    errors.add(code);
                }

                public void onLoad(List<UnionFeedAd> ads) {
                }
            });
            UnionAdSlot feedAsBanner = new UnionAdSlot.Builder().setSlotId(1764000).setAdCount(1).build();
            AdUnionTool.getAdTool().getAdManager().fetchBannerAd(feedAsBanner, new UnionBannerAd.UnionBannerAdListener() {
                public void onError(int code, String message) {
                    errors.add(code);
                }

                public void onLoad(List<UnionBannerAd> ads) {
                }
            });
            // Both mismatched requests fail with the same code, 60002.
            assertEquals(List.of(60002, 60002), errors);

            List<String> draw = new ArrayList<>();
            List<UnionDrawVideoAd> drawAds = new ArrayList<>();
            // The slot asks for one ad, yet the sample reply yields two draw ads, as checked
            // below.
            UnionAdSlot drawSlot = new UnionAdSlot.Builder().setSlotId(1765000).setAdCount(1).build();
            AdUnionTool.getAdTool().getAdManager().loadDrawVideoAdAsync(drawSlot, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
                public void onError(int code, String message) {
                    draw.add("error " + code);
                }

                public void onLoad(List<UnionDrawVideoAd> ads) {
                    drawAds.addAll(ads);
                }
            });
            assertTrue(host.waitUntil(() -> !drawAds.isEmpty(), 3000));
            assertEquals(2, drawAds.size());
            UnionDrawVideoAd drawAd = drawAds.get(0);
            drawAd.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
                public void onAdClick(View v, int type) {
                    draw.add("click " + type);
                }

                public void onAdShow(View v, int type) {
                    draw.add("show");
                }

                public void onRenderFail(View v, String message, int code) {
                    draw.add("fail");
                }

                public void onRenderSuccess(View v, float width, float height) {
                    draw.add("render");
                }
            });
            // Render success fires as soon as the listener is set, before the view is attached.
            assertEquals(List.of("render"), draw);
            View drawView = drawAd.getDrawView();
            // The view must be attached and left to play for the video length plus a second before
            // show is reported and the cover appears.
            host.top().addContentView(drawView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            host.waitFor(Host.VIDEO_MS + 1000);
            assertEquals(List.of("render", "show"), draw);
            assertEquals(View.VISIBLE, drawView.findViewById(R.id.ad_draw_cover_rl).getVisibility());
            int intents = host.otherIntents.size();
            // The cover button click is reported with type 1 and sends exactly one intent.
            drawView.findViewById(R.id.ad_draw_cover_btn).performClick();
            host.waitFor(300);
            assertEquals("click 1", draw.get(2));
            assertEquals(intents + 1, host.otherIntents.size());

            // A draw reply that is no JSON ends in an error.
            Host.write(data, "bid/1765000.json", "not json");
            draw.clear();
            AdUnionTool.getAdTool().getAdManager().loadDrawVideoAdAsync(drawSlot, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
                public void onError(int code, String message) {
                    draw.add("error");
                }

                public void onLoad(List<UnionDrawVideoAd> ads) {
                    draw.add("load");
                }
            });
            assertTrue(host.waitUntil(() -> !draw.isEmpty(), 3000));
            assertEquals(List.of("error"), draw);
        } finally {
            host.stop();
        }
    }
}
