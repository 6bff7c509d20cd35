package com.ixnovio.adx.sdk.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidAdConstant;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.a.ApkInstaller;
import com.ixnovio.adx.sdk.a.BrowserLauncher;
import com.ixnovio.adx.sdk.model.BidResponse;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

/**
 * The rules an adx bid is judged by, and what a tap on an adx ad does.
 */
public final class AdUtils {

    private static final int[] SCORE_ICONS = {R.mipmap.ad_score_0, R.mipmap.ad_score_1, R.mipmap.ad_score_2,
            R.mipmap.ad_score_3, R.mipmap.ad_score_4, R.mipmap.ad_score_5};

    /** A placeholder for a third-party SDK: its ad system starts with "__sdk__". */
    public static boolean isThirdPartySdkAd(BidResponse.Bid bid) {
        return bid != null && bid.adSystem != null && bid.adSystem.startsWith("__sdk__");
    }

    /** An adx ad of its own: not a placeholder, with a native ad and a first asset. */
    public static boolean isValidAd(BidResponse.Bid bid) {
        return bid != null && !isThirdPartySdkAd(bid) && bid.nativeAd != null
                && bid.nativeAd.assets != null && !bid.nativeAd.assets.isEmpty() && bid.nativeAd.assets.get(0) != null;
    }

    /** A reward video that plays at once: a valid ad whose first asset has a video. */
    public static boolean isDirectDownload(BidResponse.Bid bid) {
        return isValidAd(bid) && !TextUtils.isEmpty(bid.nativeAd.assets.get(0).videoUrl);
    }

    /**
     * Reports the click, then opens the ad: its deeplink when an app takes it; for a download ad,
     * the APK download and install, watched for the package's install; otherwise the landing page
     * in a browser.
     */
    public static void handleAdClick(View view, BidResponse.Bid bid, int clickType, LiquidAdDownloadListener listener) {
        if (view == null || !isValidAd(bid) || bid.nativeAd.link == null) {
            return;
        }
        LiquidAdTracker.click(bid, clickType);
        Context context = view.getContext();
        BidResponse.Bid.NativeAd.AdLink link = bid.nativeAd.link;
        if (!TextUtils.isEmpty(link.deeplink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.deeplink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                AdxHelper.startActivityFromContext(context, intent);
                LiquidAdTracker.jump(bid, link.deeplink, bid.uuid, 0L, 1);
                return;
            }
        }
        if (TextUtils.isEmpty(link.url)) {
            return;
        }
        if (bid.action == LiquidAdConstant.AD_TYPE_DOWNLOAD || link.action == LiquidAdConstant.AD_TYPE_DOWNLOAD) {
            AdxHelper.registerInstallingApp(link.packageName, bid);
            ApkInstaller.install(link.url, listener);
        } else {
            BrowserLauncher.openUrl(context, link.url);
        }
    }

    /** The star image for a score of 0 to 5 (rounded down, clamped). */
    public static int getScoreIcon(int score) {
        return SCORE_ICONS[Math.max(0, Math.min(5, score))];
    }
}
