package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's TimeHhmmAction (absent; see BleAction): keeps its arguments.
 */
public class TimeHhmmAction extends BleAction {
    private TimeHhmmAction(Object... args) {
        super("TimeHhmmAction", args);
    }

    public static TimeHhmmAction create(boolean hasTime, String time) {
        return new TimeHhmmAction(hasTime, time);
    }
}
