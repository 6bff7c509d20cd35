package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ixnovio.union.sdk.AdUnionTool;

import org.cocos2dx.javascript.ad.AdManager2;

/**
 * The game's launcher activity (its Cocos2d-x engine part is the host and is not in this tree).
 * On create it starts the ads: the SDKs first, then the Activity-bound ones, the feed and banner
 * preloads, and the splash.
 */
public class AppActivity extends Activity {

    public static boolean isAdInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager2.getInstance().initAds();
        isAdInit = true;
        AdUnionTool.initSDK(this);
        AdManager2.getInstance().preloadFeedAd();
        AdManager2.getInstance().preloadBannerAd(this);
        AdManager2.showSplashAd(AdManager2.getSplashSlotId(), this, new AdManager2.SplashCallback() {
            @Override
            public void onAdShow() {
                Log.d("AppActivity", "splash shown");
            }

            @Override
            public void onAdSkip() {
                Log.d("AppActivity", "splash skipped, entering the game");
            }

            @Override
            public void onAdTimeOver() {
                Log.d("AppActivity", "splash over, entering the game");
            }

            @Override
            public void onTimeout2() {
                Log.d("AppActivity", "splash timed out, entering the game");
            }

            @Override
            public void onError4() {
                Log.d("AppActivity", "no splash, entering the game");
            }
        });
    }
}
