package com.zalvelio.sportwatch.ble.action.bpm;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's BpmDataAction (absent; see BleAction): keeps its arguments.
 */
public class BpmDataAction extends BleAction {
    private BpmDataAction(Object... args) {
        super("BpmDataAction", args);
    }

    public static BpmDataAction create(com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder name) {
        return new BpmDataAction(name);
    }
}
