/*
 * Reports the SDK's ad events: each method builds a parameter map and sends it with
 * ReportHandler.onEvent under its event name. buildParams is the shared base, always holding the
 * "adx" source plus bid fields mapped onto report keys. error and realSlot start from the bid-less
 * base and add slot fields, while config, onUserAccountEvent and onPageTimeEvent build maps of
 * their own without the source key. impress and click also hand the bid's tracker URLs to
 * callTrackers, which pings them on a new thread.
 */
package com.ixnovio.adx.sdk.tracker;

import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.model.BidResponse;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adx SDK's own events: each builds its parameters from a bid (or slot) and sends them with
 * ReportHandler.onEvent under the names in ReportConstants. Impressions and clicks also call the
 * bid's tracker URLs.
 */
public final class LiquidAdTracker {

    /**
     * The slot metadata AdxHelper.setExtraInfo stored in the bid's generic fields.
     */
    private static Map<String, String> buildParams(BidResponse.Bid bid) {
        // A fresh map on each call, so callers can add keys without touching other events. A null
        // bid gives a map with only the source key.
        Map<String, String> params = new HashMap<>();
        params.put(ReportConstants.SOURCE, "adx");
        if (bid != null) {
            // The slot id is read from startDelay, and action, placement and sourceType go out as
            // decimal strings; HashMap takes null values, so null bid fields are sent as null
            // entries.
            params.put(ReportConstants.SLOT_ID, String.valueOf(bid.startDelay));
            params.put(ReportConstants.UUID, bid.uuid);
            params.put(ReportConstants.DSP, bid.source);
            params.put(ReportConstants.ADX_SOURCE, bid.adSystem);
            params.put(ReportConstants.ADX_ACTION, String.valueOf(bid.action));
            params.put(ReportConstants.TYPE, String.valueOf(bid.placement));
            params.put(ReportConstants.IS_PLUGIN, String.valueOf(bid.sourceType));
            params.put(ReportConstants.USER_ID, bid.name);
            params.put(ReportConstants.APP_INFO, bid.title);
            params.put(ReportConstants.WEB_INFO, bid.description);
            // The package and app name keys are present only when both nativeAd and its link
            // exist; otherwise they are absent.
            if (bid.nativeAd != null && bid.nativeAd.link != null) {
                params.put(ReportConstants.DOWNLOAD_PKG_NAME, bid.nativeAd.link.packageName);
                params.put(ReportConstants.DOWNLOAD_APP_NAME, bid.nativeAd.link.appName);
            }
        }
        return params;
    }

    public static void fill(BidResponse.Bid bid) {
        ReportHandler.onEvent(ReportConstants.AD_FILL, buildParams(bid));
    }

    public static void show(BidResponse.Bid bid) {
        ReportHandler.onEvent(ReportConstants.AD_SHOW, buildParams(bid));
    }

    public static void impress(BidResponse.Bid bid) {
        ReportHandler.onEvent(ReportConstants.AD_IMPRESS, buildParams(bid));
        // A bid without nativeAd is still reported; only the tracker pings are skipped.
        if (bid != null && bid.nativeAd != null) {
            callTrackers(bid.nativeAd.impTrackers);
        }
    }

    public static void click(BidResponse.Bid bid, int clickType) {
        Map<String, String> params = buildParams(bid);
        // The click type is added on top of the base keys; the click trackers are read from the
        // link, not from nativeAd.
        params.put(ReportConstants.CLICK_TYPE, String.valueOf(clickType));
        ReportHandler.onEvent(ReportConstants.AD_CLICK, params);
        if (bid != null && bid.nativeAd != null && bid.nativeAd.link != null) {
            callTrackers(bid.nativeAd.link.clickTrackers);
        }
    }

    public static void reward(BidResponse.Bid bid) {
        ReportHandler.onEvent(ReportConstants.AD_REWARD, buildParams(bid));
    }

    public static void complete(BidResponse.Bid bid) {
        ReportHandler.onEvent(ReportConstants.AD_COMPLETE, buildParams(bid));
    }

    public static void close(BidResponse.Bid bid) {
        ReportHandler.onEvent(ReportConstants.AD_CLOSE, buildParams(bid));
    }

    public static void timeover(BidResponse.Bid bid) {
        ReportHandler.onEvent(ReportConstants.AD_TIMEOVER, buildParams(bid));
    }

    public static void skip(BidResponse.Bid bid) {
        ReportHandler.onEvent(ReportConstants.AD_SKIP, buildParams(bid));
    }

    public static void h5PageFinished(BidResponse.Bid bid) {
        ReportHandler.onEvent(ReportConstants.AD_WEBVIEW_SUCCESS, buildParams(bid));
    }

    public static void installed(BidResponse.Bid bid, boolean success) {
        Map<String, String> params = buildParams(bid);
        // success goes out as "true" or "false" under the status key.
        params.put(ReportConstants.EVENT_KEY_STATUS, String.valueOf(success));
        ReportHandler.onEvent(ReportConstants.AD_INSTALLED, params);
    }

    public static void jump(BidResponse.Bid bid, String url, String trackingId, long stayTime, int status) {
        // Example: AdUtils reports an opened deeplink as jump(bid, deeplink, bid.uuid, 0L, 1),
        // giving stay time "0" and status "1".
        Map<String, String> params = buildParams(bid);
        params.put(ReportConstants.EVENT_KEY_WEB_URL, url);
        params.put(ReportConstants.ADX_ID, trackingId);
        params.put(ReportConstants.EVENT_KEY_STAY_TIME, String.valueOf(stayTime));
        params.put(ReportConstants.EVENT_KEY_STATUS, String.valueOf(status));
        ReportHandler.onEvent(ReportConstants.AD_JUMP, params);
    }

    public static void error(long slotId, int code, String message) {
        // The bid-less base means the slot id comes only from the argument: error(42, -1,
        // "timeout") sends source "adx", slot id "42", code "-1" and message "timeout".
        Map<String, String> params = buildParams(null);
        params.put(ReportConstants.SLOT_ID, String.valueOf(slotId));
        params.put(ReportConstants.ERROR_CODE, String.valueOf(code));
        params.put(ReportConstants.ERROR_MESSAGE, message);
        ReportHandler.onEvent(ReportConstants.AD_ERROR, params);
    }

    public static void realSlot(LiquidAdSlot slot) {
        Map<String, String> params = buildParams(null);
        // A null slot sends only the source key.
        if (slot != null) {
            params.put(ReportConstants.SLOT_ID, String.valueOf(slot.getSlotId()));
            params.put(ReportConstants.USER_ID, slot.getUserId());
            params.put(ReportConstants.APP_INFO, slot.getAppInfo());
            params.put(ReportConstants.WEB_INFO, slot.getWebInfo());
        }
        ReportHandler.onEvent(ReportConstants.AD_REAL_SLOT, params);
    }

    /**
     * Status 0 is the request start, 1 a reply, 2 an unusable config and -1 a failed request; the
     * reply or error text goes with it.
     */
    public static void config(int status, String data) {
        // Unlike the bid events this map has no source key, and the text goes under the error
        // message key even for a successful reply.
        Map<String, String> params = new HashMap<>();
        params.put(ReportConstants.CONFIG, String.valueOf(status));
        params.put(ReportConstants.ERROR_MESSAGE, data);
        ReportHandler.onEvent(ReportConstants.AD_CONFIG, params);
    }

    public static void onUserAccountEvent(String userInfo) {
        // Also built without buildParams, so only the account info key is sent.
        Map<String, String> params = new HashMap<>();
        params.put(ReportConstants.ADX_INFO, userInfo);
        ReportHandler.onEvent(ReportConstants.AD_ACCOUNT, params);
    }

    public static void onPageTimeEvent(long duration) {
        // duration goes out as a decimal string under the stay-time key.
        Map<String, String> params = new HashMap<>();
        params.put(ReportConstants.EVENT_KEY_STAY_TIME, String.valueOf(duration));
        ReportHandler.onEvent(ReportConstants.AD_PAGE_TIME, params);
    }

    /**
     * GETs each tracker URL once, off the calling thread; failures are ignored.
     */
    private static void callTrackers(final List<String> urls) {
        // A null or empty list starts no thread.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // One thread per call visits the URLs in list order; a failing URL is skipped and the rest
        // still run.
        new Thread(() -> {
            for (String url : urls) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getResponseCode sends the request and waits for the status; the body is
                    // never read, and openConnection alone sends nothing.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
        }, "adx-tracker").start();
    }
}
