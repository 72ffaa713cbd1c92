package com.zalvelio.sportwatch.ble.action.device;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's ReadSettingsAction (absent; see BleAction): keeps its arguments.
 */
public class ReadSettingsAction extends BleAction {
    public ReadSettingsAction() {
        super("ReadSettingsAction");
    }
}
