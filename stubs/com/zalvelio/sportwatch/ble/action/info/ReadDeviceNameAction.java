package com.zalvelio.sportwatch.ble.action.info;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's ReadDeviceNameAction (absent; see BleAction): keeps its arguments.
 */
public class ReadDeviceNameAction extends BleAction {
    public ReadDeviceNameAction() {
        super("ReadDeviceNameAction");
    }
}
