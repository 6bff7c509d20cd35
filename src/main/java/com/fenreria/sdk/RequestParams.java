/*
 * Builds the parameter set for one request, to a URL whose host DomainMapper may replace. The
 * constructor fills in device, OS, SDK and app fields. Callers add more with chained addParam
 * calls, then read the set as a string map or a JsonObject. Values are kept in a HashMap, so
 * adding a key again replaces its value, including preset keys, and iteration order is
 * unspecified.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.fenreria.sdk.core.ContextProvider;
import com.fenreria.sdk.core.DeviceIdUtils;
import com.fenreria.sdk.core.DomainMapper;
import com.fenreria.sdk.core.SdkInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * Values may be any Object, including null. Both converters skip nulls, so a key set to null
     * is left out.
     */
    private final Map<String, Object> params = new HashMap<>();
    private final String url;

    public RequestParams(String url) {
        this.url = resolveHost(url);

        addParam("network", NetworkUtils.getNetworkType(ContextProvider.getInstance().getContext()));
        addParam("manufacturer", Build.MANUFACTURER);
        addParam("device_model", Build.MODEL);
        // Milliseconds at construction time, stored as a Long.
        addParam("utc", System.currentTimeMillis());
        // version and app_ver both carry the SDK version, and client and os_ver both carry the OS
        // version.
        addParam("version", SdkInfo.getInstance().sdkVersion);
        addParam("app_ver", SdkInfo.getInstance().sdkVersion);
        addParam("client", SdkInfo.getInstance().osVersion);
        addParam("os_ver", SdkInfo.getInstance().osVersion);
        addParam("flavor", "adflysdk");
        addParam("product", "adflysdk");
        addParam("advertiser_id", SdkInfo.getInstance().advertiserId);
        addParam("platform", "android");
        // When no context is available, uid and appversion are left out.
        Context context = ContextProvider.getInstance().getContext();
        if (context != null) {
            addParam("uid", DeviceIdUtils.getDeviceId(context));
            String appVersion = null;
            // Any failure while reading package info leaves appversion unset and does not stop
            // construction.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = info.versionName;
            } catch (Exception e) {
                // ignore
            }
            if (appVersion != null) {
                addParam("appversion", appVersion);
            }
        }
        if (SdkInfo.getInstance().publisherFlag != null) {
            addParam("publisher_flag", SdkInfo.getInstance().publisherFlag);
        }
        if (SdkInfo.getInstance().countryCode != null) {
            addParam("country_code", SdkInfo.getInstance().countryCode);
        }
    }

    private static String resolveHost(String initUrl) {
        if (initUrl == null)
            return null;

        String host = DomainMapper.getInstance().resolve(initUrl);
        if (host == null)
            return initUrl;

        try {
            URL u = new URL(initUrl);
            return initUrl.replaceFirst(u.getHost(), host);
        } catch (Exception e) {
            e.printStackTrace();
            return initUrl;
        }
    }

    /**
     * Each value becomes its toString(), so a Long 42 gives "42" and a JsonElement gives its JSON
     * text.
     */
    public Map<String, String> toStringMap() {
        Map<String, String> paramMap = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() == null)
                continue;

            paramMap.put(e.getKey(), e.getValue().toString());
        }
        return paramMap;
    }

    public String getUrl() {
        return url;
    }

    public RequestParams addParam(String key, Object val) {
        params.put(key, val);
        return this;
    }

    /**
     * Only String, Character, Boolean, Number and JsonElement values are kept. Values of any other
     * type are dropped silently.
     */
    public JsonObject toJsonObject() {
        JsonObject jsonObj = new JsonObject();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof String) {
                jsonObj.addProperty(e.getKey(), (String) e.getValue());
            } else if (e.getValue() instanceof Character) {
                jsonObj.addProperty(e.getKey(), (Character) e.getValue());
            } else if (e.getValue() instanceof Boolean) {
                jsonObj.addProperty(e.getKey(), (Boolean) e.getValue());
            } else if (e.getValue() instanceof java.lang.Number) {
                jsonObj.addProperty(e.getKey(), (java.lang.Number) e.getValue());
            } else if (e.getValue() instanceof JsonElement) {
                jsonObj.add(e.getKey(), (JsonElement) e.getValue());
            }
        }
        return jsonObj;
    }
}
