package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's HeartRateRangeAction (absent; see BleAction): keeps its arguments.
 */
public class HeartRateRangeAction extends BleAction {
    private HeartRateRangeAction(Object... args) {
        super("HeartRateRangeAction", args);
    }

    public static HeartRateRangeAction create(boolean hasRange, int lowLimit, int highLimit) {
        return new HeartRateRangeAction(hasRange, lowLimit, highLimit);
    }
}
