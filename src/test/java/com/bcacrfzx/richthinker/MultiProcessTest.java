package com.bcacrfzx.richthinker;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.ad.video.RewardVideoActivity;
import com.ixnovio.union.sdk.AdUnionTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J14: with multi-process support, a loaded reward ad is cached through the content provider. */
@RunWith(RobolectricTestRunner.class)
public class MultiProcessTest {

    @Test
    public void rewardAdIsCachedThroughTheProvider() throws Exception {
        Host host = new Host(Host.sampleCopy(), new ArrayList<>());
        try {
            AdUnionTool.initialize(new AdUnionTool.Builder().setContext(RuntimeEnvironment.getApplication())
                    .setChannel("google").supportMultiProcess(true).build());
            assertTrue(AdTool.getAdTool().supportMultiProcess());
            host.waitFor(1000);
            List<LiquidRewardVideoAd> loaded = new ArrayList<>();
            AdTool.getAdTool().getAdxManager().loadRewardVideoAd(new LiquidAdSlot.Builder().setSlotId(1762100).build(),
                    new LiquidRewardVideoAd.RewardVideoAdListener() {
                        public void onError(int code, String message) {
                        }

                        public void onLoad(LiquidRewardVideoAd ad) {
                            loaded.add(ad);
                        }
                    });
            assertTrue(host.waitUntil(() -> !loaded.isEmpty(), 3000));
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            loaded.get(0).showRewardVideoAd(game);
            // The reward screen found the ad in the cache the provider filled: it stays open.
            assertTrue(host.waitUntil(() -> host.top() instanceof RewardVideoActivity, 1000));
            host.waitFor(500);
            assertTrue(host.top() instanceof RewardVideoActivity);
        } finally {
            host.stop();
        }
    }
}
