/*
 * Receives package broadcasts, logs each delivery, and reads the action and package name from the
 * intent; neither value leads to further work, and any exception while reading the intent is
 * swallowed.
 */
package com.ixnovio.union.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class InstalledReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
        Log.d("InstalledReceiver", "UNION安装监听回调");
        try {
            String mAction = paramIntent.getAction();
            Uri mPackageData = paramIntent.getData();
            String mPackageName = null;
            if (mPackageData != null) {
                // For a data URI such as package:com.example.app, the scheme-specific part is the
                // bare package name com.example.app.
                mPackageName = mPackageData.getSchemeSpecificPart();
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(mAction)) {
                // Nothing is done for newly added packages.
            }
        } catch (Exception e) {
            // Ignore
        }
    }

}
