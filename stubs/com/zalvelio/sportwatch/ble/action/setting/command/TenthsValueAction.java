package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's TenthsValueAction (absent; see BleAction): keeps its arguments.
 */
public class TenthsValueAction extends BleAction {
    private TenthsValueAction(Object... args) {
        super("TenthsValueAction", args);
    }

    public static TenthsValueAction create(boolean hasTenths, short value) {
        return new TenthsValueAction(hasTenths, value);
    }
}
