/*
 * Fans each event out, in registration order, to every ReportEngine registered on a single eagerly
 * created instance, and separately forwards core events to one static CoreReportEngine.
 */
package com.ixnovio.adx.sdk.tracker;

import com.ixnovio.adx.sdk.ReportEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportHandler {

    public static CoreReportEngine coreDataEngine;

    private List<ReportEngine> reportEngines;
    private static final ReportHandler instance = new ReportHandler();

    private ReportHandler() {}

    public static ReportHandler getInstance() {
        return instance;
    }

    /**
     * Does nothing until coreDataEngine is assigned.
     */
    public static void onCoreEvent(String eventKey, Map<String, String> params) {
        if (coreDataEngine != null) {
            coreDataEngine.onEvent(eventKey, params);
        }
    }

    public static void onEvent(String eventKey, Map<String, String> params) {
        if (instance != null && instance.reportEngines != null) {
            for (int i=0; i<instance.reportEngines.size(); i++) {
                // Each engine call is wrapped separately, so an exception in one engine is printed
                // and the rest still receive the event.
                try {
                    instance.reportEngines.get(i).onEvent(eventKey, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void register(ReportEngine reportEngine) {
        if (instance != null) {
            // The list is created on first registration; registering the same engine twice makes
            // it receive each event twice.
            if (instance.reportEngines == null) {
                instance.reportEngines = new ArrayList<>();
            }
            instance.reportEngines.add(reportEngine);
        }
    }
}
