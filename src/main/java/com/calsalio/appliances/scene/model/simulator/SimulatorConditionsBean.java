/*
 * Serializable holder of a single int conditionId, which reads 0 until set, with a getter and a
 * setter.
 */
package com.calsalio.appliances.scene.model.simulator;

import java.io.Serializable;

/**
 * A condition a simulated product offers.
 */
public class SimulatorConditionsBean implements Serializable {
    private int conditionId;

    public int getConditionId() {
        return conditionId;
    }

    public void setConditionId(int conditionId) {
        this.conditionId = conditionId;
    }

}
