/*
 * Turns ad lifecycle moments into named analytics events sent through ReportHandler.onEvent: slot
 * requests, fills, shows, impressions, clicks, closes, completions, rewards, exposures, errors and
 * cache expiry. Events about a loaded ad share one flat string map that buildEventParams builds
 * from an AdInfo, and some methods add extra keys to it. Slot-level events build their own map
 * from a UnionAdSlot instead. Every method is static and the class keeps no fields, though an
 * impression also stores its time through SpHelper under a per-source key.
 */
package com.ixnovio.union.sdk.tracking;

import android.text.TextUtils;
import android.util.Log;

import com.ixnovio.adx.sdk.SpHelper;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.ads.AdInfo;
import com.ixnovio.union.sdk.util.FileLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件埋点上报
 */
public final class AdEventTracker {

    /**
     * Copies AdInfo fields into a fresh HashMap under the report's key names. A null AdInfo yields
     * an empty map, which callers such as reportError then fill themselves. HashMap accepts null
     * values, so a null String field is passed on as a null value rather than dropped.
     */
    public static Map<String, String> buildEventParams(AdInfo adInfo) {
        Map<String, String> mParams = new HashMap<>();

        if (adInfo != null) {
            mParams.put("slot_id", String.valueOf(adInfo.slotId));
            mParams.put("source", adInfo.source);
            mParams.put("dsp", adInfo.remark);
            mParams.put("uuid", adInfo.uuid);
            mParams.put("placement_id", adInfo.unitId);//广告位id
            mParams.put("rep_time", "" + adInfo.loadTime);
            mParams.put("rt_cn", "" + adInfo.quality);
            mParams.put("unitId", adInfo.extra);
            mParams.put("scene", String.valueOf(adInfo.adType));
            mParams.put("origin", "" + adInfo.origin);
            mParams.put("is_force", "" + adInfo.isForce);
            mParams.put("app_info", adInfo.appInfo);
            mParams.put("web_info", adInfo.webInfo);
            mParams.put("download_pkg_name", adInfo.packageName);
            mParams.put("download_app_name", adInfo.appName);
            mParams.put("link", adInfo.link);
            mParams.put("title", adInfo.title);
            mParams.put("is_app", String.valueOf(adInfo.isApp));
            mParams.put("video_duration", String.valueOf(adInfo.videoDuration));
            mParams.put("img", adInfo.img);
            mParams.put("video", adInfo.video);
            mParams.put("type", String.valueOf(adInfo.sortOrder));
            // Key names don't always match the field they read: ecpm carries retryCount, type
            // carries sortOrder, dsp carries remark, unitId carries extra and payload carries
            // subtitle. To change what a key reports, change the mapping here.
            mParams.put("ecpm", String.valueOf(adInfo.retryCount));
            mParams.put("ecpm_level", adInfo.tag);
            mParams.put("payload", adInfo.subtitle);
            mParams.put("wf_sort", adInfo.wfSort);//瀑布流排序
            mParams.put("wf_switch", adInfo.bidPrice);//瀑布流开关
            mParams.put("cpm", "" + adInfo.cpm);
            mParams.put("cache_time", adInfo.cacheTime);
            mParams.put("source_id", adInfo.placement);
            mParams.put("pre_reve", ""+adInfo.price);

            mParams.put("test_name", adInfo.slotName);
            // Only mx-sourced ads add mx_source, which repeats the remark already sent as dsp. The
            // check ignores case, so "MX" also matches.
            if ("mx".equalsIgnoreCase(adInfo.source)) {
                mParams.put("mx_source", adInfo.remark);
            }
        }

        return mParams;
    }

    public static void reportClick(AdInfo adInfo) {
        ReportHandler.onEvent("ad_click", buildEventParams(adInfo));
    }

    public static void reportClose(AdInfo adInfo) {
        Log.d("UnionAdTracker", "close!!!! UnitId=");

        ReportHandler.onEvent("ad_close", buildEventParams(adInfo));
    }

    public static void reportImpression(AdInfo adInfo) {
        Log.d("UnionAdTracker", "impress!!!! UnitId=" + (adInfo == null ? "" : adInfo.unitId));

        if (adInfo != null) {
             // Records the impression time in milliseconds under last_impress_ plus the source,
             // e.g. last_impress_mx. One timestamp is kept per ad source, and each impression
             // overwrites the previous one.
             SpHelper.setString(AdUnionTool.getAdTool().getContext(), "last_impress_" + adInfo.source, "" + System.currentTimeMillis());
        }

        Map<String, String> mParams = buildEventParams(adInfo);

        if (adInfo != null) {
            // impress_data is added only when category is non-empty, so otherwise the key is
            // absent rather than blank.
            if (!TextUtils.isEmpty(adInfo.category)) {
                mParams.put("impress_data", adInfo.category);
            }
        }

        ReportHandler.onEvent("ad_impress", mParams);
    }

    public static void reportAdComplete(AdInfo adInfo) {
        ReportHandler.onEvent("ad_complete", buildEventParams(adInfo));
    }

    public static void reportAdReward(AdInfo adInfo) {
        ReportHandler.onEvent("ad_reward", buildEventParams(adInfo));
    }

    public static void reportShow(AdInfo adInfo) {
        Log.d("UnionAdTracker", "show!!!! UnitId=" + (adInfo == null ? "" : adInfo.unitId));

        ReportHandler.onEvent("ad_show", buildEventParams(adInfo));
    }

    /**
     * Shortcut that reports with an empty payload; a null slot sends nothing.
     */
    public static void reportSlot(UnionAdSlot unionAdSlot, String source) {
        if (unionAdSlot != null)
            reportSlot(unionAdSlot, source, "");
    }

    /**
     * Same shortcut as above, but for the ad_real_slot event.
     */
    public static void reportRealSlot(UnionAdSlot unionAdSlot, String source) {
        if (unionAdSlot != null)
            reportRealSlot(unionAdSlot, source, "");
    }

    public static void reportFill(AdInfo adInfo) {
        Log.d("UnionAdTracker", "fill!!!! UnitId=" + (adInfo == null ? "" : adInfo.unitId));

        ReportHandler.onEvent("ad_fill", buildEventParams(adInfo));
    }

    public static void reportError(long slotId, String source, int errorCode, String errorMessage) {
        reportError(slotId, source, errorCode, errorMessage, "");
    }

    public static void reportError(long slotId, String source, int errorCode, String errorMessage, String payload) {
        // Starts from the empty map that buildEventParams returns for null, so an error event
        // carries only the five keys set below.
        Map<String, String> mParams = buildEventParams(null);

        mParams.put("slot_id", String.valueOf(slotId));
        mParams.put("source", source);
        mParams.put("error_code", String.valueOf(errorCode));
        mParams.put("error_message", errorMessage);
        mParams.put("payload", payload);

        ReportHandler.onEvent("ad_error", mParams);
    }

    /**
     * Adds exposure_time to the shared ad keys. The value is passed through as given, so its unit
     * is whatever the caller measured.
     */
    public static void reportExposure(AdInfo adInfo, long time) {
        Map<String, String> mParams = buildEventParams(adInfo);
        mParams.put("exposure_time", String.valueOf(time));
        ReportHandler.onEvent("ad_exposure", mParams);
    }

    /**
     * Sends only three keys (slot id, backup count and source) rather than the ad-level map; a
     * null slot sends nothing.
     */
    public static void reportBackupCount(UnionAdSlot unionAdSlot, String source, int size) {
        if (unionAdSlot != null) {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("slot_id", String.valueOf(unionAdSlot.getSlotId()));
            mParams.put("ad_back_count", String.valueOf(size));
            mParams.put("source", source);
            ReportHandler.onEvent("ad_backup_count", mParams);
        }
    }

    /**
     * Waterfall error report built from the slot's waterfall switch, sort and cpm rather than from
     * an AdInfo; a null slot sends nothing.
     */
    public static void reportWfError(UnionAdSlot unionAdSlot, String source, int errorCode, String errorMessage) {
        if (unionAdSlot != null) {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("slot_id", String.valueOf(unionAdSlot.getSlotId()));
            mParams.put("error_code", String.valueOf(errorCode));
            mParams.put("error_message", errorMessage);
            mParams.put("source", source);
            mParams.put("wf_switch", unionAdSlot.getWf_switch());
            mParams.put("wf_sort", unionAdSlot.getWf_sort());
            mParams.put("cpm", "" +unionAdSlot.getCpm());

            ReportHandler.onEvent("ad_wf_error", mParams);
        }
    }

    /**
     * placement_id and unitId both carry getUnitId(). This differs from reportRealSlot only
     * in the event name and the log line.
     */
    public static void reportSlot(UnionAdSlot unionAdSlot, String source, String payload) {
        // The log runs before the null check, so a null slot still produces this line but no
        // event.
        Log.d("UnionAdTracker", "slot!!!! source=" + source);
        if (unionAdSlot != null) {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("slot_id", String.valueOf(unionAdSlot.getSlotId()));
            mParams.put("placement_id", unionAdSlot.getUnitId());
            mParams.put("unitId", unionAdSlot.getUnitId());
            mParams.put("user_id", unionAdSlot.getUserId());
            mParams.put("ad_count", String.valueOf(unionAdSlot.getAdCount()));
            mParams.put("source", source);
            mParams.put("payload", payload);
            mParams.put("cpm", "" +unionAdSlot.getCpm());
            mParams.put("wf_switch", unionAdSlot.getWf_switch());
            mParams.put("wf_sort", unionAdSlot.getWf_sort());

            ReportHandler.onEvent("ad_slot", mParams);
        }

    }

    /**
     * Sends the same keys as the three-argument reportSlot, as ad_real_slot. Its log line prints
     * the whole slot through toString, or an empty string for null.
     */
    public static void reportRealSlot(UnionAdSlot unionAdSlot, String source, String payload) {
        Log.d("UnionAdTracker", "realSlot!!!! source=" + (unionAdSlot != null ? unionAdSlot.toString() : ""));
        if (unionAdSlot != null) {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("slot_id", String.valueOf(unionAdSlot.getSlotId()));
            mParams.put("placement_id", unionAdSlot.getUnitId());
            mParams.put("unitId", unionAdSlot.getUnitId());
            mParams.put("user_id", unionAdSlot.getUserId());
            mParams.put("ad_count", String.valueOf(unionAdSlot.getAdCount()));
            mParams.put("source", source);
            mParams.put("payload", payload);
            mParams.put("cpm", "" + unionAdSlot.getCpm());
            mParams.put("wf_switch", unionAdSlot.getWf_switch());
            mParams.put("wf_sort", unionAdSlot.getWf_sort());

            ReportHandler.onEvent("ad_real_slot", mParams);
        }

    }

    //通知缓存超时
    public static void reportCacheTimeout(Object ad) {
        // Resolves an AdInfo from a reward video ad, a splash ad or a bare AdInfo, checked in that
        // order. For the two ad wrappers, the wrapper's cache time is copied into the AdInfo
        // first; a bare AdInfo keeps its own value. Null, any other type, or a wrapper without
        // AdInfo sends ad_cache_timeout with an empty map. Exceptions are swallowed, so a failing
        // getter drops the event silently.
        try {
            AdInfo adInfo = null;
            if (ad != null && ad instanceof UnionRewardVideoAd) {
                adInfo = ((UnionRewardVideoAd) ad).getAdInfo();
                if (null != adInfo) FileLogger.logDebug("UAD_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
                // buildEventParams sends the cache time as cache_time.
                if (null != adInfo) adInfo.cacheTime = ((UnionRewardVideoAd) ad).getCacheTime();
            }
            if (ad != null && ad instanceof UnionSplashAd) {
                adInfo = ((UnionSplashAd) ad).getAdInfo();
                if (null != adInfo) FileLogger.logDebug("UAD_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
                if (null != adInfo) adInfo.cacheTime = ((UnionSplashAd) ad).getCacheTime();
            }

            if (ad != null && ad instanceof AdInfo) {
                adInfo = (AdInfo) ad;
                if (null != adInfo) FileLogger.logDebug("UAD_LOG", "缓存广告过期，slot_id:" + adInfo.slotId);
            }

            ReportHandler.onEvent("ad_cache_timeout", buildEventParams(adInfo));
        } catch (Exception e) {
        }
    }
}
