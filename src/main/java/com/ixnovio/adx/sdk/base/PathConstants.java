/*
 * Builds the cache-path and provider-authority strings from AppUtil.getAppName on the AdTool
 * context when the class initializes, so that context must exist before these fields are read.
 */
package com.ixnovio.adx.sdk.base;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.util.AppUtil;

public final class PathConstants {
    /**
     * A compile-time constant, so reading it is inlined and does not run the lookups below.
     */
    public static final String SDK_ID = "275";
    //私有内存卡子目录
    public static final String CACHE_DIR = "/sdcard/Android/data/" + AppUtil.getAppName(AdTool.getAdTool().getContext()) + "/files/App_Cache";
    //provider
    public static final String PROVIDER_AUTHORITY = String.format("%1$s.ADXProvider", AppUtil.getAppName(AdTool.getAdTool().getContext()));
    //私有数据目录
    private static final String DATA_DIR = "/data/data/" + AppUtil.getAppName(AdTool.getAdTool().getContext());
}
