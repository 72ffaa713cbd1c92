/*
 * Mutable pair of an int screenStyle and an EScreenStyle operateStatus, filled only through
 * setters.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EScreenStyle;

public class ScreenStyleData {
    /**
     * The enum type is carried by operateStatus, not here; screenStyle is a bare int with no range
     * check.
     */
    private int screenStyle;
    private EScreenStyle operateStatus;

    /**
     * screenStyle starts at 0 and operateStatus null.
     */
    public ScreenStyleData() {
    }

    public int getScreenStyle() {
        return screenStyle;
    }

    public void setScreenStyle(int screenStyle) {
        this.screenStyle = screenStyle;
    }

    public EScreenStyle getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(EScreenStyle operateStatus) {
        this.operateStatus = operateStatus;
    }

    @Override
    public String toString() {
        return "ScreenStyleData{" +
                "screenStyle=" + screenStyle +
                ", operateStatus=" + operateStatus +
                '}';
    }
}
