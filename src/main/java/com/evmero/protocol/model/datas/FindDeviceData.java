/*
 * Mutable wrapper around one FDStatus value. It is null until setStatus is called, and toString
 * shows it as status=null in that case.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.operate.FindDeviceOperater.FDStatus;

public class FindDeviceData {
    private FDStatus status;

    public FindDeviceData() {
    }

    public FDStatus getStatus() {
        return status;
    }

    public void setStatus(FDStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FindDeviceData{" +
                "status=" + status +
                '}';
    }
}
