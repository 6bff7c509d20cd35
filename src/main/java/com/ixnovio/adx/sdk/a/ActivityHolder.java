/*
 * Eagerly created singleton holding a weak reference to an Activity, so holding it does not keep
 * the Activity alive. getActivity returns null both when no reference was set and when the
 * Activity has been garbage-collected.
 */
package com.ixnovio.adx.sdk.a;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityHolder {

    private static ActivityHolder instance       = new ActivityHolder();
    /**
     * Public field that callers assign directly; nothing in this class sets it.
     */
    public         WeakReference<Activity> activityRef;


    public static ActivityHolder getInstance() {
        return instance;
    }

    public final Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        } else {
            return null;
        }
    }
}
