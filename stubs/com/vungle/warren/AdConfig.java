/* Stand-in for Vungle 6's play configuration (vendor repository); only the members this project calls. */
package com.vungle.warren;

public class AdConfig {

    private boolean muted;
    private int adOrientation;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAdOrientation(int orientation) {
        this.adOrientation = orientation;
    }
}
