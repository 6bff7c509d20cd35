/*
 * Turns a bid response JSON object into a tree of Serializable objects. BidResponse holds a status
 * code and a list of Bid; a Bid may hold a NativeAd; a NativeAd holds its NativeAsset list, with
 * AssetImage pictures, and an AdLink whose LinkTrackers group download and install stages. Every
 * parse method returns null for null input and reads keys with the opt getters, so a missing key
 * gives an empty string, 0 or the stated fallback instead of an exception. A list field is set
 * only when its key holds an array, so an absent array leaves null and an empty one gives an empty
 * list.
 */
package com.ixnovio.adx.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BidResponse implements Serializable {
    /**
     * Read from "code" with a fallback of 0, which is also what a non-numeric value gives.
     */
    public int code;
    /**
     * Null when the JSON has no "bid" array; see parse for how null entries get in.
     */
    public List<Bid> bids;
    private String version;
    private String adSystem;
    private String id;
    /**
     * These five strings are copied from the keys named in their trailing comments and are empty
     * when a key is absent.
     */
    private String commitTimes; // __git_commit_times__
    private String branchName; // __git_branch_name__
    private String ecsName; // __ecsname__
    private String hostname; // __hostname__
    private String lastUpdateTime; // __git_last_update_time__

    /**
     * Returns null only for null input. The response object is created before any field is read,
     * so if a step throws, the partly filled object is still returned; the nested parse methods
     * instead return null on failure.
     */
    public static BidResponse parse(JSONObject json) {

        if (json == null) {
            return null;
        }

        BidResponse response = null;
        try {
            response = new BidResponse();
            response.commitTimes = json.optString("__git_commit_times__");
            response.branchName = json.optString("__git_branch_name__");
            response.ecsName = json.optString("__ecsname__");
            response.hostname = json.optString("__hostname__");
            response.lastUpdateTime = json.optString("__git_last_update_time__");
            response.code = json.optInt("code", 0);
            response.version = json.optString("version");
            response.adSystem = json.optString("ad_system");
            response.id = json.optString("id");
            JSONArray jsonArray = json.optJSONArray("bid");
            if (jsonArray != null) {
                List<Bid> bids = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject gives null for an element that is not an object, Bid.parse
                    // then returns null, and that null is still added; a "bid" array of [{...}, 5]
                    // yields a two-entry list whose second entry is null.
                    Bid bid = Bid.parse(jsonArray.optJSONObject(i));
                    bids.add(bid);
                }
                response.bids = bids;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * One bid. Among the public fields, parse fills only uuid, adSystem, nativeAd, action and
     * extraInfo; the rest keep their initializers, such as orientation 1, which
     * RewardAd.showRewardVideoAd forwards, and displayDuration 5000.
     */
    @SuppressWarnings("unused")
    public static final class Bid implements Serializable {

        public String uuid;
        public String name = "";
        public String source = "adx";
        public String adSystem;
        public NativeAd nativeAd;
        public String title = "";
        public String description = "";
        public String tag = "";
        public String videoUrl;
        public long timeout;
        public int orientation = 1;
        public long expireTime;
        public long startDelay;
        public long displayDuration = 5000;
        public int action;
        public String deeplinkUrl;
        public String targetUrl;
        public boolean skippable;
        public int sourceType;
        public boolean flag;
        public int placement;
        public List<String> jumpList;
        public String extraInfo;

        private String webPackageName;
        private List<String> jumpProtocol;
        private String impId;
        private String crid;
        private int clickThreshold;
        private String bundle;
        private String purpose;

        /**
         * Returns null for null input and also when any step throws, discarding the partly filled
         * bid.
         */
        public static Bid parse(JSONObject json) {

            if (json == null) {
                return null;
            }
            Bid ad = new Bid();
            try {
                ad.uuid = json.optString("uuid");
                // jumpProtocol stays null without a "jump_protocol" array; each element is read
                // with optString, so a number such as 3 is stored as "3".
                JSONArray jumpArray = json.optJSONArray("jump_protocol");
                if (jumpArray != null) {
                    List<String> jumpProtocol = new ArrayList<>();
                    for (int i = 0; i < jumpArray.length(); i++) {
                        jumpProtocol.add(jumpArray.optString(i));
                    }
                    ad.jumpProtocol = jumpProtocol;
                }
                // Empty rather than null when absent; RewardAd.getPayload returns this value for
                // bids that AdUtils treats as third-party.
                ad.adSystem = json.optString("ad_system", "");
                ad.webPackageName = json.optString("web_package_name", "");
                ad.impId = json.optString("impid");
                // The native payload comes from "admnative" and is null when that key is missing
                // or not an object.
                ad.nativeAd = NativeAd.parse(json.optJSONObject("admnative"));
                ad.crid = json.optString("crid");
                // Defaults to 0; RewardAd.getType reports this value for valid bids.
                ad.action = json.optInt("action");
                ad.extraInfo = json.optString("extra_info", "");
                // Falls back to 5000 only when "click_threshold" is missing or not numeric.
                ad.clickThreshold = json.optInt("click_threshold",  5000);
                ad.bundle = json.optString("bundle");
                ad.purpose = json.optString("purpose");
                return ad;
            } catch (Exception e) {
                return null;
            }
        }

        @SuppressWarnings("WeakerAccess")
        public static final class NativeAd implements Serializable {

            private int adId;
            public List<NativeAsset> assets;
            public AdLink link;
            public List<String> impTrackers;
            private List<String> startTrackers;
            private int apkAdShow;
            private int clickPosition;

            /**
             * Returns null for null input or if any step throws, so a failure anywhere drops the
             * whole native ad rather than keeping a partial one.
             */
            @SuppressWarnings("DefaultLocale")
            public static NativeAd parse(JSONObject json) {

                if (json == null) {
                    return null;
                }
                NativeAd nativeAd = new NativeAd();
                try {
                    // As with the bid list, non-object elements become null entries, since
                    // NativeAsset.parse returns null for them.
                    JSONArray assets = json.optJSONArray("assets");
                    if (assets != null) {
                        List<NativeAsset> assetList = new ArrayList<>();
                        for (int i = 0; i < assets.length(); i++) {
                            NativeAsset asset = NativeAsset.parse(assets.optJSONObject(i));
                            assetList.add(asset);
                        }
                        nativeAd.assets = assetList;
                    }
                    // Null when there is no "link" object.
                    nativeAd.link = AdLink.parse(json.optJSONObject("link"));
                    nativeAd.adId = json.optInt("ad_id", 0);
                    JSONArray impTrackers = json.optJSONArray("imptrackers");
                    if (impTrackers != null) {
                        List<String> imps = new ArrayList<>();
                        for (int i = 0; i < impTrackers.length(); i++) {
                            imps.add(impTrackers.optString(i));
                        }
                        nativeAd.impTrackers = imps;
                    }
                    // Start trackers are read from the key "start", which unlike "imptrackers" has
                    // no trackers suffix.
                    JSONArray startTrackers = json.optJSONArray("start");
                    if (startTrackers != null) {
                        List<String> starts = new ArrayList<>();
                        for (int i = 0; i < startTrackers.length(); i++) {
                            starts.add(startTrackers.optString(i));
                        }
                        nativeAd.startTrackers = starts;
                    }
                    // A missing "apk_ad_show" counts as 1, a missing "click_position" as 0.
                    nativeAd.apkAdShow = json.optInt("apk_ad_show", 1);
                    nativeAd.clickPosition = json.optInt("click_position", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return nativeAd;
            }

            /**
             * One creative element of a native ad: text, up to four images plus ending and icon
             * images, rating, comment count and video data.
             */
            @SuppressWarnings("WeakerAccess")
            public static final class NativeAsset implements Serializable {

                public int id;
                private int required;
                public int creativeType;
                public String data;
                public String title;
                AssetImage img3;
                public AssetImage img;
                AssetImage img4;
                public AssetImage img2;
                public AssetImage ending;
                public AssetImage icon;
                private String htmlStr;
                public String logoUrl;
                public double star;
                public int commentNum;
                public String videoUrl; // 视频广告地址
                public double duration; // 视频时长
                private int clickPosition;
                private long expStart;
                private long expTimeout;
                private int picLocOpt;
                private String desp;
                public String ctaText;
                public String wechat;

                /**
                 * Returns null for null input or on any exception. Doubles default to 0, most ints
                 * to 0 and strings to empty.
                 */
                public static NativeAsset parse(JSONObject json) {

                    if (json == null) {
                        return null;
                    }
                    NativeAsset asset = new NativeAsset();
                    try {
                        asset.id = json.optInt("id");
                        asset.required = json.optInt("required");
                        asset.creativeType = json.optInt("creative_type");
                        asset.htmlStr = json.optString("html_str");
                        asset.title = json.optString("title");
                        // Each image slot is parsed on its own and is null when its key is absent
                        // or not an object.
                        asset.img = AssetImage.parse(json.optJSONObject("img"));
                        asset.img2 = AssetImage.parse(json.optJSONObject("img2"));
                        asset.img3 = AssetImage.parse(json.optJSONObject("img3"));
                        asset.img4 = AssetImage.parse(json.optJSONObject("img4"));
                        asset.logoUrl = json.optString("logo_url");
                        asset.star = json.optDouble("star", 0);
                        asset.commentNum = json.optInt("comment_num");
                        asset.videoUrl = json.optString("video_url");
                        asset.duration = json.optDouble("duration", 0);
                        asset.data = json.optString("data");
                        asset.clickPosition = json.optInt("click_position");
                        // Read as longs, so values beyond the int range are kept.
                        asset.expStart = json.optLong("exp_st", 0);
                        asset.expTimeout = json.optLong("exp_timeout", 0);
                        // Unlike the other ints here, a missing "pic_loc_opt" becomes 2.
                        asset.picLocOpt = json.optInt("pic_loc_opt", 2);
                        asset.desp = json.optString("desp");
                        asset.wechat = json.optString("wechat");
                        asset.ctaText = json.optString("ctatext");
                        asset.ending = AssetImage.parse(json.optJSONObject("ending"));
                        asset.icon = AssetImage.parse(json.optJSONObject("icon"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    return asset;
                }

                @SuppressWarnings("WeakerAccess")
                public static final class AssetImage implements Serializable {

                    public String url;
                    public int height; // h
                    public int width; // w

                    /**
                     * Returns null for null input; otherwise url is empty and height and width are
                     * 0 for missing keys.
                     */
                    public static AssetImage parse(JSONObject json) {

                        if (json == null) {
                            return null;
                        }
                        AssetImage image = new AssetImage();
                        try {
                            image.url = json.optString("url");
                            image.height = json.optInt("h");
                            image.width = json.optInt("w");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        return image;
                    }
                }
            }

            /**
             * Click target of a native ad, together with the tracker URL lists for each stage of
             * the interaction.
             */
            @SuppressWarnings("unused")
            public static final class AdLink implements Serializable {

                public int action;
                public String appName;
                public String packageName;
                public String url;
                public String deeplink;
                private int dynamicDownload;
                public List<String> clickTrackersMy;
                public List<String> clickTrackers;
                public LinkTrackers downloadTrackers;
                private List<String> activeTrackers;
                private List<String> actionTrackers;
                public List<String> effectiveClickTrackers; // 有效点击
                public List<String> exitDetailTrackers; // 退出详情页
                public List<String> jumpTrackers;
                private List<String> effectiveJumpTrackers; // 有效跳转上报
                public List<String> finishPlayTrackers; // 完成播放上报
                private List<String> errorTrackers; // 错误上报
                private String actionTip;

                /**
                 * Returns null for null input or on any exception, dropping the partly filled
                 * link.
                 */
                @SuppressWarnings("DefaultLocale")
                public static AdLink parse(JSONObject json) {

                    if (json == null) {
                        return null;
                    }
                    AdLink link = new AdLink();
                    try {
                        // A missing "app_name" falls back to a fixed placeholder name, not an
                        // empty string.
                        link.appName = json.optString("app_name", "应用");
                        link.url = json.optString("url");
                        link.deeplink = json.optString("deeplink");
                        link.action = json.optInt("action");
                        link.actionTip = json.optString("__action_tip__", "");
                        link.dynamicDownload = json.optInt("dynamic_download", 0);
                        // "clicktrackers_my" and "clicktrackers" are kept as two separate lists in
                        // separate fields.
                        JSONArray clicks = json.optJSONArray("clicktrackers_my");
                        // Without "package_name", the current epoch time in milliseconds, as a
                        // decimal string, is used, so two links parsed in the same millisecond get
                        // the same value.
                        link.packageName = json.optString("package_name", String.valueOf(System.currentTimeMillis()));
                        if (clicks != null) {
                            List<String> cliks = new ArrayList<>();
                            for (int i = 0; i < clicks.length(); i++) {
                                cliks.add(clicks.optString(i));
                            }
                            link.clickTrackersMy = cliks;
                        }
                        JSONArray clickTrackers = json.optJSONArray("clicktrackers");
                        if (clickTrackers != null) {
                            List<String> cliks = new ArrayList<>();
                            for (int i = 0; i < clickTrackers.length(); i++) {
                                cliks.add(clickTrackers.optString(i));
                            }
                            link.clickTrackers = cliks;
                        }
                        link.downloadTrackers = LinkTrackers.parse(
                                json.optJSONObject("downloadtrackers"));
                        // This array and those after it share one pattern: an absent key leaves
                        // the field null, an empty array gives an empty list, and each entry is
                        // taken with optString.
                        JSONArray active = json.optJSONArray("activetrackers");
                        if (active != null) {
                            List<String> activeTrackers = new ArrayList<>();
                            for (int i = 0; i < active.length(); i++) {
                                activeTrackers.add(active.optString(i));
                            }
                            link.activeTrackers = activeTrackers;
                        }
                        JSONArray actionTrackers = json.optJSONArray("actiontrackers");
                        if (actionTrackers != null) {
                            List<String> action = new ArrayList<>();
                            for (int i = 0; i < actionTrackers.length(); i++) {
                                action.add(actionTrackers.optString(i));
                            }
                            link.actionTrackers = action;
                        }
                        JSONArray effectiveClickTrackers = json.optJSONArray("effectiveclicktrackers");
                        if (effectiveClickTrackers != null) {
                            List<String> effective = new ArrayList<>();
                            for (int i = 0; i < effectiveClickTrackers.length(); i++) {
                                effective.add(effectiveClickTrackers.optString(i));
                            }
                            link.effectiveClickTrackers = effective;
                        }
                        JSONArray exitDetailTrackers = json.optJSONArray("exitdetailtrackers");
                        if (exitDetailTrackers != null) {
                            List<String> exit = new ArrayList<>();
                            for (int i = 0; i < exitDetailTrackers.length(); i++) {
                                exit.add(exitDetailTrackers.optString(i));
                            }
                            link.exitDetailTrackers = exit;
                        }
                        JSONArray jumpTrackers = json.optJSONArray("jumptrackers");
                        if (jumpTrackers != null) {
                            List<String> jumps = new ArrayList<>();
                            for (int i = 0; i < jumpTrackers.length(); i++) {
                                jumps.add(jumpTrackers.optString(i));
                            }
                            link.jumpTrackers = jumps;
                        }
                        JSONArray effectiveJumpTrackers = json.optJSONArray("effectivejumptrackers");
                        if (effectiveJumpTrackers != null) {
                            List<String> jumps = new ArrayList<>();
                            for (int i = 0; i < effectiveJumpTrackers.length(); i++) {
                                jumps.add(effectiveJumpTrackers.optString(i));
                            }
                            link.effectiveJumpTrackers = jumps;
                        }
                        JSONArray finishPlayTrackers = json.optJSONArray("finishplaytrackers");
                        if (finishPlayTrackers != null) {
                            List<String> finishes = new ArrayList<>();
                            for (int i = 0; i < finishPlayTrackers.length(); i++) {
                                finishes.add(finishPlayTrackers.optString(i));
                            }
                            link.finishPlayTrackers = finishes;
                        }
                        JSONArray errorTrackers = json.optJSONArray("errortrackers");
                        if (errorTrackers != null) {
                            List<String> errors = new ArrayList<>();
                            for (int i = 0; i < errorTrackers.length(); i++) {
                                errors.add(errorTrackers.optString(i));
                            }
                            link.errorTrackers = errors;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    return link;
                }

                /**
                 * URL lists for four download and install stages, each null when its key is
                 * absent.
                 */
                @SuppressWarnings("WeakerAccess")
                public static final class LinkTrackers implements Serializable {

                    public List<String> startDownload;
                    public List<String> startInstall;
                    public List<String> finishInstall;
                    public List<String> finishDownload;

                    /**
                     * Returns null for null input or on any exception.
                     */
                    public static LinkTrackers parse(JSONObject json) {

                        if (json == null) {
                            return null;
                        }
                        LinkTrackers trackers = new LinkTrackers();
                        try {
                            JSONArray startDownload = json.optJSONArray("startdownload");
                            if (startDownload != null) {
                                List<String> starts = new ArrayList<>();
                                for (int i = 0; i < startDownload.length(); i++) {
                                    starts.add(startDownload.optString(i));
                                }
                                trackers.startDownload = starts;
                            }
                            JSONArray startInstall = json.optJSONArray("startinstall");
                            if (startInstall != null) {
                                List<String> starts = new ArrayList<>();
                                for (int i = 0; i < startInstall.length(); i++) {
                                    starts.add(startInstall.optString(i));
                                }
                                trackers.startInstall = starts;
                            }
                            JSONArray finishInstall = json.optJSONArray("finishinstall");
                            if (finishInstall != null) {
                                List<String> finishes = new ArrayList<>();
                                for (int i = 0; i < finishInstall.length(); i++) {
                                    finishes.add(finishInstall.optString(i));
                                }
                                trackers.finishInstall = finishes;
                            }
                            JSONArray finishDownload = json.optJSONArray("finishdownload");
                            if (finishDownload != null) {
                                List<String> finishes = new ArrayList<>();
                                for (int i = 0; i < finishDownload.length(); i++) {
                                    finishes.add(finishDownload.optString(i));
                                }
                                trackers.finishDownload = finishes;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        return trackers;
                    }
                }
            }
        }
    }
}
