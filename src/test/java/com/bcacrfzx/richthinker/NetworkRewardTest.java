/*
 * Writes reward-slot configs straight into the SDK's stored config and then asks the game's
 * AdManager2 for a reward video, checking the callbacks the recorder collects. Each network source
 * gets load, show, complete and a rewarded close. A source with an empty unit hands over to a
 * backup loader; a backup name with no loader, or an unknown source id, ends in a single error. A
 * Vungle ad shown twice ends in onVideoError.
 */
package com.bcacrfzx.richthinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;

import org.cocos2dx.javascript.ad.AdManager2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A reward video from each network source the config can choose, through its adapter, with
 * the same game callbacks; an empty unit moves to the backup source; an unknown source is an error.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRewardTest {

    /** Makes the config choose these sources for the reward slot. */
    static void useSources(String sources, String backups) {
        // For sources "{\"id\":\"mx\",...}" and no backups, this gives
        // {"sl":[{"sid":1762100,"to":3000,"so":[{...}]}],"backup_sdk":[]}, which useConfig wraps
        // as a config reply's "as" part and applies at once.
        Host.useConfig("{\"sl\":[{\"sid\":1762100,\"to\":3000,\"so\":[" + sources + "]}],\"backup_sdk\":[" + backups + "]}");
    }

    @Test
    public void rewardFromEachNetworkSource() throws Exception {
        Host host = Host.start(Host.sampleCopy(), new ArrayList<>());
        try {
            // The server's config is fetched and stored before any useSources, so the test's own
            // configs are the ones written last.
            host.waitFor(6000);
            host.waitForConfig();
            // App keys for four of the networks; adc's value joins two values with "&". mx gets
            // none.
            AdUnionTool.initialize(new AdUnionTool.Builder().setContext(RuntimeEnvironment.getApplication()).setChannel("google")
                    .setAppKey("vg", "vg-app").setAppKey("ut", "ut-game").setAppKey("is", "is-app")
                    .setAppKey("adc", "adc-app&adc-zone").build());
            // The networks are started from the screen that is on top, AppActivity.
            AdUnionTool.initSDK(host.top());
            host.waitFor(500);

            List<String> calls = new ArrayList<>();
            // One source at a time, each the only entry with weight 1 and unit "unit-<source>";
            // calls is cleared so the four expected callbacks belong to that source alone.
            for (String source : List.of("mx", "vg", "adc", "is", "ut")) {
                useSources("{\"id\":\"" + source + "\",\"si\":\"unit-" + source + "\",\"we\":1}", "");
                calls.clear();
                AdManager2.getInstance().loadRewardVideoAd2(RewardVideoTest.recorder(calls), source, false);
                // Waiting for exactly four callbacks, then comparing them in order, also fails if
                // an extra or missing callback arrives.
                assertTrue(source, host.waitUntil(() -> calls.size() == 4, 5000));
                assertEquals(List.of("load " + source, "show " + source, "complete " + source, "close " + source + " true"), calls);
            }

            // vg has no unit: the backup loader moves on to ut.
            useSources("{\"id\":\"vg\",\"si\":\"\",\"we\":1},{\"id\":\"ut\",\"si\":\"unit-ut\",\"we\":0}", "\"__sdk__ut\"");
            calls.clear();
            AdManager2.getInstance().loadRewardVideoAd2(RewardVideoTest.recorder(calls), "backup", false);
            assertTrue(host.waitUntil(() -> calls.size() == 4, 5000));
            // Only the first callback is checked: the ad that loaded came from ut.
            assertEquals("load ut", calls.get(0));

            // A Vungle ad that can no longer play (it has played) ends in onVideoError.
            useSources("{\"id\":\"vg\",\"si\":\"unit-vg\",\"we\":1}", "");
            List<UnionRewardVideoAd> loaded = new ArrayList<>();
            // Loads on the union ad manager directly, not through AdManager2, so the test holds
            // the ad object and can show it twice.
            AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(1762100).build(), "",
                    new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        public void onError(int code, String message) {
                        }

                        public void onLoad(UnionRewardVideoAd ad) {
                            loaded.add(ad);
                        }
                    });
            assertTrue(host.waitUntil(() -> !loaded.isEmpty(), 3000));
            assertEquals("vg", loaded.get(0).source());
            List<String> events = new ArrayList<>();
            // The proxy records the name of every listener method called and returns null, so the
            // test needs no class implementing each method.
            loaded.get(0).setUnionRewardAdInteractionListener((UnionRewardVideoAd.UnionRewardAdInteractionListener) Proxy.newProxyInstance(
                    UnionRewardVideoAd.class.getClassLoader(), new Class<?>[]{UnionRewardVideoAd.UnionRewardAdInteractionListener.class},
                    (proxy, method, args) -> {
                        events.add(method.getName());
                        return null;
                    }));
            loaded.get(0).showRewardVideoAd(host.top());
            host.waitFor(500);
            // The second show is of an ad that has already played.
            loaded.get(0).showRewardVideoAd(host.top());
            host.waitFor(300);
            assertEquals("onVideoError", events.get(events.size() - 1));

            // A backup name with no loader is passed over; with none left the game gets an error.
            useSources("{\"id\":\"vg\",\"si\":\"\",\"we\":1}", "\"__sdk__gg\"");
            calls.clear();
            // vg's empty unit sends the load to the backup list, where gg has no loader, so the
            // game gets only "error gg".
            AdManager2.getInstance().loadRewardVideoAd2(RewardVideoTest.recorder(calls), "gg", false);
            assertTrue(host.waitUntil(() -> !calls.isEmpty(), 5000));
            assertEquals(List.of("error gg"), calls);

            // "zz" matches no network source, so the load ends in "error unknown" and nothing
            // else.
            useSources("{\"id\":\"zz\",\"si\":\"unit-zz\",\"we\":1}", "");
            calls.clear();
            AdManager2.getInstance().loadRewardVideoAd2(RewardVideoTest.recorder(calls), "unknown", false);
            assertTrue(host.waitUntil(() -> !calls.isEmpty(), 3000));
            assertEquals(List.of("error unknown"), calls);
        } finally {
            host.stop();
        }
    }
}
