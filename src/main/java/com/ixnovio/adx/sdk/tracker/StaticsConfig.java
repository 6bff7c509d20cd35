/*
 * Holds tracker version constants, a debug flag and two annotation types used only as holders of
 * string constants for event parameter names. getEventsArray reads the values of
 * TrackerEventAlteringParams back by reflection.
 */
package com.ixnovio.adx.sdk.tracker;

import java.lang.reflect.Field;

public class StaticsConfig {
    public final static int SDK_VERSION_CODE = 1;
    public final static String SDK_VERSION_NAME = "1.0.0";

    /**
     * Public and mutable, unlike the version constants, so any code can change it at runtime.
     */
    public static boolean DEBUG = true;

    public static String[] getEventsArray() {

        String[] events = null;
        try {
            // The class is found by its binary name, with $ marking the nested type, so moving or
            // renaming either type makes forName throw; the catch then returns null.
            Field[] fs = Class.forName("com.ixnovio.adx.sdk.tracker.StaticsConfig$TrackerEventAlteringParams").getDeclaredFields();
            events = new String[fs.length];
            // Fields declared in an annotation type are implicitly public and static, so get(null)
            // reads them without an instance; the 13 constants give a 13-element array, in
            // whatever order getDeclaredFields returns.
            for (int i = 0; i < fs.length; i++) {
                events[i] = fs[i].get(null).toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    /**
     * track hardcode the params that always be included in any events
     */
    public @interface TrackerEventHardCodeParams {
        /**
         * Keys such as report_id, lat, lon and oaid match the literal keys LiquidReportEngine
         * writes, though that class uses its own strings rather than these constants.
         */
        String REPORT_ID = "report_id";

        String EVENT_NAME = "event_name";
        String EVENTS_ARRAY_KEY = "events";
        String PHONE_MODEL = "phone_model";
        String PHONE_BRAND = "phone_brand";
        String PHONE_MANUFACTURER = "phone_manufacturer";
        String MODE = "mode";
        String EVENT_ID = "event_id";
        String VERSION_NAME = "version_name";
        String CHANNEL_NAME = "channel_name";
        String SYSTEM_VERSION = "system_version";
        String OPERATOR = "operator";
        String MAC_ADDR = "mac_addr";
        String DEVICE_SERIAL = "device_serial";
        String NETWORK = "network";
        String DEVICE_ID = "device_id";
        String IS_TEST = "is_test";
        String CPU_INFO = "cpu_info";
        String CPU_CORE_NUM = "cpu_core_num";
        String TOTAL_RAM = "total_ram";
        String DISPLAY_METRICS = "display_metrics";
        String TOTAL_CAPACITY = "total_capacity";
        String REMAIN_CAPACITY = "remain_capacity";
        String APPBOX_USE_CAPACITY = "appbox_use_capacity";
        String WIFI_MAC_ADDR = "wifi_mac_addr";
        String IMEI = "imei";
        String REALIMEI = "real_imei";
        String ANDROID_ID = "android_id";
        String TIMESTAMP = "timestamp";
        String SESSION_ID = "session_id";
        String ACT_PAGE = "act_page";
        String REFER = "refer";
        String MEID = "meid";
        String LAT="lat";
        String LON="lon";
        String GEO_ACCURACY="geo_accuracy";
        String GEO_TIME="geo_time";
        String SYSTEM_TIME = "system_time";
        String OAID = "oaid";

    }

    /**
     * getEventsArray returns these values, so adding a constant here adds it to that array.
     */
    public @interface TrackerEventAlteringParams {
        String EVENT_NAME = "event_name";
        String PACKAGE_NAME = "package_name";

        String TG_I = "tg_i";
        String TG_STA = "tg_sta";
        String TG_ID = "tg_id";

        String ACT_PAGE = "act_page";
        String ACT_ITEM = "act_item";
        String ACT_ITEMINDEX = "act_itemindex";
        String TO_PAGE = "to_page";
        String TO_MODULE = "to_module";
        String ACT_MODULE = "act_module";
        String REFER = "refer";
        String INSIDE_INSTALL = "inside_install";
    }

}
