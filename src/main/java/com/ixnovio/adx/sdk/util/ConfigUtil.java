package com.ixnovio.adx.sdk.util;

/**
 * The SLS endpoint and access keys of the adx log store. The tree holds no keys: these are
 * placeholders, like CoreReportEngine's.
 */
public final class ConfigUtil {

    private static String endpoint;
    private static String accessKeyId;
    private static String accessKeySecret;

    public static void init() {
        if (endpoint == null) {
            endpoint = "us-west-1.log.aliyuncs.com";
            accessKeyId = "YOUR_ACCESS_KEY_ID";
            accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
        }
    }

    public static String getEndpoint() {
        return endpoint;
    }

    public static String getAccessKeyId() {
        return accessKeyId;
    }

    public static String getAccessKeySecret() {
        return accessKeySecret;
    }
}
