package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's GpsLocusAction (absent; see BleAction): keeps its arguments.
 */
public class GpsLocusAction extends BleAction {
    private GpsLocusAction(Object... args) {
        super("GpsLocusAction", args);
    }

    public static GpsLocusAction create(com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsSummaryHolder summary, com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCountDataHolder countData) {
        return new GpsLocusAction(summary, countData);
    }
}
