/*
 * Mutable holder for blood-pressure settings: a BPStatus, an EBPDetectModel, the sbp and dbp ints,
 * an adjust count and a dbpCaliState flag. The four-argument constructor fills only the first
 * four. adjustCount and dbpCaliState keep the Java defaults 0 and false until their own setters
 * run.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EBPDetectModel;
import com.evmero.protocol.operate.BPModelOprate.BPStatus;

public class BpSettingData {
    private BPStatus status;
    private EBPDetectModel detectModel;
    private int sbp;
    private int dbp;
    /**
     * Set by neither constructor, so it stays 0 unless setAdjustCount is called.
     */
    private int adjustCount;
    private boolean dbpCaliState;

    public BpSettingData() {
    }

    /**
     * Leaves adjustCount at 0 and dbpCaliState at false. For example, new BpSettingData(s, m, 120,
     * 80) gives a toString with sbp=120, dbp=80, adjustCount=0 and dbpCaliState=false.
     */
    public BpSettingData(BPStatus status, EBPDetectModel detectModel, int sbp, int dbp) {
        this.status = status;
        this.detectModel = detectModel;
        this.sbp = sbp;
        this.dbp = dbp;
    }

    public BPStatus getStatus() {
        return status;
    }

    public void setStatus(BPStatus status) {
        this.status = status;
    }

    public EBPDetectModel getDetectModel() {
        return detectModel;
    }

    public void setDetectModel(EBPDetectModel detectModel) {
        this.detectModel = detectModel;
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

    @Override
    public String toString() {
        return "BpSettingData{" +
                "status=" + status +
                ", detectModel=" + detectModel +
                ", sbp=" + sbp +
                ", dbp=" + dbp +
                ", adjustCount=" + adjustCount +
                ", dbpCaliState=" + dbpCaliState +
                '}';
    }
}
