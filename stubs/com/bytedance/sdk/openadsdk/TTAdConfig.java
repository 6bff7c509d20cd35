/* Stand-in for Pangle's TTAdConfig (vendor AAR); only the members this project calls. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    String appId;
    boolean supportMultiProcess;
    boolean debug;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
