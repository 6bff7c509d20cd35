/*
 * Listens for package broadcasts and, when the action is package-added, passes the package name
 * taken from the intent's data URI to AdxHelper.installFinish.
 */
package com.ixnovio.adx.sdk.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixnovio.adx.sdk.AdxHelper;

public final class InstallReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Missing intent data, or any other exception, is caught and ignored, so the broadcast
        // never fails.
        try {
            String action = intent.getAction();
            Uri data = intent.getData();
            String packageName = data.getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                AdxHelper.installFinish(context, packageName);
            }
        } catch (Exception e) {
        }
    }
}
