/* Stand-in for AdColony's app options (vendor repository); only the members this project calls. */
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private boolean keepScreenOn;

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        return this;
    }
}
