package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's SettingByIdAction (absent; see BleAction): keeps its arguments.
 */
public class SettingByIdAction extends BleAction {
    private SettingByIdAction(Object... args) {
        super("SettingByIdAction", args);
    }

    public static SettingByIdAction create(int id) {
        return new SettingByIdAction(id);
    }
}
