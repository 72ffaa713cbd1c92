package com.zalvelio.sportwatch.ble.action.step;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's StepCheckinAction (absent; see BleAction): keeps its arguments.
 */
public class StepCheckinAction extends BleAction {
    private StepCheckinAction(Object... args) {
        super("StepCheckinAction", args);
    }

    public static StepCheckinAction create(com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder summary) {
        return new StepCheckinAction(summary);
    }
}
