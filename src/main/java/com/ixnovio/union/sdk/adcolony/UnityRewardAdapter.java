package com.ixnovio.union.sdk.adcolony;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ads.AdInfo;
import com.ixnovio.union.sdk.mediation.AdLoader;
import com.ixnovio.union.sdk.tracking.AdEventTracker;
import com.unity3d.ads.UnityAds;

/**
 * Unity Ads rewarded-video adapter. Here it only initializes the SDK and validates the slot.
 */
public final class UnityRewardAdapter {

    public static void initialize(final Activity activity, String utGameId, final boolean testMode) {

        final String gameId = utGameId;
        // Does nothing without a game id, or once the SDK reports initialized.
        if (TextUtils.isEmpty(gameId) || UnityAds.isInitialized()) {
            return;
        }

        // Exceptions from initialize are logged and swallowed. Initialization completes later, so
        // the second log line marks only the start.
        try {
            Log.d("UAD_LOG", "UnityAds initialize " + gameId);
            UnityAds.initialize(activity, gameId, testMode);
            Log.d("UAD_LOG", "UnityAds开始初始化,大概需要2-3s");
        } catch (Exception x) {
            Log.d("UAD_LOG", "UnityAds初始化失败：" + x.getMessage());
        }
    }

    public static void loadAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener videoListener,
                              final AdLoader adLoader, final String origin, String wfPath, final boolean bidAd) {
        if (slot == null) {
            if (videoListener != null) {
                videoListener.onError(60001, "请求UnityAds激励视频广告错误");
            }

            long slotId = slot == null ? 0 : slot.getSlotId();
            AdEventTracker.reportError(slotId, "ut", !UnityAds.isInitialized() ? 60006 : 60001, "", wfPath);
            Log.e("UAD_LOG", "请求UnityAds激励视频广告错误 60001");
            return;
        }

         AdEventTracker.reportRealSlot(slot, "ut", wfPath);
        String codeId = slot.getUnitId();

        final AdInfo adInfo = new AdInfo(slot.getSlotId(), codeId);
        adInfo.origin = origin;
        adInfo.appId = slot.getAppId();

        adInfo.source = "ut";
        adInfo.isClosed = slot.isForce();
        adInfo.subtitle = wfPath;

        adInfo.cpm = slot.getCpm();
        adInfo.bidPrice = slot.getWf_switch();;
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();

        // With the SDK not ready and more sources left, 60006 is reported and the waterfall moves
        // on. Otherwise the listener gets 60001.
        if (!UnityAds.isInitialized()) {
            if (adLoader != null && !adLoader.isEmpty()) {
                Log.i("UAD_LOG", " UnityAds 初始化失败;进行补余 ");
                AdEventTracker.reportWfError(slot, "ut", 60006, "UnityAds not init");
                adLoader.loadNext("ut");
                return;
            } else {
                if (videoListener != null) {
                    videoListener.onError(60001, "请求UnityAds激励视频广告错误");
                }
                return;
            }
        }

        String placementId = codeId + (bidAd ? "_1" : "_0");
    }

}
