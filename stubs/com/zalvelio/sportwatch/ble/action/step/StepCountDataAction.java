package com.zalvelio.sportwatch.ble.action.step;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's StepCountDataAction (absent; see BleAction): keeps its arguments.
 */
public class StepCountDataAction extends BleAction {
    private StepCountDataAction(Object... args) {
        super("StepCountDataAction", args);
    }

    public static StepCountDataAction create(com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder summary, boolean fastMode) {
        return new StepCountDataAction(summary, fastMode);
    }
}
