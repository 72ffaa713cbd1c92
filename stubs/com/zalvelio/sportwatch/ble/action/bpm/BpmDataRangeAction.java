/*
 * In this stub, create only keeps the name and both ranges.
 */
package com.zalvelio.sportwatch.ble.action.bpm;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's BpmDataRangeAction (absent; see BleAction): keeps its arguments.
 */
public class BpmDataRangeAction extends BleAction {
    private BpmDataRangeAction(Object... args) {
        super("BpmDataRangeAction", args);
    }

    public static BpmDataRangeAction create(com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder name, com.zalvelio.sportwatch.ble.action.bpm.entity.TimeRange range, com.zalvelio.sportwatch.ble.action.bpm.entity.TimeRange range2) {
        return new BpmDataRangeAction(name, range, range2);
    }
}
