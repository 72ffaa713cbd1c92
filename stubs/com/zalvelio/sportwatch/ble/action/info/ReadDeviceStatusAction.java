package com.zalvelio.sportwatch.ble.action.info;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's ReadDeviceStatusAction (absent; see BleAction): keeps its arguments.
 */
public class ReadDeviceStatusAction extends BleAction {
    public ReadDeviceStatusAction() {
        super("ReadDeviceStatusAction");
    }
}
