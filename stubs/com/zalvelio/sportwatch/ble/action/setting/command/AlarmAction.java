package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's AlarmAction (absent; see BleAction): keeps its arguments.
 */
public class AlarmAction extends BleAction {
    private AlarmAction(Object... args) {
        super("AlarmAction", args);
    }

    public static AlarmAction create(boolean hasAlarm, String time) {
        return new AlarmAction(hasAlarm, time);
    }
}
