/* Stand-in for the AppLovin SDK settings (vendor AAR); only the members this project calls. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {

    private boolean creativeDebuggerEnabled;

    public AppLovinSdkSettings(Context context) {
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }
}
