package com.evmero.protocol.model.datas;

import com.evmero.protocol.operate.WomenOperater.OperateStatus;

public class WomenData {
    private OperateStatus arg0;
    private OperateStatus operateStatus;

    public WomenData() {
    }

    public WomenData(OperateStatus arg0) {
        this.arg0 = arg0;
    }

    public OperateStatus getArg0() {
        return arg0;
    }

    public void setArg0(OperateStatus arg0) {
        this.arg0 = arg0;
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
                "arg0=" + arg0 +
                ", operateStatus=" + operateStatus +
                '}';
    }
}
