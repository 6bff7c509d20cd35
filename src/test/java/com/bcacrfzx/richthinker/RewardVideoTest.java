/*
 * Drives reward videos through AdManager2 in a Robolectric app against the test server that Host
 * holds, and checks the game callbacks, the outgoing bid request and the player screen. One
 * started Host carries four cases in sequence: a full portrait view with a mute toggle and a
 * close, a landscape slot loaded straight through the union SDK, a video set to fail, and a bid
 * reply file removed so that no ad comes back. The order matters, because each later case needs
 * the earlier screen closed and changes the copied sample data in place.
 */
package com.bcacrfzx.richthinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;

import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.video.RewardVideoActivity;
import com.ixnovio.adx.sdk.ad.video.RewardVideoLandscapeActivity;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;

import org.cocos2dx.javascript.ad.AdManager2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A reward video from adx, watched to the end on the portrait (or landscape) screen and closed. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    /**
     * Shared with the other tests; the empty second argument gives entries such as "load adx",
     * "show r1" and "close r1 true", as the assertions expect.
     */
    static AdManager2.RewardCallback recorder(List<String> calls) {
        return Host.recorder(calls, "");
    }

    @Test
    public void rewardVideoPlaysRewardsAndCloses() throws Exception {
        File data = Host.sampleCopy();
        Host host = Host.start(data, new ArrayList<>());
        try {
            // Gives the start-up config fetch and the splash time to finish before any reward is
            // asked for.
            host.waitFor(6000);
            List<String> calls = new ArrayList<>();
            AdManager2.getInstance().loadRewardVideoAd2(recorder(calls), "r1", false);
            assertTrue(host.waitUntil(() -> host.top() instanceof RewardVideoActivity, 3000));
            assertEquals(List.of("load adx", "show r1"), calls);
            // The reward bid must name slot 1762100 with req_from 3, both as a parameter and in
            // the JSON body; the splash bid in StartTest uses req_from 2.
            assertTrue(host.server.requests.stream().anyMatch(r -> "1762100".equals(r.param("sd_slot_id")) && "3".equals(r.param("req_from"))
                    && r.body.contains("\"sd_slot_id\":1762100")));

            ImageView mute = host.top().findViewById(R.id.reward_ad_mute);
            // The player starts muted; one tap on the mute view swaps the drawable to the unmuted
            // resource.
            assertEquals(R.mipmap.ad_video_mute_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
            host.tap("reward_ad_mute");
            assertEquals(R.mipmap.ad_video_mute_off, shadowOf(mute.getDrawable()).getCreatedFromResId());

            // Waits past the video length so that completion fires and the cover shows before the
            // close is tapped.
            host.waitFor(Host.VIDEO_MS + 1000);
            assertEquals(List.of("load adx", "show r1", "complete r1"), calls);
            assertEquals(View.VISIBLE, host.top().findViewById(R.id.reward_ad_cover).getVisibility());
            assertTrue(host.tap("reward_ad_close"));
            host.waitFor(500);
            assertEquals("close r1 true", calls.get(calls.size() - 1));
            assertTrue(!(host.top() instanceof RewardVideoActivity));

            // A slot in landscape gets the landscape screen.
            List<UnionRewardVideoAd> landscape = new ArrayList<>();
            // Orientation 0 asks for landscape; loading through AdUnionTool bypasses AdManager2,
            // so nothing is added to calls here.
            AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(
                    new UnionAdSlot.Builder().setSlotId(1762100).setOrientation(0).build(), "", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        public void onError(int code, String message) {
                        }

                        public void onLoad(UnionRewardVideoAd ad) {
                            landscape.add(ad);
                        }
                    });
            assertTrue(host.waitUntil(() -> !landscape.isEmpty(), 3000));
            landscape.get(0).showRewardVideoAd(host.top());
            assertTrue(host.waitUntil(() -> host.top() instanceof RewardVideoLandscapeActivity
                    && !(host.top() instanceof RewardVideoActivity), 1000));
            // The check above also rules out the portrait screen, and this one confirms the
            // landscape request.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.top().getRequestedOrientation());
            host.waitFor(Host.VIDEO_MS + 1000);
            assertTrue(host.tap("reward_ad_close"));
            host.waitFor(300);

            // A video that fails to play closes the screen without the reward.
            host.videosFail = true;
            // videosFail stays set for the rest of the test, so no reward is granted and the close
            // carries false.
            calls.clear();
            AdManager2.getInstance().loadRewardVideoAd2(recorder(calls), "r3", false);
            // Exactly three entries are expected: load, show and a close with false, with no
            // complete in between.
            assertTrue(host.waitUntil(() -> calls.size() == 3, 5000));
            assertEquals(List.of("load adx", "show r3", "close r3 false"), calls);
            assertTrue(!(host.top() instanceof RewardVideoActivity));

            // A bid reply with no ad ends in onError.
            new File(data, "bid/1762100.json").delete();
            // With the bid reply file deleted, the server has no ad, so the load ends in error and
            // neither show nor close follows.
            calls.clear();
            AdManager2.getInstance().loadRewardVideoAd2(recorder(calls), "r2", false);
            assertTrue(host.waitUntil(() -> !calls.isEmpty(), 3000));
            assertEquals(List.of("error r2"), calls);
        } finally {
            host.stop();
        }
    }
}
