package com.zalvelio.sportwatch.ble.action.step;

import com.zalvelio.sportwatch.ble.action.BleAction;

/**
 * Stand-in for the sport-watch SDK's StepSummaryListAction (absent; see BleAction): keeps its arguments.
 */
public class StepSummaryListAction extends BleAction {
    private StepSummaryListAction(Object... args) {
        super("StepSummaryListAction", args);
    }

    public static StepSummaryListAction create(boolean unread) {
        return new StepSummaryListAction(unread);
    }
}
