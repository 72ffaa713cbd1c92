/*
 * Holds the GATT identifiers for the device: a custom service with separate write and notify
 * characteristics, and the standard device information and battery services. It also holds the
 * advertised name prefix. The battery UUIDs are parsed UUID objects, while the rest stay as
 * strings.
 */
package com.calsalio.addw.ble

import java.util.UUID

object BleDataUtil {
    // Service 0xff12
    const val CUSTOM_SERVICE_UUID = "0000ff12-0000-1000-8000-00805f9b34fb"

    // 写入特征
    const val WRITE_CHARACTERISTIC_UUID = "0000ff02-0000-1000-8000-00805f9b34fb"

    // 通知特征
    const val NOTIFY_CHARACTERISTIC_UUID = "0000ff01-0000-1000-8000-00805f9b34fb"

    // 设备信息service UUID
    const val DEVICE_INFO_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb"

    // GATT规范中,设备软件版本号的特征
    const val SOFTWARE_REVISION_UUID = "00002a28-0000-1000-8000-00805f9b34fb"

    //名字前缀
    const val NAME_PREFIX = "HET"

    // 标准蓝牙GATT服务UUID 电量
    val batteryServiceUuid: UUID =
        UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")

    // 标准蓝牙GATT特征UUID 电量
    val batteryLevelUuid: UUID =
        UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")

}
