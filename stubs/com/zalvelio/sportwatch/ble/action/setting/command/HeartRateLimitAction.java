package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's HeartRateLimitAction (absent; see BleAction): keeps its arguments.
 */
public class HeartRateLimitAction extends BleAction {
    private HeartRateLimitAction(Object... args) {
        super("HeartRateLimitAction", args);
    }

    public static HeartRateLimitAction create(boolean hasLimit, int lowLimit, int highLimit) {
        return new HeartRateLimitAction(hasLimit, lowLimit, highLimit);
    }
}
