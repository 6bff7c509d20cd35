package com.ixnovio.adx.sdk.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.safedk.android.utils.Logger;

public final class BrowserLauncher {

    public static final String[] browserPackages = {"com.android.browser", "org.mozilla.firefox", "com.tencent.mtt", "com.baidu.searchbox", "com.baidu.searchbox.lite", "com.baidu.hao123", "com.UCMobile", "com.qihoo.browser", "com.ijinshan.browser_fast", "sogou.mobile.explorer", "mixiaba.com.Browser"};

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        openInBrowser(context, intent);
    }

    private static void openInBrowser(final Context context, final Intent intent) {
        // Math.random() is in [0,1), so the offset is 0..10 for 11 packages. The modulo wraps:
        // offset 7 with i=5 gives index 1.
        int offset = (int) (Math.random() * browserPackages.length);
        int i = 0;
        // The first installed browser from the offset on, or null.
        String browser = null;
        while (i < browserPackages.length) {
            int next = (i + offset) % browserPackages.length;
            ActivityHolder.getInstance().getActivity();
            if (browser == null && ApkInstaller.checkPackage(browserPackages[next])) {
                browser = browserPackages[next];
            }
            i++;
        }

        // With no browser found no package is set, and the system picks any app that handles
        // ACTION_VIEW for the URL.
        intent.setPackage(browser);
        // NEW_TASK is required when starting an Activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityFromContext(context, intent);
    }

    /**
     * Does nothing for a null intent. If no app handles the intent, startActivity throws
     * ActivityNotFoundException.
     */
    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
