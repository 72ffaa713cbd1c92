package com.zalvelio.sportwatch.ble.action.device;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's SetValuesAction (absent; see BleAction): keeps its arguments.
 */
public class SetValuesAction extends BleAction {
    private SetValuesAction(Object... args) {
        super("SetValuesAction", args);
    }

    public static SetValuesAction create(int value1, int value2, int value3) {
        return new SetValuesAction(value1, value2, value3);
    }
}
