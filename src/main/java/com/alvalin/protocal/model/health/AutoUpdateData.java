package com.alvalin.protocal.model.health;

import java.util.Arrays;

/** Step update the watch pushes by itself: day totals, the time, and the latest step values. */
public class AutoUpdateData extends StepsInfo {
    private short[] steps;

    public short[] getSteps() {
        return steps;
    }

    public void setSteps(short[] steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {
        return "AutoUpdateData{" + super.toString() + ", steps=" + Arrays.toString(steps) + '}';
    }
}
