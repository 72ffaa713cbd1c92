package com.zalvelio.sportwatch.ble.action.bpm;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's BpmNameListAction (absent; see BleAction): keeps its arguments.
 */
public class BpmNameListAction extends BleAction {
    private BpmNameListAction(Object... args) {
        super("BpmNameListAction", args);
    }

    public static BpmNameListAction create() {
        return new BpmNameListAction();
    }
}
