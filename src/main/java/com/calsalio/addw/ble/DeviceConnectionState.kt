/*
 * Names the four connection phases, including the transitional Connecting and Disconnecting.
 */
package com.calsalio.addw.ble

/**
 * 设备连接状态的枚举类
 * */
enum class DeviceConnectionState {
    Disconnected, Disconnecting, Connecting, Connected
}
