package com.ixnovio.union.sdk.packagemonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing data Uri throws inside the try and is swallowed, so onReceive never throws.
        try {
            String action = intent.getAction();
            Uri data = intent.getData();
            String packageName = data.getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                return;
            }
        } catch (Exception e) {
        }
    }
}
