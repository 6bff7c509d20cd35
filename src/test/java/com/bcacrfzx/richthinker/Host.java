package com.bcacrfzx.richthinker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.ixnovio.adx.sdk.base.AdApiClient;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdExchangeServer;

/**
 * What the host does for the program under Robolectric: the ad exchange's stand-in server on
 * loopback with the SDK pointed at it, a media player that plays every video for its length, the
 * launch of AppActivity, the clock, and the screens the program opens (an Activity it starts is
 * created and resumed, the one below it paused). Intents for other apps are only recorded.
 */
final class Host {

    static final long VIDEO_MS = 15_000;

    final AdExchangeServer server;
    /** Set, every video the player starts fails a second in. */
    volatile boolean videosFail;
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final List<Intent> otherIntents = new ArrayList<>();
    private final List<String> log;

    Host(File dataFolder, List<String> log) throws Exception {
        this.log = log;
        server = new AdExchangeServer(dataFolder);
        System.setProperty(AdApiClient.SERVER_SETTING, server.baseUrl());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) VIDEO_MS, 100);
            if (videosFail) {
                info.scheduleErrorAtOffset(1000, 1, 0);
            }
            return info;
        });
    }

    static Host start(File dataFolder, List<String> log) throws Exception {
        Host host = new Host(dataFolder, log);
        host.open(Robolectric.buildActivity(AppActivity.class).setup());
        return host;
    }

    /** Lets time pass: the main looper runs its due tasks while the network answers. */
    void waitFor(long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            step(50);
        }
    }

    /** Makes the SDK use this "as" part of a config, as a config reply does. */
    static void useConfig(String strategy) {
        com.ixnovio.adx.sdk.SpHelper.setString(RuntimeEnvironment.getApplication(), "ad_config",
                "{\"code\":1,\"data\":{\"as\":" + strategy + "}}");
        com.ixnovio.adx.sdk.AdxManager.get().updateConfig();
    }

    /** The game's reward callbacks, written down as they come. */
    static org.cocos2dx.javascript.ad.AdManager2.RewardCallback recorder(List<String> calls, String prefix) {
        return new org.cocos2dx.javascript.ad.AdManager2.RewardCallback() {
            public void onLoad(com.ixnovio.union.sdk.UnionRewardVideoAd ad) {
                calls.add(prefix + "load " + (ad == null ? null : ad.source()));
            }

            public void onError(String id) {
                calls.add(prefix + "error " + id);
            }

            public void onAdShow2(String id) {
                calls.add(prefix + "show " + id);
            }

            public void onComplete(String id) {
                calls.add(prefix + "complete " + id);
            }

            public void onAdClose(String id, boolean rewarded) {
                calls.add(prefix + "close " + id + " " + rewarded);
            }
        };
    }

    /** A reward ad loaded (and cached) by the adx SDK itself, once it has arrived. */
    com.ixnovio.adx.sdk.LiquidRewardVideoAd loadAdxReward() {
        List<com.ixnovio.adx.sdk.LiquidRewardVideoAd> loaded = new ArrayList<>();
        com.ixnovio.adx.sdk.AdTool.getAdTool().getAdxManager().loadRewardVideoAd(
                new com.ixnovio.adx.sdk.LiquidAdSlot.Builder().setSlotId(1762100).build(),
                new com.ixnovio.adx.sdk.LiquidRewardVideoAd.RewardVideoAdListener() {
                    public void onError(int code, String message) {
                    }

                    public void onLoad(com.ixnovio.adx.sdk.LiquidRewardVideoAd ad) {
                        loaded.add(ad);
                    }
                });
        return waitUntil(() -> !loaded.isEmpty(), 3000) ? loaded.get(0) : null;
    }

    /** Lets half a second pass, then gives replies still on their way a second of real time. */
    void settle() {
        waitFor(500);
        waitUntil(() -> false, 0);
    }

    /** Waits for the server's config to be fetched and stored, as after every start. */
    void waitForConfig() {
        if (!waitUntil(() -> !com.ixnovio.adx.sdk.SpHelper.getString(RuntimeEnvironment.getApplication(), "ad_config", "").isEmpty(), 5000)) {
            throw new AssertionError("no config from the server");
        }
    }

    /** Lets time pass until the condition holds (at most the given time); true when it did. */
    boolean waitUntil(BooleanSupplier condition, long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step(50);
        }
        // A reply may still be on its way on a slow machine: give it real time, the clock stopped.
        long end = System.currentTimeMillis() + (millis == 0 ? 1000 : 5000);
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
            followIntents();
        }
        return condition.getAsBoolean();
    }

    private void step(long millis) {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        followIntents();
    }

    Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private void open(ActivityController<? extends Activity> controller) {
        screens.add(controller);
        log.add("screen: " + controller.get().getClass().getSimpleName());
    }

    private void followIntents() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                Activity below = top();
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
                    if (below != null) {
                        screensOf(below).pause();
                    }
                    open(controller.setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                otherIntents.add(intent);
                log.add("intent: " + intent.getAction() + " " + intent.getData());
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(screens)) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
                log.add("closed: " + activity.getClass().getSimpleName());
                Activity below = top();
                if (below != null) {
                    screensOf(below).resume();
                }
            }
        }
    }

    private ActivityController<? extends Activity> screensOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException();
    }

    /** Taps the view of the top screen with this id name (in the app's or the SDK's resources). */
    boolean tap(String idName) {
        Activity activity = top();
        if (activity == null) {
            return false;
        }
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
        if (view == null) {
            return false;
        }
        view.performClick();
        return true;
    }

    void back() {
        Activity activity = top();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /** Draws the top screen into a PNG (real pixels under native graphics). */
    File snapshot(File folder, String name) throws Exception {
        Activity activity = top();
        if (activity == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        folder.mkdirs();
        File file = new File(folder, name + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A copy of the sample data folder, for a run that changes what the server answers. */
    static File sampleCopy() throws java.io.IOException {
        java.nio.file.Path from = new File("stubs/sample-server").toPath();
        java.nio.file.Path to = java.nio.file.Files.createTempDirectory("server-data");
        try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) paths::iterator) {
                java.nio.file.Path target = to.resolve(from.relativize(path).toString());
                if (java.nio.file.Files.isDirectory(path)) {
                    java.nio.file.Files.createDirectories(target);
                } else {
                    java.nio.file.Files.copy(path, target);
                }
            }
        }
        return to.toFile();
    }

    static void write(File folder, String name, String text) throws java.io.IOException {
        java.nio.file.Files.write(new File(folder, name).toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The log lines the program wrote under a tag. */
    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    void stop() {
        server.stop();
        System.clearProperty(AdApiClient.SERVER_SETTING);
    }
}
