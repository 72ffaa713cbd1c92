/*
 * Wraps a scanned BLE advertisement as a device, passing three fixed UUIDs to BleDevice, and
 * derives an ID from the manufacturer data. It turns the inherited raw dataStream into a shared
 * flow of parsed CommandPacket values, which writeAndAwaitResponse filters to pair each write with
 * its reply.
 */
package com.calsalio.addw.ble

import com.blankj.utilcode.util.LogUtils
import com.juul.kable.Advertisement
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn

class MoFangDevice(
    advertisement: Advertisement,
) : BleDevice(
    advertisement,
    "0000ff12-0000-1000-8000-00805f9b34fb",
    "0000ff02-0000-1000-8000-00805f9b34fb",
    "0000ff01-0000-1000-8000-00805f9b34fb",
) {

    //使用 manufacturerData 下标 3 到 9(不含)的字节作为deviceId
    val deviceId: String by lazy {
        var deviceId = ""
        advertisement.manufacturerData
            ?.let {
                val manufacturerData = it.data
                if (manufacturerData != null) {
                    // At least 9 bytes are needed for the range 3 until 9 to fit. Shorter data
                    // gives an empty ID and an error log, and missing manufacturer data also
                    // leaves the ID empty.
                    deviceId = if (manufacturerData.size >= 9) {
                        manufacturerData.copyOfRange(3, 9).toHexString("")
                    } else {
                        "".also {
                            LogUtils.e("manufacturerData " + manufacturerData.toHexString())
                        }
                    }
                } else {
                    null
                }
            }
        deviceId
    }

    /**
     * Sharing starts eagerly on first access, with no replay, so packets emitted before a
     * collector subscribes are lost; packets for which parseData returns null are skipped.
     */
    private val responseFlowLazy by lazy {
        dataStream
            .mapNotNull { parseData(it) }
            .shareIn(scope, SharingStarted.Eagerly, replay = 0)
    }
    private val responseFlow : SharedFlow<CommandPacket>
        get() = responseFlowLazy

    val responses: Flow<CommandPacket>
        get() = responseFlow

    suspend fun writeAndAwaitResponse(
        data: ByteArray,
        filter: suspend (CommandPacket) -> Boolean,
    ): CommandPacket {
        // coroutineScope waits for the async child and cancels it if write throws; the result is
        // the first packet accepted by filter.
        return coroutineScope {
            // 先开始收集响应,再写入,避免错过回包
            val responseDeferred = async {
                responseFlow.first(filter)
            }
            write(data)
            responseDeferred.await()
        }
    }
}
