package org.cocos2dx.javascript.box.utils;

/**
 * The app's SDK keys. The tree holds none of them, so each is empty, and an SDK with an empty key
 * is not started.
 */
public class AppConfig {

    /** The AppsFlyer key. */
    public static String getAppSecret() {
        return "";
    }

    /** The Vungle app id. */
    public static String getProjectId() {
        return "";
    }

    /** The Pangle app id. */
    public static String getEmptyValue() {
        return "";
    }
}
