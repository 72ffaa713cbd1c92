/*
 * Pairs a wear-check result with a sport-mode device status. Both start as null and are set
 * separately, so a reader must handle either one being unset.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.ECheckWear;
import com.evmero.protocol.model.enums.ESportModelStateStauts;

public class SportModelStateData {
    private ECheckWear checkWear;
    private ESportModelStateStauts status;

    public SportModelStateData() {
    }

    public ECheckWear getCheckWear() {
        return checkWear;
    }

    public void setCheckWear(ECheckWear checkWear) {
        this.checkWear = checkWear;
    }

    public ESportModelStateStauts getStatus() {
        return status;
    }

    public void setStatus(ESportModelStateStauts status) {
        this.status = status;
    }

    /**
     * A null field prints as the word null rather than failing.
     */
    @Override
    public String toString() {
        return "SportModelStateData{" +
                "checkWear=" + checkWear +
                ", status=" + status +
                '}';
    }
}
