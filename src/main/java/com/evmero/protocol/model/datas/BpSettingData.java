package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EBPDetectModel;
import com.evmero.protocol.operate.BPModelOprate.BPStatus;

public class BpSettingData {
    private BPStatus status;
    private EBPDetectModel arg1;
    private int arg2;
    private int arg3;
    private int adjustCount;
    private boolean dbpCaliState;
    private int sbp;
    private int dbp;
    private EBPDetectModel detectModel;

    public BpSettingData() {
    }

    public BpSettingData(BPStatus status, EBPDetectModel arg1, int arg2, int arg3) {
        this.status = status;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    public BPStatus getStatus() {
        return status;
    }

    public void setStatus(BPStatus status) {
        this.status = status;
    }

    public EBPDetectModel getArg1() {
        return arg1;
    }

    public void setArg1(EBPDetectModel arg1) {
        this.arg1 = arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    public int getArg3() {
        return arg3;
    }

    public void setArg3(int arg3) {
        this.arg3 = arg3;
    }

    public int getAdjustCount() {
        return adjustCount;
    }

    public void setAdjustCount(int adjustCount) {
        this.adjustCount = adjustCount;
    }

    public boolean getDbpCaliState() {
        return dbpCaliState;
    }

    public void setDbpCaliState(boolean dbpCaliState) {
        this.dbpCaliState = dbpCaliState;
    }

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public EBPDetectModel getDetectModel() {
        return detectModel;
    }

    public void setDetectModel(EBPDetectModel detectModel) {
        this.detectModel = detectModel;
    }

    @Override
    public String toString() {
        return "BpSettingData{" +
                "status=" + status +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", arg3=" + arg3 +
                ", adjustCount=" + adjustCount +
                ", dbpCaliState=" + dbpCaliState +
                ", sbp=" + sbp +
                ", dbp=" + dbp +
                ", detectModel=" + detectModel +
                '}';
    }
}
