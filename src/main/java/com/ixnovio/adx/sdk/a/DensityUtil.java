/*
 * Converts a fixed 60 dp to pixels, with +0.5f rounding to the nearest integer: density 1.33 gives
 * 79.8, plus 0.5 is 80.3, which truncates to 80.
 */
package com.ixnovio.adx.sdk.a;

import android.content.Context;

public final class DensityUtil {

    public static int dpToPx(Context context) {
        return (int) ((60.0f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
