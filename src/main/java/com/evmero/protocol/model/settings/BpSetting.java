/*
 * Holds sbp and dbp ints, an open flag and an EBPDetectModel, each set on its own through setters.
 */
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.EBPDetectModel;

public class BpSetting {
    /**
     * No relation between sbp and dbp is enforced; either may be set larger than the other.
     */
    private int sbp;
    private int dbp;
    private boolean open;
    /**
     * Starts null; EBPDetectModel has no unknown constant, so null is the only unset marker.
     */
    private EBPDetectModel detectModel;

    public BpSetting() {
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

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public EBPDetectModel getDetectModel() {
        return detectModel;
    }

    public void setDetectModel(EBPDetectModel detectModel) {
        this.detectModel = detectModel;
    }

    @Override
    public String toString() {
        return "BpSetting{" +
                "sbp=" + sbp +
                ", dbp=" + dbp +
                ", open=" + open +
                ", detectModel=" + detectModel +
                '}';
    }
}
