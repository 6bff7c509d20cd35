/* Stand-in for Vungle 6's settings (vendor repository); only the members this project calls. */
package com.vungle.warren;

public class VungleSettings {

    private boolean androidIdOptOut;

    public static class Builder {
        private final VungleSettings settings = new VungleSettings();

        public Builder setAndroidIdOptOut(boolean optOut) {
            settings.androidIdOptOut = optOut;
            return this;
        }

        public VungleSettings build() {
            return settings;
        }
    }
}
