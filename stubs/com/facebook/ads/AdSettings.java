/* Stand-in for Facebook Audience Network's settings (vendor AAR); only the member this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AdSettings {
    public static void turnOnSDKDebugger(Context context) {
        Log.d("AudienceNetwork", "SDK debugger on");
    }
}
