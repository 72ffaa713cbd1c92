package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's GpsCheckinAction (absent; see BleAction): keeps its arguments.
 */
public class GpsCheckinAction extends BleAction {
    private GpsCheckinAction(Object... args) {
        super("GpsCheckinAction", args);
    }

    public static GpsCheckinAction create(com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsSummaryHolder summary) {
        return new GpsCheckinAction(summary);
    }
}
