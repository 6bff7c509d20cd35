/*
 * Checks two union SDK rules outside the game flow: the timer in BackupAdLoader and the bucket
 * that BucketResolver picks for a slot id. The loader test builds a Host without starting it and
 * initialises the union tool with a vg key. It then replaces the config with adx at weight 1 and
 * vg at weight 0, so a timeout on adx falls back to vg.
 */
package com.bcacrfzx.richthinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.mediation.BackupAdLoader;
import com.ixnovio.union.sdk.util.BucketResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the union's reward jobs rest on: the backup loader's timeout and the slot buckets. */
@RunWith(RobolectricTestRunner.class)
public class UnionRulesTest {

    @Test
    public void backupLoaderMovesOnAfterATimeoutButNotAfterAnAnswer() throws Exception {
        Host host = new Host(Host.sampleCopy(), new ArrayList<>());
        try {
            AdUnionTool.initialize(new AdUnionTool.Builder().setContext(RuntimeEnvironment.getApplication())
                    .setChannel("google").setAppKey("vg", "vg-app").build());
            // The server's own config arrives first; the one for this test replaces it.
            host.waitForConfig();
            NetworkRewardTest.useSources("{\"id\":\"adx\",\"we\":1},{\"id\":\"vg\",\"si\":\"unit-vg\",\"we\":0}", "\"__sdk__vg\"");
            List<String> got = new ArrayList<>();
            UnionRewardVideoAd.UnionRewardVideoAdListener listener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                public void onError(int code, String message) {
                    got.add("error " + code);
                }

                public void onLoad(UnionRewardVideoAd ad) {
                    got.add("load " + ad.source());
                }
            };
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1762100).build();
            // 200 ms is well inside the 1 s waits below, so the timer has fired by the first
            // check.
            slot.setWait_time(200);
            BackupAdLoader loader = new BackupAdLoader(slot, "adx", listener);
            List<String> timeouts = new ArrayList<>();
            // When the timer fires, the callback runs and the backup source loads, here vg; after
            // that the loader has nothing left to try.
            loader.startTimeout("adx", () -> timeouts.add("adx"));
            host.waitFor(1000);
            assertEquals(List.of("adx"), timeouts);
            assertEquals(List.of("load vg"), got);
            assertTrue(loader.isEmpty());

            got.clear();
            BackupAdLoader answered = new BackupAdLoader(slot, "adx", listener);
            answered.startTimeout("adx", () -> timeouts.add("again"));
            // Cancelling before the 200 ms pass stands for an answered request: no callback and no
            // backup load, so timeouts keeps its single entry.
            answered.cancelTimeout();
            host.waitFor(1000);
            assertEquals(List.of("adx"), timeouts);
            assertTrue(got.isEmpty());
        } finally {
            host.stop();
        }
    }

    @Test
    public void slotIdsChooseInterstitialOrRewardBuckets() {
        // Of these ids only 1766100 maps to bucket 6; the short id 1500 still gives 2.
        assertEquals(2, BucketResolver.resolveBucket(1762100));
        assertEquals(6, BucketResolver.resolveBucket(1766100));
        assertEquals(2, BucketResolver.resolveBucket(1764000));
        assertEquals(2, BucketResolver.resolveBucket(1500));
    }
}
