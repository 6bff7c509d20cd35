/*
 * Checks the waterfall reward cache in the running app. Two preloads with different configs fill
 * the cache for slot 1762100. A reward request then skips the expired entry, which is reported as
 * ad_cache_timeout, and serves the lasting one, and the close refills the slot. useWaterfall
 * writes a config with one adx source for the slot plus the given waterfall sources, and read
 * returns a report file's text or an empty string. The wall-clock sleeps keep the preloads more
 * than 2 s apart.
 */
package com.bcacrfzx.richthinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionRewardVideoAd;

import org.cocos2dx.javascript.ad.AdManager2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The waterfall preload caches ads in cpm order; a reward request is served from the cache,
 * with expired entries reported and dropped; each close preloads again.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {

    static void useWaterfall(String sources) {
        Host.useConfig("{\"iw\":true,\"sid_buff\":[1762100],\"sl\":[{\"sid\":1762100,\"so\":[{\"id\":\"adx\",\"we\":1}]}],"
                + "\"wf\":[{\"sid\":1762100,\"so\":[" + sources + "]}]}");
    }

    @Test
    public void cacheFillsInCpmOrderAndServesRewards() throws Exception {
        Host host = Host.start(Host.sampleCopy(), new ArrayList<>());
        try {
            host.waitFor(6000);
            host.waitForConfig();
            AdUnionTool.initialize(new AdUnionTool.Builder().setContext(RuntimeEnvironment.getApplication()).setChannel("google")
                    .setAppKey("vg", "vg-app").setAppKey("ut", "ut-game").build());
            AdUnionTool.initSDK(host.top());
            host.waitFor(500);
            // Clears what the start-up preload cached, so the size checks below count only the two
            // preloads made here.
            AdManager.cacheRewardVideoAd.clear();

            // Two preloads: a unit that expires at once with the highest cpm, then a lasting one.
            // The preload lets one call through every 2 s of wall time.
            Thread.sleep(2100);
            // vt 1 makes this entry expire almost at once, while its cpm of 5.0 ranks it first.
            useWaterfall("{\"id\":\"ut\",\"si\":\"unit-ut\",\"mp\":\"5.0\",\"vt\":1}");
            AdManager.get().preLoadWfVideoAd(0, null);
            host.waitFor(1000);
            Thread.sleep(2100);
            useWaterfall("{\"id\":\"vg\",\"si\":\"unit-vg\",\"mp\":\"3.0\",\"vt\":600000}");
            AdManager.get().preLoadWfVideoAd(0, null);
            host.waitFor(1000);
            List<UnionRewardVideoAd> cache = AdManager.cacheRewardVideoAd.get(1762100L);
            // Both preloads are kept, with cpm 5.0 at index 0 and 3.0 at index 1.
            assertEquals(2, cache.size());
            assertEquals(5.0, cache.get(0).getCpm(), 0);
            assertEquals(3.0, cache.get(1).getCpm(), 0);

            List<String> calls = new ArrayList<>();
            Thread.sleep(2100);
            AdManager2.getInstance().loadRewardVideoAd2(RewardVideoTest.recorder(calls), "wf", false);
            assertTrue(host.waitUntil(() -> calls.size() == 4, 5000));
            // A first entry of "load vg" shows that the expired ut entry was passed over and the
            // vg entry served.
            assertEquals(List.of("load vg", "show wf", "complete wf", "close wf true"), calls);
            File reports = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad_log_data.dat");
            assertTrue(host.waitUntil(() -> read(reports).contains("ad_cache_timeout"), 2000));

            // The close preloads the slot again.
            assertTrue(host.waitUntil(() -> AdManager.cacheRewardVideoAd.get(1762100L).size() == 1, 3000));
            // The refill uses the last waterfall config written, which lists only vg.
            assertEquals("vg", AdManager.cacheRewardVideoAd.get(1762100L).get(0).source());
        } finally {
            host.stop();
        }
    }

    /**
     * A missing file and a failed read both give "", so callers can poll with contains before the
     * file exists.
     */
    static String read(File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            return "";
        }
    }
}
