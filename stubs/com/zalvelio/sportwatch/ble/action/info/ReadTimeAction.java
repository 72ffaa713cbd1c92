package com.zalvelio.sportwatch.ble.action.info;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's ReadTimeAction (absent; see BleAction): keeps its arguments.
 */
public class ReadTimeAction extends BleAction {
    public ReadTimeAction() {
        super("ReadTimeAction");
    }
}
