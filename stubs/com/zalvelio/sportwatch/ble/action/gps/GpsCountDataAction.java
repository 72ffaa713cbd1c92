package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's GpsCountDataAction (absent; see BleAction): keeps its arguments.
 */
public class GpsCountDataAction extends BleAction {
    private GpsCountDataAction(Object... args) {
        super("GpsCountDataAction", args);
    }

    public static GpsCountDataAction create(com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsSummaryHolder summary, boolean fastMode) {
        return new GpsCountDataAction(summary, fastMode);
    }
}
