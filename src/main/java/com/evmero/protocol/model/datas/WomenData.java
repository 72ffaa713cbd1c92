/*
 * Carries two OperateStatus values for a women operation, status and operateStatus, and each is
 * set independently.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.operate.WomenOperater.OperateStatus;

public class WomenData {
    private OperateStatus status;
    private OperateStatus operateStatus;

    public WomenData() {
    }

    /**
     * Fills only status; operateStatus stays null until its setter runs, and toString then prints
     * it as null.
     */
    public WomenData(OperateStatus status) {
        this.status = status;
    }

    public OperateStatus getStatus() {
        return status;
    }

    public void setStatus(OperateStatus status) {
        this.status = status;
    }

    public OperateStatus getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(OperateStatus operateStatus) {
        this.operateStatus = operateStatus;
    }

    @Override
    public String toString() {
        return "WomenData{" +
                "status=" + status +
                ", operateStatus=" + operateStatus +
                '}';
    }
}
