package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's GpsSummaryListAction (absent; see BleAction): keeps its arguments.
 */
public class GpsSummaryListAction extends BleAction {
    private GpsSummaryListAction(Object... args) {
        super("GpsSummaryListAction", args);
    }

    public static GpsSummaryListAction create() {
        return new GpsSummaryListAction();
    }
}
