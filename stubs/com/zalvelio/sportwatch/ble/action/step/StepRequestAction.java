package com.zalvelio.sportwatch.ble.action.step;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's StepRequestAction (absent; see BleAction): keeps its arguments.
 */
public class StepRequestAction extends BleAction {
    private StepRequestAction(Object... args) {
        super("StepRequestAction", args);
    }

    public static StepRequestAction create() {
        return new StepRequestAction();
    }
}
