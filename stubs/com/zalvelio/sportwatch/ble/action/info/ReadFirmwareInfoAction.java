package com.zalvelio.sportwatch.ble.action.info;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's ReadFirmwareInfoAction (absent; see BleAction): keeps its arguments.
 */
public class ReadFirmwareInfoAction extends BleAction {
    public ReadFirmwareInfoAction() {
        super("ReadFirmwareInfoAction");
    }
}
