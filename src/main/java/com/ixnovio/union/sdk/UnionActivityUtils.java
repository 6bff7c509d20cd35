/*
 * Tracks the most recently set Activity through a weak reference held in an eagerly created
 * singleton, so the tracker does not keep a finished screen in memory.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class UnionActivityUtils {
    private static UnionActivityUtils sInstance = new UnionActivityUtils();
    private WeakReference<Activity> sCurrentActivityWeakRef;


    public static UnionActivityUtils getInstance() {
        return sInstance;
    }

    public static Activity getValidActivity() {
        Activity currentActivity = UnionActivityUtils.getInstance().getCurrentActivity();
        // Returns null when the reference was cleared, or when the activity is destroyed or
        // finishing.
        if (currentActivity == null || currentActivity.isDestroyed() || currentActivity.isFinishing()) {
            return null;
        }
        return currentActivity;
    }

    public Activity getCurrentActivity() {
        Activity currentActivity = null;
        if (sCurrentActivityWeakRef != null) {
            currentActivity = sCurrentActivityWeakRef.get();
        }
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        // Each call replaces the reference. Passing null makes getCurrentActivity return null.
        sCurrentActivityWeakRef = new WeakReference<>(activity);
    }
}
