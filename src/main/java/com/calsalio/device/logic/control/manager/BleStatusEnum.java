/*
 * Each of the three states carries a numeric code, 1 to 3 in declaration order, which getStatus
 * returns.
 */
package com.calsalio.device.logic.control.manager;

/**
 * Function: 蓝牙设备业务层状态枚举。
 */

public enum BleStatusEnum {

    ONLINE(1, "在线"),
    OFFLINE(2, "设备离线"),
    RECONNECT(3, "设备重连中");

    private int status;


    BleStatusEnum(int status, String msg) {
        this.status = status;

    }

    public int getStatus() {
        return this.status;
    }
}
