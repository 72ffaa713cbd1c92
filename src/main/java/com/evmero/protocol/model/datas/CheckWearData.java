/*
 * Mutable wrapper around one ECheckWear state; the field is null until setCheckWearState runs, and
 * toString then shows checkWearState=null.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.ECheckWear;

public class CheckWearData {
    private ECheckWear checkWearState;

    public CheckWearData() {
    }

    public ECheckWear getCheckWearState() {
        return checkWearState;
    }

    public void setCheckWearState(ECheckWear checkWearState) {
        this.checkWearState = checkWearState;
    }

    @Override
    public String toString() {
        return "CheckWearData{" +
                "checkWearState=" + checkWearState +
                '}';
    }
}
