/*
 * Defines string keys and event names for report parameters. Only the string values are ever
 * written, so renaming a constant changes nothing stored, while changing a value changes the
 * recorded field or event name. Values mix snake_case and camelCase, and several differ from their
 * constant names, so read the value rather than inferring it from the name.
 */
package com.ixnovio.adx.sdk.tracker;

public class ReportConstants {

    public final static String UUID = "uuid";
    /**
     * user_id, gender and create_time are the same keys LiquidReportEngine fills from UserInfo, so
     * passing them in params writes those keys a second time in the same log item.
     */
    public final static String USER_ID = "user_id";
    public final static String DESCRIPTION = "description";
    public final static String TITLE = "title";
    public final static String GENDER = "gender";
    public final static String CREATE_TIME = "create_time";
    public final static String ECPM_LEVEL = "ecpm_level";
    public final static String VIDEO_DURATION = "video_duration";
    /**
     * The value is "exposure_time", not a form of the constant's name.
     */
    public final static String EXPOSURE_DURATION = "exposure_time";
    public final static String DOWNLOAD_APP_NAME = "download_app_name";
    public final static String DOWNLOAD_PKG_NAME = "download_pkg_name";
    public final static String READY = "ready";
    public final static String CACHE_TIME = "cache_time";
    public final static String LOAD_TIME = "load_time";
    public final static String SCENE = "scene";
    public final static String APP_CATEGORY_NAME = "app_category_name";
    public final static String APP_DURATION = "app_duration";
    public final static String TO_SOURCE = "to_source";
    public final static String ORIGIN = "origin";
    /**
     * These flags use camelCase values such as "isRoot" and "isVPN", unlike the snake_case keys
     * around them.
     */
    public final static String IS_USB = "isUserUsbDebug";
    public final static String IS_FORCE = "is_force";
    public final static String IS_PLUGIN = "is_plugin";
    public final static String IS_VIRTUAL_APK = "isRunningInVirtualApk";
    public final static String IS_XPOSED_DISABLE = "isXposedExistAndDisableIt";
    public final static String IS_ROOT = "isRoot";
    public final static String IS_VPN = "isVPN";
    /**
     * IS_WIFI_PROXY is "wifi_proxy" while IS_WIFI_PROXY_CHEAT is "isWifiProxy"; they are distinct
     * keys.
     */
    public final static String IS_WIFI_PROXY = "wifi_proxy";
    public final static String IS_WIFI_PROXY_CHEAT = "isWifiProxy";
    public final static String IS_HOOK = "isHook";
    public final static String IS_EMULATOR = "isEmulator";
    public final static String IS_APP = "is_app";
    public final static String  SERVICE_COUNTS = "serviceCounts";
    /**
     * The ad_-prefixed values in this block form one naming group; AD_INSTALLED and
     * AD_INSTALLED_APK are separate strings.
     */
    public final static String AD_INIT = "ad_init";
    public final static String AD_LAUNCH = "ad_launch";
    public final static String AD_RTB = "ad_rtb";
    public final static String AD_DROP = "ad_drop";
    public final static String AD_FILL = "ad_fill";
    public final static String AD_CLICK = "ad_click";
    public final static String AD_DOWNLOAD_START = "ad_download_start";
    public final static String AD_INSTALL_START = "ad_install_start";
    public final static String AD_INSTALLED = "ad_installed";
    public final static String AD_INSTALLED_APK = "ad_installed_apk";
    public final static String AD_JUMP = "ad_jump";
    public final static String AD_COMPLETE = "ad_complete";
    public final static String AD_CLOSE = "ad_close";
    public final static String AD_IMPRESS = "ad_impress";
    public final static String AD_REWARD = "ad_reward";
    public final static String AD_ERROR = "ad_error";
    public final static String AD_EXPOSURE = "ad_exposure";
    public final static String AD_COMPLAINT_CLICK = "ad_complaint_click";
    public final static String AD_COMPLAINT_SUBMIT = "ad_complaint_submit";

    public final static String AD_EFFECTIVE_CLICK = "ad_effective_click";
    public final static String AD_EFFECTIVE_JUMP = "ad_effective_jump";

    /**
     * Every key in this group starts with adx_.
     */
    public final static String ADX_SOURCE = "adx_source";
    public final static String ADX_STAY_TIME = "adx_stay_time";
    public final static String ADX_JUMP_DEEPLINK = "adx_jump_deeplink";
    public final static String ADX_JUMP_URL = "adx_jump_url";
    public final static String ADX_JUMP_STATUS = "adx_jump_status";
    public final static String ADX_JUMP_CB = "adx_jump_cb";
    public final static String ADX_ACTION = "adx_action";
    public final static String ADX_ID = "adx_id";
    public final static String ADX_INFO = "adx_info";

    /**
     * AD_SHOW_TIME_OUT is "ad_show_timeout", with no underscore between time and out, and
     * AD_CACHE_TIME_OUT uses the same form.
     */
    public final static String AD_SHOW_TIME_OUT = "ad_show_timeout";
    public final static String AD_CACHE_TIME_OUT = "ad_cache_timeout";
    public final static String AD_BACKUP_COUNT = "ad_backup_count";

    public final static String AD_CONFIG = "ad_config";
    public final static String AD_TIMEOVER = "ad_timeover";
    public final static String AD_COUNT = "ad_count";
    public final static String AD_STAY = "ad_stay";
    public final static String AD_PAGE_TIME = "ad_page_time";
    public final static String AD_BACK_COUNT = "ad_back_count";
    /**
     * These names are kept as their literal values; several ad_pre_ values pair with unprefixed
     * ones, such as ad_slot with ad_pre_slot and ad_show with ad_pre_show.
     */
    public final static String   AD_F_R= "ad_f_r";
    public final static String   AD_DSP_LOAD= "ad_dsp_load";
    public final static String   AD_DSP= "ad_dsp";
    public final static String   AD_PRELOAD= "ad_preload";
    public final static String   AD_PRELOAD_SUCCESS= "ad_preload_success";
    public final static String   AD_WEBVIEW_SUCCESS= "ad_webview_success";
    public final static String   AD_PRE_FILL= "ad_pre_fill";
    public final static String   AD_PRE_ERROR= "ad_pre_error";
    public final static String   AD_SLOT= "ad_slot";
    public final static String   AD_PRE_SLOT= "ad_pre_slot";
    public final static String   AD_PRE_SHOW= "ad_pre_show";
    public final static String   AD_PRE_BACKUP_COUNT= "ad_pre_backup_count";
    public final static String AD_PLACEMENT_EXPOSE = "ad_placement_expose";

    public final static String AD_SKIP = "ad_skip";
    public final static String AD_ACCOUNT = "ad_account";
    public final static String SOURCE = "source";
    public final static String YID = "yid";
    public final static String SOURCE_ID = "source_id";
    public final static String TYPE = "type";
    public final static String AD_SHOW = "ad_show";

    /**
     * The real-slot keys also come in a plain form and an ad_pre_ form.
     */
    public final static String AD_PRE_REAL_SLOT = "ad_pre_real_slot";
    public final static String AD_REAL_SLOT = "ad_real_slot";

    public final static String APP_INFO = "app_info";
    /**
     * These EVENT_KEY_ values are short forms: "weburl", "jstatus" and "staytime" have no
     * underscores.
     */
    public final static String EVENT_KEY_WEB_URL = "weburl";
    public final static String EVENT_KEY_STATUS = "jstatus";
    public final static String EVENT_KEY_STAY_TIME = "staytime";
    public final static String EVENT_KEY_CLIP_BOARD = "clipboard";
    public final static String EVENT_KEY_DEEPLINK = "deeplink";

    public final static String CONFIG = "config";
    public final static String REQ_COUNT = "req_count";
    public final static String REP_TIME = "rep_time";
    public final static String ERROR_MESSAGE = "error_message";
    public final static String ERROR_CODE = "error_code";
    public final static String IS_TF = "is_tf";
    /**
     * Similar names, different keys: RTY_CN is "rty_cn" while RECTRY_ATTEMP is "rt_cn".
     */
    public final static String RTY_CN = "rty_cn";
    public final static String RECTRY_ATTEMP = "rt_cn";
    public final static String WEB_INFO = "web_info";
    public final static String WEB_LOAD_TIME = "web_load_time";
    public final static String TAKE_UP_TIME = "take_up_time";
    public final static String IS_FS = "is_fs";
    public final static String IS_HU = "is_hu";
    /**
     * UNIT_ID is camelCase "unitId" and DEMO_URL further down is "demoUrl", while DSP_UNIT_ID
     * below is snake_case "dsp_unit_id".
     */
    public final static String UNIT_ID = "unitId";
    public final static String LINK = "link";
    public final static String IMG = "img";
    public final static String PLACEMENT_ID = "placement_id";

    public final static String SLOT_ID = "slot_id";
    public final static String GDT_AD_TYPE = "gdt_ad_type";
    public final static String CPM = "cpm";
    public final static String PRO_TYPE = "pro_type";
    public final static String DEMO_URL = "demoUrl";
    public final static String PAYLOAD = "payload";
    public final static String AD_COMPANY = "ad_company";

    public final static String TEST_NAME = "test_name";
    public final static String CLICK_TYPE = "click_type";

    /**
     * ECPM is "ecpm" and CPM above is "cpm"; together with ECPM_LEVEL they are three separate
     * keys.
     */
    public final static String ECPM = "ecpm";
    public final static String PRE_REVE = "pre_reve";
    /**
     * RESPONSE_TIME is "resp_time", while REP_TIME above is "rep_time"; they are different keys.
     */
    public final static String RESPONSE_TIME = "resp_time";
    public final static String VIDEO = "video";

    public final static String CHEATING_CHECK_FILES = "cheating_check_files";
    public final static String CHEATING_USER_STATUS = "cheating_user_status";

    public final static String INIT_SUCCESS = "init_success";
    public final static String CONFIG_SUCCESS = "config_success";
    public final static String WF_SORT = "wf_sort";
    /**
     * The wf_ values and AD_WF_ERROR share the wf prefix, and DSP is the plain "dsp" while AD_DSP
     * is "ad_dsp".
     */
    public final static String WF_SWITCH = "wf_switch";
    public final static String AD_WF_ERROR = "ad_wf_error";
    public final static String DSP_UNIT_ID = "dsp_unit_id";
    public final static String DSP = "dsp";
}
