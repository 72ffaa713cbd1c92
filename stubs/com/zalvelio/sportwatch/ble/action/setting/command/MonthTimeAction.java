package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's MonthTimeAction (absent; see BleAction): keeps its arguments.
 */
public class MonthTimeAction extends BleAction {
    private MonthTimeAction(Object... args) {
        super("MonthTimeAction", args);
    }

    public static MonthTimeAction create(boolean hasMonth, String time) {
        return new MonthTimeAction(hasMonth, time);
    }
}
