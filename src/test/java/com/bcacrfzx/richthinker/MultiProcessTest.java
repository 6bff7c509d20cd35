/*
 * Initializes the union SDK with multi-process support, loads an adx reward ad, shows it from a
 * plain Activity, and checks that the reward screen opens and is still on top half a second later.
 */
package com.bcacrfzx.richthinker;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.ad.video.RewardVideoActivity;
import com.ixnovio.union.sdk.AdUnionTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** With multi-process support, a loaded reward ad is cached through the content provider. */
@RunWith(RobolectricTestRunner.class)
public class MultiProcessTest {

    @Test
    public void rewardAdIsCachedThroughTheProvider() throws Exception {
        // Built directly rather than started, so AppActivity is never launched; the copy of the
        // sample data serves the config and the ad.
        Host host = new Host(Host.sampleCopy(), new ArrayList<>());
        try {
            AdUnionTool.initialize(new AdUnionTool.Builder().setContext(RuntimeEnvironment.getApplication())
                    .setChannel("google").supportMultiProcess(true).build());
            assertTrue(AdTool.getAdTool().supportMultiProcess());
            host.waitFor(1000);
            LiquidRewardVideoAd ad = host.loadAdxReward();
            // A bare Activity stands in for the game; Host does not track it, but it follows the
            // reward screen the ad starts from it.
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            ad.showRewardVideoAd(game);
            // The reward screen found the ad in the cache the provider filled: it stays open.
            assertTrue(host.waitUntil(() -> host.top() instanceof RewardVideoActivity, 1000));
            // The second check, half a second later, shows the reward screen did not close itself
            // after opening.
            host.waitFor(500);
            assertTrue(host.top() instanceof RewardVideoActivity);
        } finally {
            host.stop();
        }
    }
}
