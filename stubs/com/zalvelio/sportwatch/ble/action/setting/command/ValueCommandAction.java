package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's ValueCommandAction (absent; see BleAction): keeps its arguments.
 */
public class ValueCommandAction extends BleAction {
    private ValueCommandAction(Object... args) {
        super("ValueCommandAction", args);
    }

    public static ValueCommandAction create(String command, int value, String reply) {
        return new ValueCommandAction(command, value, reply);
    }
}
