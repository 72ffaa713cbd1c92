package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's TimeRangeAction (absent; see BleAction): keeps its arguments.
 */
public class TimeRangeAction extends BleAction {
    private TimeRangeAction(Object... args) {
        super("TimeRangeAction", args);
    }

    public static TimeRangeAction create(boolean isOn, String startTime, String endTime) {
        return new TimeRangeAction(isOn, startTime, endTime);
    }
}
