package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's RawCommandAction (absent; see BleAction): keeps its arguments.
 */
public class RawCommandAction extends BleAction {
    private RawCommandAction(Object... args) {
        super("RawCommandAction", args);
    }

    public static RawCommandAction create(String command) {
        return new RawCommandAction(command);
    }
}
