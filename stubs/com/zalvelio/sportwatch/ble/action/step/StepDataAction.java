package com.zalvelio.sportwatch.ble.action.step;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's StepDataAction (absent; see BleAction): keeps its arguments.
 */
public class StepDataAction extends BleAction {
    private StepDataAction(Object... args) {
        super("StepDataAction", args);
    }

    public static StepDataAction create(com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder summary, boolean sleepSupport) {
        return new StepDataAction(summary, sleepSupport);
    }
}
