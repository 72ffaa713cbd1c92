package com.zalvelio.sportwatch.ble.action.info;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's ReadWatchTypeAction (absent; see BleAction): keeps its arguments.
 */
public class ReadWatchTypeAction extends BleAction {
    public ReadWatchTypeAction() {
        super("ReadWatchTypeAction");
    }
}
