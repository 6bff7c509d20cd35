package com.ixnovio.adx.sdk.ad.video;

import android.content.pm.ActivityInfo;

/**
 * Full-screen portrait reward video: the default player, for every ad whose orientation is not
 * landscape. It shares everything but the orientation with RewardVideoLandscapeActivity.
 */
public class RewardVideoActivity extends RewardVideoLandscapeActivity {

    @Override
    protected int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
