/*
 * Device online state codes: 1 server online, 2 offline, 3 UDP online. The description argument is
 * not stored.
 */
package com.calsalio.device.logic.control.manager;

/**
 * @Description: App 对设备离在线状态定义
 */
public enum DeviceStatusEnum {
    /**
     * 在线(大循环)
     */
    SERVER_ONLINE(1, "当前大循环在线") ,
    /**
     * 离线
     */
    OFFLINE(2, "设备离线"),
    /**
     * 在线(小循环)
     */
    UDP_ONLINE(3, "当前小循环在线");
    private int status;
    private DeviceStatusEnum(int status, String desc) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }
}
