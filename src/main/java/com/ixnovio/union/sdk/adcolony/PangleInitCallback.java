/*
 * Marks Pangle as ready for splash loading by setting PangleSplashAdapter's shared static
 * sdkInitialized flag when initialization succeeds, and logs the result either way.
 */
package com.ixnovio.union.sdk.adcolony;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public final class PangleInitCallback implements TTAdSdk.InitCallback {
    @Override
    public void success() {
        PangleSplashAdapter.sdkInitialized = true;

        Log.d("UAD_LOG", "Pangle初始化成功" +
                " sInit=" +PangleSplashAdapter.sdkInitialized);
    }

    @Override
    public void fail(int code, String msg) {

        Log.d("UAD_LOG", "Pangle初始化失败：" + "code=" + code + "msg=" + msg);
    }
}
