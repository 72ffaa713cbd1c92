package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's SwitchFlagAction (absent; see BleAction): keeps its arguments.
 */
public class SwitchFlagAction extends BleAction {
    private SwitchFlagAction(Object... args) {
        super("SwitchFlagAction", args);
    }

    public static SwitchFlagAction create(boolean is24, boolean timeFormatChanged) {
        return new SwitchFlagAction(is24, timeFormatChanged);
    }
}
