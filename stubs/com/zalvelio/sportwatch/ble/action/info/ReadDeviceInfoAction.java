package com.zalvelio.sportwatch.ble.action.info;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's ReadDeviceInfoAction (absent; see BleAction): keeps its arguments.
 */
public class ReadDeviceInfoAction extends BleAction {
    public ReadDeviceInfoAction() {
        super("ReadDeviceInfoAction");
    }
}
