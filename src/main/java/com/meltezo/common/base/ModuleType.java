package com.meltezo.common.base;

/**
 * How a partner product is configured and bound; each type has its Clink bind module
 * (Wi-Fi 156, BLE 158, GSM/4G 159, direct connect 160).
 */
public enum ModuleType {
    WIFI,
    BLE,
    GSM,
    DIRECT
}
