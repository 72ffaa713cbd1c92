/*
 * Shared BLE helpers: standard GATT UUID strings, connection checks on BleDevice, and a request
 * that writes bytes, then suspends until a matching reply appears on the data stream or time runs
 * out.
 */
package com.calsalio.addw.ble

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

private const val BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb"
/**
 * Each is a 16-bit assigned number placed on the Bluetooth base UUID.
 */
private const val BATTERY_SERVICE_UUID = "0000180f-0000-1000-8000-00805f9b34fb"
private const val BATTERY_LEVEL_UUID = "00002a19-0000-1000-8000-00805f9b34fb"
private const val DEVICE_INFO_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb"
const val MANUFACTURER_NAME_UUID = "00002a29-0000-1000-8000-00805f9b34fb"
const val MODEL_NUMBER_UUID = "00002a24-0000-1000-8000-00805f9b34fb"
const val SERIAL_NUMBER_UUID = "00002a25-0000-1000-8000-00805f9b34fb"
const val FIRMWARE_REVISION_UUID = "00002a26-0000-1000-8000-00805f9b34fb"
const val HARDWARE_REVISION_UUID = "00002a27-0000-1000-8000-00805f9b34fb"

/**
 * Reads only the current state snapshot and does not wait for a change.
 */
fun BleDevice.isDeviceConnected(): Boolean = connectionStateFlow.value.isConnectedState()

fun DeviceConnectionState.isConnectedState() = this == DeviceConnectionState.Connected

// Starts listening for the matching response before writing, so a fast reply is not missed.
suspend fun BleDevice.requestWithTimeout(
    data: ByteArray,
    timeout: Long = 2000L,
    predicate: suspend (ByteArray) -> Boolean
): ByteArray {
    return coroutineScope {
        val resDef = async { this@requestWithTimeout.dataStream.first(predicate) }
        this@requestWithTimeout.write(data)
        // Timeout is in milliseconds and starts after the write returns; on expiry the exception
        // leaves coroutineScope, cancelling the pending collector.
        withTimeout(timeout) {
            resDef.await()
        }
    }
}
