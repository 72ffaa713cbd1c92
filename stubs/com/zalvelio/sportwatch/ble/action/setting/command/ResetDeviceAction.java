package com.zalvelio.sportwatch.ble.action.setting.command;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's ResetDeviceAction (absent; see BleAction): keeps its arguments.
 */
public class ResetDeviceAction extends BleAction {
    public ResetDeviceAction() {
        super("ResetDeviceAction");
    }
}
