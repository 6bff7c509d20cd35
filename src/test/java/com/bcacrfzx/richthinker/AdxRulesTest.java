/*
 * Robolectric tests for the adx layer's rules. One test runs the SDK's config fetch through the
 * Host test server and checks that a reply whose code is not 1 is never stored. It then stores the
 * sample config directly and checks every manager lookup against its fields. The other tests parse
 * the same config offline for the weighted source pick, parse and judge a bid reply, and run a
 * countdown through pause and resume on the main looper.
 */
package com.bcacrfzx.richthinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxManager;
import com.ixnovio.adx.sdk.LiquidAdManager;
import com.ixnovio.adx.sdk.SpHelper;
import com.ixnovio.adx.sdk.ad.AdUtils;
import com.ixnovio.adx.sdk.ad.widget.CountdownTimer;
import com.ixnovio.adx.sdk.base.AdConfig2;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.model.BidResponse;
import com.ixnovio.union.sdk.AdUnionTool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules the adx jobs rest on: the config and its lookups, bids and their validity, the countdown. */
@RunWith(RobolectricTestRunner.class)
public class AdxRulesTest {

    /**
     * Slot 1762100 has a 2500 ms timeout, a vg source with weight 0 and wait time 800, and an adx
     * source with weight 2 and fetch count 3. Slot 1762200 sets nothing, so it checks the
     * defaults. The config also holds one waterfall, the buffered slot list, two backup SDKs, a
     * gap entry for vg with time 60 and a complain URL.
     */
    static final String CONFIG = "{\"code\":1,\"data\":{\"as\":{"
            + "\"sl\":[{\"sid\":1762100,\"to\":2500,\"so\":[{\"id\":\"vg\",\"si\":\"u-vg\",\"we\":0,\"wt\":800},"
            + "{\"id\":\"adx\",\"si\":\"u-adx\",\"we\":2,\"fc\":3}]},{\"sid\":1762200}],"
            + "\"wf\":[{\"sid\":1762100,\"so\":[{\"id\":\"mx\",\"si\":\"w1\",\"mp\":\"1.5\"},{\"id\":\"ut\",\"si\":\"w2\"}]}],"
            + "\"iw\":true,\"sid_buff\":[1762100],\"backup_sdk\":[\"__sdk__vg\",\"__sdk__ut\"],"
            + "\"gap\":[{\"source\":\"vg\",\"time\":60}],\"complain_url\":\"http://c.example/\"}}}";

    @Test
    public void configLookupsFollowTheServerConfig() throws Exception {
        // A config reply whose code is not 1 is left unused.
        File data = Host.sampleCopy();
        // Code set to 0, so the config the SDK fetches at start-up must be left unused.
        Host.write(data, "config.json", CONFIG.replace("\"code\":1", "\"code\":0"));
        Host host = new Host(data, new ArrayList<>());
        try {
            AdUnionTool.initialize(new AdUnionTool.Builder().setContext(RuntimeEnvironment.getApplication()).setChannel("google").build());
            // Waits until the host server has received at least one request, then allows 500 ms
            // for the reply to be handled before checking that nothing was saved under ad_config.
            assertTrue(host.waitUntil(() -> !host.server.requests.isEmpty(), 2000));
            host.waitFor(500);
            assertEquals("", SpHelper.getString(RuntimeEnvironment.getApplication(), "ad_config", ""));

            // The stored config is loaded only by the updateConfig call that follows.
            SpHelper.setString(RuntimeEnvironment.getApplication(), "ad_config", CONFIG);
            AdxManager.get().updateConfig();
            LiquidAdManager manager = AdTool.getAdTool().getAdxManager();
            // vg has weight 0, so adx with weight 2 is the only source that can be chosen.
            assertEquals("adx", manager.chooseAdSource(1762100));
            assertEquals("u-vg", manager.getAdUnitId(1762100, "vg"));
            assertEquals(2500, manager.getSlotTimeout(1762100));
            // Slot 42 is not configured, so the default timeout of 1000 is returned.
            assertEquals(1000, manager.getSlotTimeout(42));
            assertEquals(800, manager.getUnitWaitTime(1762100, "vg"));
            // Slot 1762200 gives vg no wait time, so the default of 3000 is returned.
            assertEquals(3000, manager.getUnitWaitTime(1762200, "vg"));
            assertEquals(3, manager.getFetchCount(1762100));
            List<AdSetting.SettingData.StrategyConfig.Waterfall.WaterfallSource> waterfall = manager.getWfSoList(1762100);
            assertEquals("w1", waterfall.get(0).getSlotId());
            assertEquals("1.5", waterfall.get(0).getMinPrice());
            assertTrue(manager.isWaterfullEnable());
            assertEquals(List.of(1762100L), manager.getSlotIdBuff());
            // The backup list for vg leaves out vg's own entry, so only "__sdk__ut" remains of the
            // two.
            assertEquals(List.of("__sdk__ut"), manager.getBackupSdkList("vg"));
            // No impression is recorded yet, so vg is not in its gap; writing the current time as
            // the last vg impression then puts it inside the gap.
            assertFalse(manager.dspInGap("vg"));
            SpHelper.setString(RuntimeEnvironment.getApplication(), "last_impress_vg", "" + System.currentTimeMillis());
            assertTrue(manager.dspInGap("vg"));
        } finally {
            host.stop();
        }
    }

    @Test
    public void weightedSourceChoice() throws Exception {
        AdConfig2 config = AdConfig2.parse(CONFIG);
        List<AdSetting.SettingData.StrategyConfig.SlotConfig.SlotSource> sources = config.adSetting.data.getStrategy().getSlots().get(0).getSources();
        // Repeated because the pick is weighted at random; with vg at weight 0, adx must come out
        // every time.
        for (int i = 0; i < 20; i++) {
            assertEquals("adx", AdConfig2.pickWeighted(sources).getId());
        }
        // An empty source list yields null rather than throwing.
        assertNull(AdConfig2.pickWeighted(new ArrayList<>()));
        // getSettingValue returns the complain_url field.
        assertEquals("http://c.example/", config.getSettingValue());
        // A reply code other than 1 and text that is not JSON both parse to null.
        assertNull(AdConfig2.parse(CONFIG.replace("\"code\":1", "\"code\":2")));
        assertNull(AdConfig2.parse("not json"));
    }

    @Test
    public void countdownPausedAndResumedKeepsOneTickChain() {
        List<String> events = new ArrayList<>();
        CountdownTimer timer = new CountdownTimer(3000) {
            public void onTick(long millisUntilFinished) {
                events.add("tick");
            }

            public void onFinish() {
                events.add("finish");
            }
        };
        timer.start();
        // Runs the pending work on the main looper, which produces the first tick before the
        // pause.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        timer.pause();
        // Pausing and resuming at once must not add a second tick chain: over four seconds the
        // list holds four ticks and a single finish.
        timer.resume();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(List.of("tick", "tick", "tick", "tick", "finish"), events);
    }

    @Test
    public void bidsParseAndAreJudged() throws Exception {
        // Four bids: a video bid with action 5 and a package name, an image-only bid, a
        // third-party SDK bid, and a bid with no assets.
        String bids = "{\"code\":0,\"bid\":["
                + "{\"uuid\":\"a\",\"ad_system\":\"adx\",\"action\":5,\"admnative\":{\"assets\":[{\"title\":\"T\",\"video_url\":\"http://v/1.mp4\",\"duration\":12.5}],"
                + "\"link\":{\"url\":\"http://l/\",\"package_name\":\"p.q\"}}},"
                + "{\"uuid\":\"b\",\"ad_system\":\"adx\",\"admnative\":{\"assets\":[{\"title\":\"image only\"}]}},"
                + "{\"uuid\":\"c\",\"ad_system\":\"__sdk__mx\",\"extra_info\":\"x\"},"
                + "{\"uuid\":\"d\",\"ad_system\":\"adx\",\"admnative\":{\"assets\":[]}}]}";
        BidResponse response = BidResponse.parse(new JSONObject(bids));
        assertEquals(0, response.code);
        assertEquals(4, response.bids.size());
        BidResponse.Bid video = response.bids.get(0);
        assertEquals(12.5, video.nativeAd.assets.get(0).duration, 0);
        assertEquals("p.q", video.nativeAd.link.packageName);
        // The video bid parses its duration and package name and counts as a valid direct-download
        // ad.
        assertTrue(AdUtils.isValidAd(video) && AdUtils.isDirectDownload(video));
        // The image-only bid is still valid but has no download link.
        assertTrue(AdUtils.isValidAd(response.bids.get(1)));
        assertFalse(AdUtils.isDirectDownload(response.bids.get(1)));
        // A bid from "__sdk__mx" is recognised as a third-party SDK ad yet is not valid as an adx
        // ad.
        assertTrue(AdUtils.isThirdPartySdkAd(response.bids.get(2)));
        assertFalse(AdUtils.isValidAd(response.bids.get(2)));
        // An empty asset list and a null bid are both invalid.
        assertFalse(AdUtils.isValidAd(response.bids.get(3)));
        assertFalse(AdUtils.isValidAd(null));
    }
}
