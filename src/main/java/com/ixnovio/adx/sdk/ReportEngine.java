/*
 * Single-method sink for named events that carry string key-value parameters.
 */
package com.ixnovio.adx.sdk;

import java.util.Map;

public interface ReportEngine {
    void onEvent(String eventName, Map<String, String> params);
}
