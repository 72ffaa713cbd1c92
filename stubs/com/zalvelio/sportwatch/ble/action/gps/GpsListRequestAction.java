package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's GpsListRequestAction (absent; see BleAction): keeps its arguments.
 */
public class GpsListRequestAction extends BleAction {
    private GpsListRequestAction(Object... args) {
        super("GpsListRequestAction", args);
    }

    public static GpsListRequestAction create() {
        return new GpsListRequestAction();
    }
}
