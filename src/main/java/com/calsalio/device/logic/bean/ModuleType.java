/*
 * Lists the communication module kinds, each paired with a fixed integer code from 1 to 5 that
 * getType returns.
 */
package com.calsalio.device.logic.bean;

/**
 * 模块类型
 *
 * @ClassName ModuleType
 */
public enum ModuleType {
    WIFI(1),BLE(2),AUDIO(3),GSM(4),INFRARED(5);
    private int type;

    ModuleType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
