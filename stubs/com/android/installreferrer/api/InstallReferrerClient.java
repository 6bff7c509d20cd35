/*
 * Stand-in for the Play Install Referrer client (served only from Google's repository). Not the
 * vendor's code: only the members this project calls. It connects with OK on the main thread and
 * answers the referrer given by the system property "install.referrer" (empty without it).
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class InstallReferrerClient {

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract ReferrerDetails getInstallReferrer();

    public abstract void endConnection();

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_DISCONNECTED = -1;
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient() {
                private boolean connected;

                @Override
                public void startConnection(InstallReferrerStateListener listener) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        connected = true;
                        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
                    });
                }

                @Override
                public ReferrerDetails getInstallReferrer() {
                    if (!connected) {
                        throw new IllegalStateException("not connected");
                    }
                    return new ReferrerDetails(System.getProperty("install.referrer", ""));
                }

                @Override
                public void endConnection() {
                    connected = false;
                }
            };
        }
    }
}
