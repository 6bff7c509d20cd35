/*
 * Starts the app through Host and follows the start-up path: the config request and the splash bid
 * go out, the config is kept in shared preferences under ad_config, and the splash runs until the
 * game is entered. The same running app then calls AdManager2.showSplashAd three more times with a
 * callback that records each event. These calls cover a skipped splash, a missing bid and a bid
 * without assets. The later cases edit the copied sample data in place, so they depend on this
 * order.
 */
package com.bcacrfzx.richthinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.SpHelper;

import org.cocos2dx.javascript.ad.AdManager2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app starts, the SDK fetches and keeps the server's config, the splash shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsWithConfigAndSplash() throws Exception {
        File data = Host.sampleCopy();
        Host host = Host.start(data, new ArrayList<>());
        try {
            // AppActivity's log text is the only sign checked here that the splash appeared and
            // later handed over to the game.
            assertTrue(host.waitUntil(() -> Host.logs("AppActivity").contains("splash shown"), 5000));
            assertTrue(host.server.requests.stream().anyMatch(r -> r.path.equals("/appclient/adcontrol")));
            // The splash bid goes out for slot 1763100 with req_from 2, unlike req_from 3 for
            // rewards.
            assertTrue(host.server.requests.stream().anyMatch(r -> "1763100".equals(r.param("sd_slot_id")) && "2".equals(r.param("req_from"))));
            String stored = SpHelper.getString(RuntimeEnvironment.getApplication(), "ad_config", "");
            assertTrue(stored.contains("adx-reward"));
            assertEquals(3000, AdTool.getAdTool().getAdxManager().getSlotTimeout(1762100));
            assertTrue(host.waitUntil(() -> Host.logs("AppActivity").contains("splash over, entering the game"), 8000));

            // The jump button skips a splash.
            List<String> calls = new ArrayList<>();
            AdManager2.SplashCallback callback = new AdManager2.SplashCallback() {
                public void onAdShow() {
                    calls.add("show");
                }

                public void onAdSkip() {
                    calls.add("skip");
                }

                public void onAdTimeOver() {
                    calls.add("timeover");
                }

                public void onTimeout2() {
                    calls.add("timeout");
                }

                public void onError4() {
                    calls.add("error");
                }
            };
            AdManager2.showSplashAd(AdManager2.getSplashSlotId(), host.top(), callback);
            assertTrue(host.waitUntil(() -> !calls.isEmpty(), 5000));
            assertTrue(host.tap("splash_jump_button"));
            // The skip must follow the show directly, with no timeover or error recorded before
            // it.
            assertEquals(List.of("show", "skip"), calls);

            // A splash the server has no ad for ends in the game's error callback; the app goes on.
            new File(data, "bid/1763100.json").delete();
            calls.clear();
            AdManager2.showSplashAd(AdManager2.getSplashSlotId(), host.top(), callback);
            assertTrue(host.waitUntil(() -> !calls.isEmpty(), 5000));
            assertEquals(List.of("error"), calls);
            // The host activity stays open after the error, so the game carries on.
            assertTrue(!host.top().isFinishing());
            // So does a bid that is no valid ad.
            Host.write(data, "bid/1763100.json", "{\"code\":0,\"bid\":[{\"uuid\":\"s\",\"ad_system\":\"adx\",\"admnative\":{\"assets\":[]}}]}");
            calls.clear();
            AdManager2.showSplashAd(AdManager2.getSplashSlotId(), host.top(), callback);
            assertTrue(host.waitUntil(() -> !calls.isEmpty(), 5000));
            assertEquals(List.of("error"), calls);
        } finally {
            host.stop();
        }
    }
}
