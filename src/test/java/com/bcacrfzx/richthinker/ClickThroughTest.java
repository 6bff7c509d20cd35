/*
 * Robolectric end-to-end test of ad click-through, using the shared Host harness, which serves the
 * sample data and records the top activity and outgoing intents. It loads a reward ad through
 * AdManager2, taps its action bar and expects an APK install intent. It then fakes the advertised
 * package being installed and expects a launch plus an ad_installed report. Next it checks a
 * download confirmed in a dialog, a deeplink against its landing-page fallback, and the H5 ad
 * screen's countdown, reward and skip. It ends with the screen closing when no cached ad matches.
 * The steps share one host and its state, so they must run in this order.
 */
package com.bcacrfzx.richthinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.AdUtils;
import com.ixnovio.adx.sdk.ad.video.RewardVideoActivity;
import com.ixnovio.adx.sdk.ad.widget.JumpClickListener;
import com.ixnovio.adx.sdk.ad.web.H5InteractiveAdActivity;
import com.ixnovio.adx.sdk.model.BidResponse;

import org.cocos2dx.javascript.ad.AdManager2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A tap on a download ad fetches and installs its APK, and the install is reported
 * and opens the app; the H5 ad screen counts down, rewards and can then be skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickThroughTest {

    @Test
    public void downloadAdInstallsAndH5ScreenRewards() throws Exception {
        // A fresh copy of the sample data keeps earlier tests' files out of this run.
        Host host = Host.start(Host.sampleCopy(), new ArrayList<>());
        try {
            // Gives the SDK time to start up on the host before the first load.
            host.waitFor(6000);
            List<String> calls = new ArrayList<>();
            // The recorder from RewardVideoTest appends each reward callback to calls; the load
            // should bring up RewardVideoActivity.
            AdManager2.getInstance().loadRewardVideoAd2(RewardVideoTest.recorder(calls), "f", true);
            assertTrue(host.waitUntil(() -> host.top() instanceof RewardVideoActivity, 3000));
            // Taps the ad's bottom bar action by its resource name; for this download ad it should
            // start fetching the APK.
            assertTrue(host.tap("reward_ad_bottom_bar_action"));
            // The tap counts as handled once an intent with the APK MIME type has been sent.
            assertTrue(host.waitUntil(() -> host.otherIntents.stream()
                    .anyMatch(i -> "application/vnd.android.package-archive".equals(i.getType())), 3000));
            Intent installer = host.otherIntents.get(host.otherIntents.size() - 1);
            // The APK is offered through the app's content provider, and the check below confirms
            // the file was written under external files in App_Cache.
            assertEquals("content://com.bcacrfzx.richthinker.ADXProvider/app_cache/app.apk", installer.getDataString());
            assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "App_Cache/app.apk").length() > 0);

            // The advertised app gets installed: the install is reported and the app is opened.
            PackageInfo installed = new PackageInfo();
            installed.packageName = "com.example.puzzle";
            ActivityInfo launcher = new ActivityInfo();
            launcher.packageName = installed.packageName;
            launcher.name = "com.example.puzzle.Main";
            installed.activities = new ActivityInfo[]{launcher};
            // Registers the package and a launcher entry for it so that opening the app after
            // install can resolve an activity.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, new android.content.pm.ResolveInfo() {{
                activityInfo = launcher;
            }});
            // The package-added broadcast must send exactly one new intent, and it must target the
            // installed package.
            int before = host.otherIntents.size();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzle")));
            host.waitFor(300);
            assertEquals(before + 1, host.otherIntents.size());
            assertEquals("com.example.puzzle", host.otherIntents.get(before).getComponent().getPackageName());
            File reports = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad_log_data.dat");
            // Events are written to ad_log_data.dat in the files directory, and the install report
            // should appear there within 2 s.
            assertTrue(host.waitUntil(() -> WaterfallTest.read(reports).contains("\"event_name\":\"ad_installed\""), 2000));

            // A download confirmed in a dialog: the dialog closes, the APK is fetched again, a toast says so.
            android.app.Dialog dialog = new android.app.Dialog(host.top());
            dialog.show();
            int intents = host.otherIntents.size();
            String apk = host.server.baseUrl() + "/media/app.apk";
            // Clicked with a null view; expected results are the dialog dismissed, a toast with
            // the text of R.string.free_download, and a new intent from the fetch within 3 s.
            new JumpClickListener(dialog, host.top(), apk, null, "t1", R.string.free_download).onClick(null);
            assertTrue(!dialog.isShowing());
            assertEquals("免费下载", ShadowToast.getTextOfLatestToast());
            assertTrue(host.waitUntil(() -> host.otherIntents.size() > intents, 3000));

            // A bid with a deeplink opens it when an app takes it, else its landing page.
            BidResponse.Bid deeplinked = BidResponse.parse(new org.json.JSONObject("{\"code\":0,\"bid\":[{\"uuid\":\"d\","
                    + "\"ad_system\":\"adx\",\"admnative\":{\"assets\":[{\"title\":\"T\"}],"
                    + "\"link\":{\"url\":\"http://landing.example/\",\"deeplink\":\"game://open\"}}}]}")).bids.get(0);
            View tapped = new View(host.top());
            AdUtils.handleAdClick(tapped, deeplinked, 0, null);
            host.waitFor(100);
            assertEquals("http://landing.example/", host.otherIntents.get(host.otherIntents.size() - 1).getDataString());
            android.content.pm.ResolveInfo game = new android.content.pm.ResolveInfo();
            game.activityInfo = launcher;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open")), game);
            AdUtils.handleAdClick(tapped, deeplinked, 0, null);
            host.waitFor(100);
            assertEquals("game://open", host.otherIntents.get(host.otherIntents.size() - 1).getDataString());

            // The H5 screen for a cached reward ad.
            LiquidRewardVideoAd ad = host.loadAdxReward();
            List<String> h5 = new ArrayList<>();
            ad.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
                public void onAdClick(int clickType) {
                    h5.add("click");
                }

                public void onAdClose() {
                    h5.add("close");
                }

                public void onAdShow() {
                    h5.add("show");
                }

                public void onRewardVerify() {
                    h5.add("reward");
                }

                public void onVideoComplete() {
                    h5.add("complete");
                }
            });
            Intent open = new Intent(RuntimeEnvironment.getApplication(), H5InteractiveAdActivity.class)
                    .putExtra(AdxHelper.AD_CACHE_INDEX, ad.getUuid()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RuntimeEnvironment.getApplication().startActivity(open);
            assertTrue(host.waitUntil(() -> host.top() instanceof H5InteractiveAdActivity, 1000));
            H5InteractiveAdActivity screen = (H5InteractiveAdActivity) host.top();
            android.webkit.WebView web = screen.findViewById(R.id.ad_h5_webview);
            // The web view starts on the sample landing page, land.html.
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/land.html"));
            // The page and a redirect finish loading: one show.
            shadowOf(web).getWebViewClient().onPageFinished(web, "http://landing.example/");
            shadowOf(web).getWebViewClient().onPageFinished(web, "http://landing.example/next");
            // Skip stays hidden while the countdown runs.
            assertEquals(View.GONE, screen.findViewById(R.id.h5_ad_skip_container).getVisibility());
            // After 5.5 s the skip control is visible, and show, reward and complete have fired in
            // that order.
            host.waitFor(5500);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.h5_ad_skip_container).getVisibility());
            assertEquals(List.of("show", "reward", "complete"), h5);
            // Tapping skip closes the screen and adds close as the last event.
            host.tap("h5_ad_skip_container");
            host.waitFor(300);
            assertEquals(List.of("show", "reward", "complete", "close"), h5);

            // Started with no cached ad, the screen closes.
            RuntimeEnvironment.getApplication().startActivity(new Intent(open).putExtra(AdxHelper.AD_CACHE_INDEX, "missing"));
            host.waitFor(300);
            assertTrue(!(host.top() instanceof H5InteractiveAdActivity));
        } finally {
            host.stop();
        }
    }
}
