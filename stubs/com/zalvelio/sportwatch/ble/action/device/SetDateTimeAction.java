package com.zalvelio.sportwatch.ble.action.device;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's SetDateTimeAction (absent; see BleAction): keeps its arguments.
 */
public class SetDateTimeAction extends BleAction {
    private SetDateTimeAction(Object... args) {
        super("SetDateTimeAction", args);
    }

    public static SetDateTimeAction create(short year, int month, int day, int hour, int minute, int second, short zone, boolean isSwitchZone, boolean isLatitudeNorth) {
        return new SetDateTimeAction(year, month, day, hour, minute, second, zone, isSwitchZone, isLatitudeNorth);
    }
}
