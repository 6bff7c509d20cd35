/*
 * Shared constants for the ad-mediation code: the log tag, ad-type and slot-type codes, error
 * codes for ad results, and the short string keys under which each network's app id is stored in
 * AdUnionTool's key map. Keys are matched by their string value, so changing one breaks the link
 * with ids already set through Builder.setAppKey.
 */
package com.ixnovio.union.sdk;

public class UnionAdConstant {
    /**
     * Log tag used by AdUnionTool's messages.
     */
    public static final String UAD_LOG = "UAD_LOG";
    public static final int VAD_TYPE_UNKNOWN = 0;
    public static final int VAD_TYPE_REWARD = 2;
    public static final int VAD_TYPE_Interstitial = 6;
    /**
     * 聚合广告结果回执报错码
     */
    public class AdError {
        /**
         * Result error codes. The numbering skips from 60009 to 60013.
         */
        public static final int UNKNOWN_ERROR = 60001;
        public static final int SDK_NOT_SUPPORT = 60002;
        public static final int NO_AD = 60003;
        public static final int NO_FILL = 60004;
        public static final int NO_SHOW = 60005;
        public static final int SDK_NOT_INIT = 60006;
        public static final int SDK_REQ_ERROR = 60007;
        public static final int SDK_RESP_NONE = 60008;
        public static final int SDK_VIDEO_ERROR = 60009;
        public static final int NOT_VIDEO_AD = 60013;
        public static final int INVALID_ACTIVITY = 60014;
        public static final int SDK_PRELOAD_ERROR = 60015;
        public static final int BANNER_LOAD_ERROR = 60016;
    }
    public static final int SLOT_TYPE_EXPRESS = 0;
    public static final int SLOT_TYPE_NATIVE = 1;
    public static final int TEMPLATE_LARGE_IMAGE = 100;

    //聚合平台
    public static final String ADX = "adx";
    public static final String AD_PRIORITY_AD = "priority_ad"; // 最高优先级
    //普通广告诉求
    public static final String AC = "ac";
    //新增的广告诉求
    public static final String LV = "lv";
    public static final String GG = "gg";
    /**
     * UT, IS, ADC and MX are read only when an Activity is available, from initSDK or
     * onActivityCreated, not during init.
     */
    public static final String UT = "ut";
    public static final String TP = "tp";
    public static final String IS = "is";
    public static final String IRS = "ironsource";
    /**
     * Key for the AppsFlyer developer key that AdUnionTool passes to KeyBehaviorReport.initSdk.
     */
    public static final String AF = "af";
    /**
     * Its value is passed to VungleRewardAdapter.initSdk during init.
     */
    public static final String VG = "vg";
    public static final String FB = "fb";
    public static final String YMB = "ymb";
    public static final String MX = "mx";
    public static final String ADC = "adc";
    /**
     * Its value is expected in the form appId&appSignature and is split on the ampersand in
     * AdUnionTool.init.
     */
    public static final String CBT = "chartboost";
    //第三方渠道
    public static final String MVT = "mobvista";
    public static final String FBK = "facebook";
    public static final String INB = "inmobi";
    public static final String UTS = "unityads";
    public static final String YAI = "youappi";
    //新增的广告SDK
    public static final String IM = "im";
    public static final String MTG = "mtg";
    public static final String TJ = "tj";
    public static final String WF = "wf";
    /**
     * Its value is passed to TTAdSdk as the app id.
     */
    public static final String PGL = "pgl";
    /**
     * A prefix ending in an underscore, so appending a suffix yields keys that start with
     * last_impress_.
     */
    public static final String LAST_IMPRESS_TIME = "last_impress_" ;


    //==============聚合SDK渠道值==============//
    //谷歌
    public static final String AD_SDK_GG = "__sdk__gg";
    //聚合平台
    public static final String AD_SDK_TP = "__sdk__tp";
    //unity
    public static final String AD_SDK_UT = "__sdk__ut";
    //IronSource
    public static final String AD_SDK_IS = "__sdk__is";
    //Vungle
    public static final String AD_SDK_VG = "__sdk__vg";
    //facebook
    public static final String AD_SDK_FB = "__sdk__fb";
    //MoPub
    public static final String AD_SDK_MP = "__sdk__mp";
    //AppLovin
    public static final String AD_SDK_LV = "__sdk__lv";
    //Yandex
    public static final String AD_SDK_YMB = "__sdk__ymb";
    //adcolony
    public static final String AD_SDK_ADC = "__sdk__adc";
    //Pangle
    public static final String AD_SDK_PGL = "__sdk__pgl";
}
