/*
 * Scans for BLE devices for up to 60 seconds, keeps each one by device id, then provisions one of
 * them: it connects, writes a 0x33 frame carrying the Wi-Fi data, waits for 0xA033/0xA034 replies,
 * and reports each stage to a BleCallback. startTimeout must run first, since
 * connectDeviceAndSendWifiInfo looks the mac up in the map that the scan fills. timeoutReason
 * records how far provisioning got, so a timeout reports the stage reached. The device is
 * disconnected however the flow ends.
 */
package com.calsalio.addw.ble

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

@SuppressLint("MissingPermission")
class BandViewModel(val repo: BleRepository) : ViewModel() {
    // MoFangDevice 列表，按设备ID索引
    private val devices = mutableMapOf<String, MoFangDevice>()
    /**
     * Receives each scanned device id; a repeated id is posted again.
     */
    val scanResult by lazy {
        MutableLiveData<String>()
    }
    val scanResult2 by lazy {
        MutableLiveData<Boolean>()
    }
    val bandResult by lazy {
        MutableLiveData<Boolean>()
    }

    private var timeoutJob: Job? = null
    /**
     * Reads the first data byte: 4 gives onFailed(2), 3 gives onStart, and any other value gives
     * onFailed(-1). Empty data throws an index error.
     */
    private fun handleConnectPlatformResponse(resp: CommandPacket, listener: BleCallback) {
        LogUtils.i("设备认证回复一:${resp.data[0].toInt()} ")
        if (resp.data[0].toInt() == 4) {
            listener.onFailed(2, null)
        } else {
            if (resp.data[0].toInt() == 3) {
                listener.onStart()
            } else {
                LogUtils.i("设备连接平台异常回复: ${resp.data.joinToString { byte -> byte.toString(16) }}")
                listener.onFailed(-1, null)
            }
        }

    }

    /**
     * The mac must be a key from the latest scan.
     */
    fun connectDeviceAndSendWifiInfo(mac: String, wifiInfo: ByteArray, listener: BleCallback) {
        viewModelScope.launch {
            val device = devices[mac]!!
            // 定义超时原因
            var timeoutReason = 0
            try {
                LogUtils.d("connectDeviceAndSendWifiInfo one")
                // A 105 s budget for connecting, writing and both waits together.
                withTimeout(90000L + 15000L) {
                    // 处理连接路由器的回复
                    suspend fun handleConnectRouterResponse(connectRouterResp: CommandPacket) {
                        LogUtils.i("连接路由器回复一:${connectRouterResp.data[0].toInt()} ")

                        if (connectRouterResp.data[0].toInt() == 2) {
                            // At this point timeoutReason is always 1.
                            listener.onFailed(timeoutReason)
                        } else {
                            if (connectRouterResp.data[0].toInt() == 1) {
                                listener.onFinish()

                                // Raised before the 65 s platform wait, so a timeout there reports
                                // 2. The inner timeout's exception reaches the outer catch.
                                timeoutReason++

                                withTimeout(65000L) {
                                    handleConnectPlatformResponse(
                                        device.responses.first {
                                            it.cmd == 0xA034
                                        },
                                        listener
                                    )
                                }

                            } else {
                                LogUtils.i("连接路由器回复: ${connectRouterResp.data.joinToString { byte -> byte.toString(16) }}")
                                // Caught by the generic branch, which reports onFailed(-1, e).
                                throw IllegalStateException("连接路由器异常回复: ${connectRouterResp.data.joinToString { byte -> byte.toString(16) }}")
                            }
                        }
                    }

                    LogUtils.d("connectDeviceAndSendWifiInfo two")
                    //  连接BLE
                    device.connect(10000L)

                    LogUtils.d("connectDeviceAndSendWifiInfo three")
                    val resp = device.writeAndAwaitResponse(buildFrame(0x33, wifiInfo)) { packet ->
                        LogUtils.d("connectDeviceAndSendWifiInfo four")
                        // Also accepts 0xA034, because a device still in an earlier run may skip
                        // the 0xA033 ack.
                        packet.cmd == 0xA033 || packet.cmd == 0xA034
                    }
                    if (resp.cmd == 0xA033) {
                        LogUtils.i("发送给ble设备的指令:${buildFrame(0x33, wifiInfo).toHexString("")} ")

                        timeoutReason++

                        listener.onSuccess()

                        // 等待连接路由器的结果
                        // 0xA0 0x34
                        val connectRouterResp = device.responses.first { it.cmd == 0xA034 }
                        // first stops collecting after the first matching packet.
                        handleConnectRouterResponse(connectRouterResp)

                    } else if (resp.cmd == 0xA034) {
                        LogUtils.i("未收到0xA033回复，设备可能处于上一次流程中")
                        timeoutReason++
                        listener.onSuccess()
                        // 如果收到0xA0 0x34指令则表示设备已经进入了连接路由器的流程，则只等待该指令回复
                        if (resp.data[0].toInt() == 0x03 || resp.data[0].toInt() == 0x04) {
                            //平台认证回复

                            handleConnectPlatformResponse(resp, listener)
                        } else if (resp.data[0].toInt() == 0x01 || resp.data[0].toInt() == 0x02) {
                            // 设备连接路由器回复
                            handleConnectRouterResponse(resp)
                        } else {
                            throw IllegalStateException("设备异常回复: ${resp.data.joinToString { byte -> byte.toString(16) }}")
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                listener.onFailed(timeoutReason, e)
            } catch (e: Exception) {
                LogUtils.i("connect Device And Send WifiInfo err:${e.stackTraceToString()}")

                if (e !is CancellationException) {
                    listener.onFailed(-1, e)
                }
            } finally {
                // Runs on cancellation too.
                device.disconnect()
            }
        }
    }

    /**
     * Disconnects every device left in the map from the last scan.
     */
    fun disconnectAllDevices() {
        viewModelScope.launch {
            devices.forEach {
                it.value.disconnect()
            }
        }
    }

    /**
     * Clears old results, then collects scan results into devices for 60 s, running onTimeout only
     * when that time runs out. A later entry with the same deviceId replaces the earlier one.
     */
    fun startTimeout(onTimeout: Runnable) {
        timeoutJob = viewModelScope.launch {
            try {
                devices.clear()
                withTimeout(60 * 1000) {
                    repo.scanBleDevice().collect {
                        devices[it.deviceId] = it
                        scanResult.value = it.deviceId
                    }
                }
            } catch (e: TimeoutCancellationException) {
                onTimeout.run()
            }
        }
    }

    /**
     * A plain cancel is not a TimeoutCancellationException, so onTimeout does not run.
     */
    fun cancelTimeout() {
        timeoutJob?.cancel()
    }
}
