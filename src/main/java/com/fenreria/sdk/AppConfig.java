/*
 * Holds the SDK's remote configuration as a data tree whose fields map to JSON keys through Gson's
 * @SerializedName. Nested types hold the endpoint settings, the wid lists for each ad format and
 * the feature settings for each format. Besides getters, there is logic in two places. WidConfig
 * checks whether a wid is in a format's list. AdUnitConfig reads style values for each wid on
 * demand from a raw JsonObject and falls back to a fixed default at each missing level. Missing
 * keys leave fields at their Java defaults, null or 0, so nested objects may be null.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @SerializedName("easyLogInfo")
    private EndpointConfig easyLogInfo;

    /**
     * Kept as a raw JsonElement so the key may hold any JSON shape, such as a string, number or
     * object, without a fixed Java type.
     */
    @SerializedName("publisher_flag")
    private JsonElement publisherFlag;

    @SerializedName("uid")
    private String userId;

    @SerializedName("styleWids")
    private WidConfig styleWids;

    /**
     * Stays 0 when the key is missing, which callers cannot tell apart from an explicit 0.
     */
    @SerializedName("interstitial_skip_time")
    private int interstitialSkipTime;

    @SerializedName("publisherName")
    private String publisherName;

    @SerializedName("feature_config")
    private FeatureConfig featureConfig;

    @SerializedName("apiHost")
    private String apiHost;

    public EndpointConfig getEasyLogInfo() {
        return easyLogInfo;
    }

    public JsonElement getPublisherFlag() {
        return publisherFlag;
    }

    public String getUserId() {
        return userId;
    }

    public WidConfig getStyleWids() {
        return styleWids;
    }

    public int getInterstitialSkipTime() {
        return interstitialSkipTime;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public String getApiHost() {
        return apiHost;
    }

    public static class EndpointConfig {

        @SerializedName("key")
        private String key;

        @SerializedName("secret")
        private String secret;

        @SerializedName("scheme")
        private String scheme;

        @SerializedName("path")
        private String path;

        @SerializedName("host")
        private String host;

        public String getKey() {
            return key;
        }

        public String getSecret() {
            return secret;
        }

        public String getScheme() {
            return scheme;
        }

        public String getPath() {
            return path;
        }

        public String getHost() {
            return host;
        }
    }

    /**
     * Lists of wid strings for each ad format. Each getter returns the stored array itself, so
     * changing its elements changes the config. Any list may be null when its key is absent.
     */
    public static class WidConfig {

        @SerializedName("nativeWids")
        private String[] nativeWids;

        @SerializedName("bannerWids")
        private String[] bannerWids;

        @SerializedName("splashWids")
        private String[] splashWids;

        @SerializedName("interstitialWids")
        private String[] interstitialWids;

        @SerializedName("floatIconWids")
        private String[] floatIconWids;

        @SerializedName("rewardedVideoWids")
        private String[] rewardedVideoWids;

        @SerializedName("landingPageWids")
        private String[] landingPageWids;

        @SerializedName("popupBannerWids")
        private String[] popupBannerWids;

        public String[] getNativeWids() {
            return nativeWids;
        }

        /**
         * Membership checks exist for the native, banner, interstitial and rewarded-video lists,
         * and each delegates to containsWid.
         */
        public boolean isNativeWid(String wid) {
            return containsWid(nativeWids, wid);
        }

        /**
         * Scans the list in order and returns false for a null list. TextUtils.equals treats two
         * nulls as equal, so with wids {"a", null} a null wid returns true and "b" returns false.
         */
        private static boolean containsWid(String[] wids, String wid) {
            if (wids == null)
                return false;
            for (String value : wids) {
                if (TextUtils.equals(value, wid)) {
                    return true;
                }
            }
            return false;
        }

        public String[] getBannerWids() {
            return bannerWids;
        }

        public boolean isBannerWid(String wid) {
            return containsWid(bannerWids, wid);
        }

        public String[] getSplashWids() {
            return splashWids;
        }

        public boolean isInterstitialWid(String wid) {
            return containsWid(interstitialWids, wid);
        }

        public String[] getInterstitialWids() {
            return interstitialWids;
        }

        public String[] getFloatIconWids() {
            return floatIconWids;
        }

        public boolean isRewardedVideoWid(String wid) {
            return containsWid(rewardedVideoWids, wid);
        }

        public String[] getRewardedVideoWids() {
            return rewardedVideoWids;
        }

        public String[] getLandingPageWids() {
            return landingPageWids;
        }

        public String[] getPopupBannerWids() {
            return popupBannerWids;
        }
    }

    /**
     * Interstitial and reward_video share AdUnitConfig, so the same style lookups serve both.
     */
    public static class FeatureConfig {

        public static class SplashAd {

            @SerializedName("skip_ad_interval")
            private int skipAdInterval;
        }

        public static class AdUnitConfig {

            public static class GeneralConfig {

                /**
                 * Both counts are ints and stay 0 when their keys are missing.
                 */
                public static class NegFeedbackConfig {

                    @SerializedName("total_show_times")
                    private int totalShowTimes;

                    @SerializedName("close_times_threshold")
                    private int closeTimesThreshold;

                    public int getTotalShowTimes() {
                        return totalShowTimes;
                    }

                    public int getCloseTimesThreshold() {
                        return closeTimesThreshold;
                    }
                }

                @SerializedName("neg_feedback")
                private NegFeedbackConfig negFeedback;

                public NegFeedbackConfig getNegFeedback() {
                    return negFeedback;
                }
            }

            /**
             * Raw map from each wid to its style object. It is not parsed in advance, so every
             * lookup below reads it again and accepts entries of any shape.
             */
            @SerializedName("styles")
            private JsonObject styles;

            @SerializedName("general")
            private GeneralConfig general;

            /**
             * 关闭按钮显示的时间
             * @param wid wid
             * @return 未配置时返回 -1
             */
            public int getCloseIconShowTime(String wid) {
                // Returns -1 when there is no styles map, no entry for the wid, or an entry that
                // is not an object. -1 is also the default for a missing key. For example, with
                // styles {"w1":{"close_icon_show_time":5}}, wid "w1" gives 5 and "w2" gives -1.
                if (styles == null)
                    return -1;

                JsonElement style = styles.get(wid);
                if (style == null || !style.isJsonObject())
                    return -1;

                return JsonUtils.getInt(style.getAsJsonObject(), "close_icon_show_time", -1);
            }

            public JsonObject getStyles() {
                return styles;
            }

            /**
             * Walks from styles to the wid's entry and then to its last_overlay_ad object, and
             * answers true whenever a level is missing. So a wid without this setting counts as
             * clickable, while {"last_overlay_ad":{"play_area_clickable":false}} gives false.
             */
            public boolean isLastOverlayClickable(String wid) {
                if (styles == null)
                    return true;

                JsonElement style = styles.get(wid);
                if (style == null || !style.isJsonObject())
                    return true;

                JsonObject lastOverlayAd = JsonUtils.getJsonObject(style.getAsJsonObject(), "last_overlay_ad");
                if (lastOverlayAd == null)
                    return true;

                return JsonUtils.getBoolean(lastOverlayAd, "play_area_clickable", true);
            }

            /**
             * Walks the same path to last_overlay_ad as isLastOverlayClickable, but returns null
             * at each missing level and when position is absent.
             */
            public String getLastOverlayPosition(String wid) {
                if (styles == null)
                    return null;

                JsonElement style = styles.get(wid);
                if (style == null || !style.isJsonObject())
                    return null;

                JsonObject lastOverlayAd = JsonUtils.getJsonObject(style.getAsJsonObject(), "last_overlay_ad");
                if (lastOverlayAd == null)
                    return null;

                return JsonUtils.getString(lastOverlayAd, "position", null);
            }

            public GeneralConfig getGeneral() {
                return general;
            }

            /**
             * 点击区域
             * @param wid wid
             * @return 未配置时返回 null
             */
            public String[] getClickAreas(String wid) {
                // Uses the same guards as getCloseIconShowTime but returns null instead of -1.
                if (styles == null)
                    return null;

                JsonElement style = styles.get(wid);
                if (style == null || !style.isJsonObject())
                    return null;

                return JsonUtils.getStringArray(style.getAsJsonObject(), "click_areas");
            }
        }

        @SerializedName("splash_ad")
        private SplashAd splashAd;

        @SerializedName("interstitial")
        private AdUnitConfig interstitial;

        @SerializedName("reward_video")
        private AdUnitConfig rewardVideo;

        public AdUnitConfig getRewardVideo() {
            return rewardVideo;
        }

        public AdUnitConfig getInterstitial() {
            return interstitial;
        }
    }
}
