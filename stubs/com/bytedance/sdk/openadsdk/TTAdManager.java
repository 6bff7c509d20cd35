/* Stand-in for Pangle's TTAdManager (vendor AAR). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
