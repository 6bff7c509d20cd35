package com.ixnovio.adx.sdk.tracker.util;

import java.util.UUID;

/**
 * One session id per process; a fresh id for every report.
 */
public final class SessionUtil {

    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String getSessionId() {
        return SESSION_ID;
    }

    public static String getReportId() {
        return UUID.randomUUID().toString();
    }
}
