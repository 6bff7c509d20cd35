/*
 * Display helpers that report whether the device defines a built-in display cutout and return the
 * screen width and height in pixels.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * True only when the framework string resource config_mainBuiltInDisplayCutout exists and is
     * non-empty. A missing resource or any exception gives false. It reads device configuration,
     * not the current window's insets.
     */
    public static boolean hasDisplayCutout(Context context) {
        boolean ret = false;
        try {
            Resources res = context.getResources();
            int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (id > 0) {
                spec = res.getString(id);
            }
            if (spec != null && !TextUtils.isEmpty(spec)) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取屏幕的宽度和高度，API 17 及以上取设备的原始物理尺寸。
     */
    public static int[] getScreenSize(Context context) {
        // Index 0 holds the width and index 1 the height. getMetrics gives the area available to
        // apps, which may exclude system bars. On API 17 and above, getRealSize replaces it with
        // the full display size.
        int[] size = new int[2];

        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display defaultDisplay = windowManager.getDefaultDisplay();

        final DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);

        int realWidth = 0, realHeight = 0;

        realWidth = outMetrics.widthPixels;
        realHeight = outMetrics.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            /*
             * 这个与第一个方法的的区别就在于：这个方法的到的是设备的原始物理尺寸，而方法一不是
             */
            Display realDisplay = windowManager.getDefaultDisplay();

            Point realSize = new Point();

            realDisplay.getRealSize(realSize);

            realWidth = realSize.x;
            realHeight = realSize.y;
        }
        size[0] = realWidth;
        size[1] = realHeight;
        return size;
    }
}
