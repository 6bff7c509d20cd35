/*
 * Holds constants derived from the build and from the host package name. The package name is read
 * through AdTool's context when the class initializes, so AdTool needs a context before any field
 * here is read.
 */
package com.ixnovio.adx.sdk.base;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.BuildConfig;
import com.ixnovio.adx.sdk.a.ApkInstaller;

public final class AdPaths {
	public static final String versionCode = BuildConfig.VERSION_CODE;
	public static final String cacheDir = "/sdcard/Android/data/" 
			+ ApkInstaller.getPackageName(AdTool.getAdTool().getContext())+"/files/App_Cache";
	public static final String authority = String.format("%1$s.ADXProvider", ApkInstaller.getPackageName(AdTool.getAdTool().getContext()));

	static {
		String dataDir = "/data/data/" + ApkInstaller.getPackageName(AdTool.getAdTool().getContext());
	}

}
