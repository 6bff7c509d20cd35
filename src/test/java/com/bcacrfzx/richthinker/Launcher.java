package com.bcacrfzx.richthinker;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.ad.web.H5InteractiveAdActivity;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionDrawVideoAd;
import com.ixnovio.union.sdk.UnionFeedAd;

import org.cocos2dx.javascript.ad.AdManager2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app launched against the ad exchange's stand-in server, then the game's part done
 * by steps (the engine and the game's JavaScript are hosts not in this tree). Run with
 *   mvn -B test -Dtest=Launcher -Dsteps="wait 8; reward; wait 20; tap reward_ad_close"
 * Steps, separated by ";": wait SECONDS, reward, reward-force, feed, banner, draw (calls the game
 * makes), h5 (the H5 ad screen for a cached reward ad), tap ID-NAME, back (a user's acts on the
 * open screen). -Ddata=FOLDER serves another data
 * folder (default stubs/sample-server); -Dout=FOLDER is where each screen's PNG goes (default
 * target/launcher). It prints every callback the game gets, every screen and intent, and the
 * requests the server received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Shared with Host, which adds "screen:", "closed:" and "intent:" lines, and with every
     * callback below; print outputs it from index printed onward.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * How many log lines have already gone to standard output, so each one is printed once.
     */
    private int printed;
    /**
     * How many AppActivity log messages have already been copied into log, since Host.logs returns
     * them all from the start every time.
     */
    private int appLogs;

    @Test
    public void run() throws Exception {
        File out = new File(System.getProperty("out", "target/launcher"));
        Host host = Host.start(new File(System.getProperty("data", "stubs/sample-server")), log);
        // Numbers the snapshots: 0 for the start, then one for each non-empty step, formatted as
        // two digits ("00-start", "01-wait").
        int n = 0;
        // One second lets the launch's first tasks and replies run before the first snapshot.
        host.waitFor(1000);
        print(host, out, n++, "start");
        // With no steps given, the run only waits 8 seconds; "wait 8; reward" splits into "wait 8"
        // and " reward", and trim removes the space.
        for (String step : System.getProperty("steps", "wait 8").split(";")) {
            step = step.trim();
            // Empty pieces, from ";;" or a trailing ";", are skipped and use no snapshot number.
            if (step.isEmpty()) {
                continue;
            }
            // The step goes into the log before its effects, so the output shows which step each
            // following line came from.
            log.add("> " + step);
            // wait and tap read a second word, so each needs an argument.
            String[] words = step.split("\\s+");
            switch (words[0]) {
                case "wait":
                    // Seconds may be fractional: "wait 2.5" becomes 2500 ms, which waitFor runs as
                    // 50 steps of 50 ms.
                    host.waitFor((long) (Double.parseDouble(words[1]) * 1000));
                    break;
                case "reward":
                case "reward-force":
                    // Both names make the same call; the last argument is true only for
                    // "reward-force". Callbacks are logged with the prefix "game: reward ", for
                    // example "game: reward load mx".
                    AdManager2.getInstance().loadRewardVideoAd2(Host.recorder(log, "game: reward "), "game-reward", words[0].equals("reward-force"));
                    host.waitFor(500);
                    break;
                case "feed":
                    // A loaded feed ad with a view is put on the screen that is on top when the
                    // callback runs.
                    AdManager2.getInstance().fetchFeedAd(new AdManager2.FeedCallback() {
                        public void onLoad2(UnionFeedAd ad) {
                            log.add("game: feed onLoad2 " + (ad == null ? null : ad.getSource()));
                            if (ad != null && ad.getView() != null) {
                                show(host, ad.getView());
                            }
                        }

                        public void onError2() {
                            log.add("game: feed onError2");
                        }
                    });
                    host.waitFor(500);
                    break;
                case "banner":
                    AdManager2.getInstance().fetchBannerAd2(300, 0, new AdManager2.BannerCallback() {
                        public void onLoad3(UnionBannerAd ad) {
                            log.add("game: banner onLoad3 " + (ad == null ? null : ad.getSource()));
                            if (ad != null && ad.getView() != null) {
                                show(host, ad.getView());
                            }
                        }

                        public void onError3() {
                            log.add("game: banner onError3");
                        }
                    });
                    host.waitFor(500);
                    break;
                case "draw":
                    // Goes straight to the union SDK's ad manager instead of AdManager2, asking
                    // for one ad on slot 1765000.
                    UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1765000).setAdCount(1).build();
                    AdUnionTool.getAdTool().getAdManager().loadDrawVideoAdAsync(slot, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
                        public void onError(int code, String message) {
                            log.add("game: draw onError " + code + " " + message);
                        }

                        public void onLoad(List<UnionDrawVideoAd> ads) {
                            log.add("game: draw onLoad " + ads.size());
                            // Only the first ad is used, so onLoad is taken to deliver at least
                            // one.
                            UnionDrawVideoAd ad = ads.get(0);
                            ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
                                public void onAdClick(android.view.View view, int type) {
                                    log.add("game: draw onAdClick " + type);
                                }

                                public void onAdShow(android.view.View view, int type) {
                                    log.add("game: draw onAdShow");
                                }

                                public void onRenderFail(android.view.View view, String message, int code) {
                                    log.add("game: draw onRenderFail " + code);
                                }

                                public void onRenderSuccess(android.view.View view, float width, float height) {
                                    log.add("game: draw onRenderSuccess");
                                    // The draw view goes on the screen only once it has rendered,
                                    // not when it loads.
                                    show(host, ad.getDrawView());
                                }
                            });
                        }
                    });
                    host.waitFor(500);
                    break;
                case "h5":
                    // The H5 ad screen for a reward ad the adx SDK has loaded and cached.
                    AdTool.getAdTool().getAdxManager().loadRewardVideoAd(new LiquidAdSlot.Builder().setSlotId(AdManager2.rewardSlotId).build(),
                            new LiquidRewardVideoAd.RewardVideoAdListener() {
                                public void onError(int code, String message) {
                                    log.add("h5 ad onError " + code);
                                }

                                public void onLoad(LiquidRewardVideoAd ad) {
                                    // A payload means the load produced no adx ad of its own, so
                                    // the H5 screen has nothing to show and the step only logs it.
                                    if (ad.getPayload() != null) {
                                        log.add("h5 ad: no adx ad (" + ad.getPayload() + ")");
                                        return;
                                    }
                                    ad.setInteractionListener(h5Listener());
                                    // Started from the top screen; on the next wait, Host sees an
                                    // intent for the app's own package, builds and resumes
                                    // H5InteractiveAdActivity and pauses the screen below. The
                                    // extra carries the ad's uuid under the cache-index key.
                                    host.top().startActivity(new Intent(host.top(), H5InteractiveAdActivity.class)
                                            .putExtra(AdxHelper.AD_CACHE_INDEX, ad.getUuid()));
                                }
                            });
                    host.waitFor(500);
                    break;
                case "tap":
                    // tap is false when no screen is open, the id name is unknown, or the top
                    // screen has no such view; each case is logged as "no view".
                    log.add(host.tap(words[1]) ? "tapped " + words[1] : "no view " + words[1]);
                    host.waitFor(300);
                    break;
                case "back":
                    // If the top screen finishes on back, the following wait destroys it and
                    // resumes the screen below.
                    host.back();
                    host.waitFor(300);
                    break;
                // An unknown step is only logged, but it still gets a snapshot number and a PNG.
                default:
                    log.add("unknown step " + step);
            }
            // The PNG is named by the step's first word and the screen's class, for example
            // "03-tap-AppActivity.png".
            print(host, out, n++, words[0]);
        }
        for (standin.AdExchangeServer.Request request : host.server.requests) {
            System.out.println("server: " + request);
        }
        host.stop();
    }

    /** The game puts an ad's view on its screen, at the bottom. */
    private static void show(Host host, android.view.View view) {
        // Uses whichever screen is on top when the ad arrives.
        Activity activity = host.top();
        // A View can have only one parent, so a view already on a screen is taken off before it is
        // added again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Full width at the view's own height, pinned to the bottom over the screen's content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.BOTTOM;
        activity.addContentView(view, params);
    }

    /**
     * Only logs each H5 ad event under an "h5" prefix; it changes nothing else.
     */
    private LiquidRewardVideoAd.InteractionListener h5Listener() {
        return new LiquidRewardVideoAd.InteractionListener() {
            public void onAdClick(int clickType) {
                log.add("h5 onAdClick " + clickType);
            }

            public void onAdClose() {
                log.add("h5 onAdClose");
            }

            public void onAdShow() {
                log.add("h5 onAdShow");
            }

            public void onRewardVerify() {
                log.add("h5 onRewardVerify");
            }

            public void onVideoComplete() {
                log.add("h5 onVideoComplete");
            }
        };
    }

    private void print(Host host, File out, int n, String step) throws Exception {
        // Only messages past appLogs are new; earlier ones were copied on a previous print.
        List<String> splash = Host.logs("AppActivity");
        for (; appLogs < splash.size(); appLogs++) {
            log.add("game: " + splash.get(appLogs));
        }
        for (; printed < log.size(); printed++) {
            System.out.println(log.get(printed));
        }
        // snapshot returns null when no screen is open, and then no "png:" line is printed.
        File png = host.snapshot(out, String.format("%02d-%s", n, step));
        if (png != null) {
            System.out.println("png: " + png);
        }
    }
}
