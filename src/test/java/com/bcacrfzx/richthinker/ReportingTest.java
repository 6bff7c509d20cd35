package com.bcacrfzx.richthinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdUnionTool;

import org.cocos2dx.javascript.ad.AdManager2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Key-behaviour report, install referrer, event reporting, the adx public calls,
 * the cheat-status check and the device-info report, as they run in the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    @Test
    public void reportsReachTheirEngines() throws Exception {
        Host host = Host.start(Host.sampleCopy(), new ArrayList<>());
        try {
            File events = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad_log_data.dat");
            File core = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad_core_data.dat");
            host.waitFor(6000);

            // The cheat-status checks go with the config request (and, below, into their report
            // when the next screen is created).
            AdExchangeRequests config = new AdExchangeRequests(host, "/appclient/adcontrol");
            assertEquals("0", config.first().param("np"));
            assertTrue(config.first().param("ds").contains("isRoot="));

            // The install referrer is reported once; the stored flag stops a second report.
            assertEquals(1, count(WaterfallTest.read(core), "\"event_name\":\"get_referrer\""));
            AdUnionTool.initialize(new AdUnionTool.Builder().setContext(RuntimeEnvironment.getApplication())
                    .setChannel("google").setAppKey("af", "af-dev-key").build());
            host.waitFor(1000);
            assertEquals(1, count(WaterfallTest.read(core), "\"event_name\":\"get_referrer\""));

            // A reward show fetches the key-behaviour config; active, it starts AppsFlyer
            // and logs its events; union, adx and game events reach the report engines.
            List<String> calls = new ArrayList<>();
            AdManager2.getInstance().loadRewardVideoAd2(RewardVideoTest.recorder(calls), "k", false);
            assertTrue(host.waitUntil(() -> WaterfallTest.read(core).contains("\"event_name\":\"af_ad_view\""), 3000));
            assertTrue(WaterfallTest.read(core).contains("\"event_name\":\"initAppsFlyer\""));
            assertTrue(new AdExchangeRequests(host, "/sdk/event").count() >= 1);
            String log = WaterfallTest.read(events);
            assertTrue(log.contains("\"event_name\":\"ad_real_slot\""));
            assertTrue(log.contains("\"event_name\":\"ad_fill\""));
            assertTrue(log.contains("\"event_name\":\"b_look_video_onload\""));
            assertTrue(log.contains("\"uuid\":\"reward-1\""));
            assertTrue(log.contains("\"serviceCounts\":\"0\""));
            host.waitFor(Host.VIDEO_MS + 1000);
            host.tap("reward_ad_close");
            host.waitFor(300);

            // The public adx calls.
            AdTool.getAdTool().getAdxManager().setUserInfo("{\"user_id\":\"player-7\"}");
            AdManager2.getInstance().loadRewardVideoAd2(RewardVideoTest.recorder(calls), "u", false);
            assertTrue(host.waitUntil(() -> "player-7".equals(new AdExchangeRequests(host, "/").last().param("user_id")), 1000));
            host.waitFor(Host.VIDEO_MS + 1000);
            host.tap("reward_ad_close");
            host.waitFor(300);
            int intents = host.otherIntents.size();
            AdTool.getAdTool().getAdxManager().complaint();
            host.waitFor(300);
            Intent complaint = host.otherIntents.get(intents);
            assertTrue(complaint.getDataString().endsWith("/complaint.html"));
            AdTool.getAdTool().getAdxManager().setLocalConfig("reset");
            assertEquals("不能加载。debug 必须是true。", ShadowToast.getTextOfLatestToast());

            // The device-info report runs on its own thread for the held activity (3 calls in 10).
            Method maybeReport = AdManager2.class.getDeclaredMethod("maybeReport");
            maybeReport.setAccessible(true);
            for (int i = 0; i < 60 && !WaterfallTest.read(events).contains("b_device_info"); i++) {
                maybeReport.invoke(AdManager2.getInstance());
                host.waitFor(100);
            }
            assertTrue(host.waitUntil(() -> WaterfallTest.read(events).contains("\"activity\":\"org.cocos2dx.javascript.AppActivity\""), 2000));
        } finally {
            host.stop();
        }
    }

    /** The requests the stand-in server got on one path. */
    private static final class AdExchangeRequests {
        private final List<standin.AdExchangeServer.Request> requests = new ArrayList<>();

        AdExchangeRequests(Host host, String path) {
            for (standin.AdExchangeServer.Request request : host.server.requests) {
                if (request.path.equals(path)) {
                    requests.add(request);
                }
            }
        }

        standin.AdExchangeServer.Request first() {
            return requests.get(0);
        }

        standin.AdExchangeServer.Request last() {
            return requests.get(requests.size() - 1);
        }

        int count() {
            return requests.size();
        }
    }
}
