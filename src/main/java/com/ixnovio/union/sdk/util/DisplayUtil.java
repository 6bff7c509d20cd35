/*
 * Converts between dp and pixels using the display density and reads the screen size in pixels or
 * dp; the pixel-size methods read through the application context.
 */
package com.ixnovio.union.sdk.util;

import android.content.Context;

public final class DisplayUtil {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) ((density * dp) + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        if (density <= 0.0f) {
            density = 1.0f;
        }
        // Here the 0.5 is added but nothing is truncated, so 1080px at density 2.75 returns about
        // 393.23 rather than 393.
        return (widthPixels / density) + 0.5f;
    }

    public static int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0.0f) {
            density = 1.0f;
        }
        return (int) ((px / density) + 0.5f);
    }
}
