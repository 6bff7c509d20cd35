/*
 * Fetches install referrer details from the Play Install Referrer service and reports them as a
 * core event. A singleton holds the client, a ready flag and a retry count. RetryTimer calls
 * reportReferrerInfo again while the flag is false. A successful read marks google_connected in
 * FlagStore, ends the connection and cancels retryTimer if one is set.
 */
package com.ixnovio.union.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.ixnovio.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.Map;

public final class InstallReferrerReporter {
    public CountDownTimer retryTimer;
    /**
     * Set as soon as the service answers OK and before the details are read, so later retries stop
     * even if reading the details throws.
     */
    boolean referrerReady;
    /**
     * RetryTimer raises this before each retry; the guard in reportReferrerInfo reads it.
     */
    int retryCount;
    private InstallReferrerClient referrerClient;
    private static final InstallReferrerReporter instance = new InstallReferrerReporter();

    public static InstallReferrerReporter getInstance() {
        return instance;
    }

    private InstallReferrerReporter() {
    }

    public final void reportReferrerInfo(final Context context) {
        try {
            // With retryCount at 3 or more, or the details already read, the call does nothing;
            // counts 0 to 2 still start a connection.
            if (retryCount>2||referrerReady) {
                return;
            }
            if (referrerClient == null) {
                referrerClient = InstallReferrerClient.newBuilder(context).build();
            }
            referrerClient.startConnection(new InstallReferrerStateListener() {
                public final void onInstallReferrerSetupFinished(int responseCode) {
                    Log.d("KeyBehaviorReport", "onInstallReferrerSetupFinished responseCode:"+responseCode);
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            referrerReady = true;
                            try {
                                // Initializes the FlagStore preferences, which setFlag needs
                                // before it can write.
                                FlagStore.getInstance(context);
                                FlagStore.setFlag("google_connected");
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                String referrerUrl = response.getInstallReferrer();
                                long referrerClickTime = response.getReferrerClickTimestampSeconds();
                                long appInstallTime = response.getInstallBeginTimestampSeconds();
                                boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                                Map<String, String> mParams = new HashMap();
                                mParams.put("referrerUrl", referrerUrl);
                                mParams.put("referrerClickTime", String.valueOf(referrerClickTime));
                                mParams.put("appInstallTime", String.valueOf(appInstallTime));
                                mParams.put("instantExperienceLaunched", String.valueOf(instantExperienceLaunched));
                                mParams.put("installVersion", response.getInstallVersion());
                                mParams.put("appInstallServerTime", "" + response.getInstallBeginTimestampServerSeconds());
                                mParams.put("referrerClickServerTime", "" + response.getReferrerClickTimestampServerSeconds());
                                // Sends the referrer URL, client and server timestamps in seconds,
                                // the install version and the instant flag; numbers go out as
                                // decimal strings.
                                ReportHandler.onCoreEvent("get_referrer", mParams);
                                Log.d("KeyBehaviorReport", "referrerUrl:" + referrerUrl
                                        + "referrerClickTime:" + referrerClickTime
                                        + "appInstallTime:" + appInstallTime
                                        + "instantExperienceLaunched:" + instantExperienceLaunched);
                                referrerClient.endConnection();
                                if (retryTimer != null) retryTimer.cancel();
                            } catch (Exception e) {
                                //异常捕获
                                referrerClient.endConnection();
                            }
                            break;
                    }
                    // Code 0 is InstallReferrerResponse.OK, so any other code closes and drops the
                    // client and is then reported with its number as google_connect_code.
                    if (responseCode != 0) {
                        // A closed client can't connect again, so a retry builds a new one.
                        referrerClient.endConnection();
                        referrerClient = null;
                        Map<String, String> map = new HashMap();
                        map.put("responseCode", String.valueOf(responseCode));
                        ReportHandler.onCoreEvent("google_connect_code", map);
                    }
                }

                public final void onInstallReferrerServiceDisconnected() {
                    // Reports the drop with no parameters; nothing here resets the client or
                    // schedules a retry.
                    ReportHandler.onCoreEvent("google_connect_error", null);
                }
            });

        } catch (Exception e) {
            Log.d("KeyBehaviorReport", "reportReferrerInfo error:"+e.getMessage());
        }
    }
}
