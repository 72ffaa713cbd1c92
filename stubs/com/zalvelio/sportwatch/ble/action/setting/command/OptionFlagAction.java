package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's OptionFlagAction (absent; see BleAction): keeps its arguments.
 */
public class OptionFlagAction extends BleAction {
    private OptionFlagAction(Object... args) {
        super("OptionFlagAction", args);
    }

    public static OptionFlagAction create(int flag) {
        return new OptionFlagAction(flag);
    }
}
