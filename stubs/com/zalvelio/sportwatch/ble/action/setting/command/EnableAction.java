package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's EnableAction (absent; see BleAction): keeps its arguments.
 */
public class EnableAction extends BleAction {
    private EnableAction(Object... args) {
        super("EnableAction", args);
    }

    public static EnableAction create(boolean enable, String command, String reply) {
        return new EnableAction(enable, command, reply);
    }
}
