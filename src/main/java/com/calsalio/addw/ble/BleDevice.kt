/*
 * Wraps one Kable peripheral for a BLE device and exposes it as a connection-state flow plus a
 * stream of notification bytes. connect retries the link, then starts a scope with two coroutines:
 * one forwards notifications into dataStream, the other watches the peripheral state and, on
 * disconnection, marks the device Disconnected and cancels that scope. disconnect tears the same
 * scope down. connect, disconnect, read and write all run under one lock, so these calls never
 * overlap, not even across different devices.
 */
package com.calsalio.addw.ble

import com.blankj.utilcode.util.LogUtils
import com.calsalio.log.Logc
import com.juul.kable.Advertisement
import com.juul.kable.Characteristic
import com.juul.kable.Peripheral
import com.juul.kable.State
import com.juul.kable.characteristicOf
import com.juul.kable.peripheral
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

/**
 * 基类设备
 * Peripheral和BleDevice需要保持一对一
 * 提供连接读取数据能力
 */
abstract class BleDevice(
    val advertisement: Advertisement,
    private val dataServiceUUID: String,
    private val dataWriteCharUUID: String,
    private val dataNotifyCharUUID: String
) {

    companion object {
        /**
         * This lock lives in the companion, so every BleDevice instance shares it; a slow connect
         * on one device blocks read, write and disconnect on all the others until it finishes.
         */
        private val mutex = Mutex()
    }

    /**
     * Built on first access, so one peripheral object exists per BleDevice and reconnects reuse
     * it.
     */
    private val peripheral: Peripheral by lazy {
        MainScope().peripheral(advertisement)
    }

    private val connectionState = MutableStateFlow(DeviceConnectionState.Disconnected)

    val connectionStateFlow: StateFlow<DeviceConnectionState> = connectionState.asStateFlow()

    /**
     * This flow has no replay and no buffer: bytes arriving while nobody collects dataStream are
     * dropped, and when collectors are present each emit waits until they take it.
     */
    private val dataFlow = MutableSharedFlow<ByteArray>()

    val dataStream: SharedFlow<ByteArray>
        get() = dataFlow.asSharedFlow()

    /**
     * Assigned only after a connection attempt succeeds, which is why disconnect checks
     * isInitialized first.
     */
    protected lateinit var scope: CoroutineScope

    /**
     * Equality and hash both use advertisement.identifier, so they stay consistent for sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        return other is BleDevice && advertisement.identifier == other.advertisement.identifier
    }

    override fun hashCode(): Int {
        return advertisement.identifier.hashCode()
    }

    suspend fun connect(timeout: Long) {
        mutex.withLock {
            // A second connect while already connected returns here; the finally below still runs
            // but leaves Connected in place.
            if (connectionState.value == DeviceConnectionState.Connected) {
                LogUtils.w("device already connected!")
                return
            }
            try {
                connectionState.value = DeviceConnectionState.Connecting
                // 连接失败最多重试3次
                var count = 3
                // count runs 3, 2, 1, 0, giving one first try plus three retries. Failures at 3, 2
                // and 1 each wait 3000 ms, and a failure at 0 rethrows, so the worst case is four
                // timeouts plus 9 s of delays.
                while (count >= 0) {
                    try {
                        // A timeout here throws TimeoutCancellationException, which the handler
                        // below catches like any other failure and counts as one attempt.
                        withTimeout(timeout) {
                            peripheral.connect()
                            LogUtils.d("device ${advertisement.name} connect success! ${peripheral.state.value}")
                        }
                        break
                    } catch (exception: Exception) {
                        val debugInfo =
                            "device connect failed! count $count ${exception.stackTraceToString()}"
                        if (count > 0) {
                            LogUtils.w(debugInfo)
                        } else {
                            LogUtils.e(debugInfo)
                        }
                        if (count == 0) {
                            throw exception
                        } else {
                            delay(3000)
                        }
                        count--
                    }
                }
                // A fresh scope is made for each successful connection, because the previous one
                // was cancelled by the state watcher or by disconnect.
                scope = MainScope()
                scope.launch {
                    // Re-subscribes 500 ms after any failure of the observation and keeps doing so
                    // until the scope is cancelled.
                    while (isActive) {
                        try {
                            peripheral.observe(characteristicOf(dataServiceUUID, dataNotifyCharUUID))
                                .collect {
                                    Logc.log("receive ble data ${it.toHexString()}")
                                    if (scope.isActive) {
                                        dataFlow.emit(it)
                                    }
                                }
                        } catch (exception: Exception) {
                            if (exception !is CancellationException) {
                                LogUtils.e("device observe exception ${exception.stackTraceToString()} current state ${peripheral.state}")
                            }
                            delay(500)
                        }
                    }
                }
                scope.launch {
                    try {
                        peripheral.state.collect {
                            LogUtils.d("${advertisement.name} device new state $it")
                            if (it is State.Disconnected) {
                                connectionState.value = DeviceConnectionState.Disconnected
                                // Cancelling the scope ends this collector and the notification
                                // loop together, so the next connect has to launch both again.
                                scope.cancel()
                            }
                        }
                    } catch (exception: Exception) {
                        if (exception !is CancellationException) {
                            LogUtils.e("device state exception ${exception.stackTraceToString()} current state ${peripheral.state}")
                        }
                    }
                }
                // Set right after both coroutines are launched, which may not have started running
                // yet.
                connectionState.value = DeviceConnectionState.Connected
            } finally {
                // Any exception above, including the rethrow after the last retry, leaves the
                // state at Connecting, so this resets it to Disconnected before the exception
                // propagates.
                if (connectionState.value != DeviceConnectionState.Connected) {
                    connectionState.value = DeviceConnectionState.Disconnected
                }
                LogUtils.d("device connect done, current state ${peripheral.state.value}.")
            }
        }
    }

    suspend fun disconnect() {
        try {
            mutex.withLock {
                LogUtils.d("device disconnect ${advertisement.name}")
                peripheral.disconnect()
                // Set directly instead of waiting for the state watcher, so callers see
                // Disconnected as soon as this returns.
                connectionState.value = DeviceConnectionState.Disconnected
                if (this::scope.isInitialized) {
                    scope.cancel()
                }
                LogUtils.d("device disconnect done ${advertisement.name}")
            }
        } finally {
            LogUtils.d("device disconnect finally done ${advertisement.name}")
        }
    }

    @Throws(IOException::class)
    suspend fun read(characteristic: Characteristic): ByteArray {
        mutex.withLock {
            // Reads whatever characteristic the caller names, without the connection check that
            // write makes.
            return peripheral.read(characteristic)
        }
    }

    suspend fun write(bytes: ByteArray) {
        mutex.withLock {
            // Fails fast with IOException when the device is not Connected, instead of handing the
            // write to the peripheral.
            if (connectionState.value != DeviceConnectionState.Connected) {
                throw IOException("device ${advertisement.name} not connected")
            }
            val characteristicOfWrite = characteristicOf(dataServiceUUID, dataWriteCharUUID)
            peripheral.write(characteristicOfWrite, bytes)
        }
    }
}
