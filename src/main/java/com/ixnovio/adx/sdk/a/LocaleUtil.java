/*
 * Reads the country and language of the context's configuration locale, returning "" if anything
 * throws, for example with a null context. getCustomCountry instead asks the host's
 * UnionCustomController, whose base implementation returns null.
 */
package com.ixnovio.adx.sdk.a;

import android.content.Context;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.UnionCustomController;

public final class LocaleUtil {
    public static String getCountry(Context context) {
        try {
            return context.getResources().getConfiguration().locale.getCountry();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage(Context context) {
        try {
            return context.getResources().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCustomCountry() {
        try {
            UnionCustomController controller = AdTool.getAdTool().getUnionCustomController();

            // A null controller throws inside the try and yields "", while a controller that does
            // not override this method yields null, so callers must handle both.
            return controller.getDevAppsCountry();
        } catch (Exception e) {
            return "";
        }
    }
}
