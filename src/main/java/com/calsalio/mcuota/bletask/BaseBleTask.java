/*
 * Base for BLE command tasks run on an executor. run sends the subclass request and polls for an
 * acknowledgement, retrying up to MAX_RETRIES times. Replies come back through the IBleCallback
 * methods a subclass implements; the subclass parses them in handleResponse and sets ackReceived,
 * which run reads after each wait. Results go on to the IBleResponse callback.
 */
package com.calsalio.mcuota.bletask;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.callback.IBleResponse;
import com.calsalio.mcuota.manager.McuBluetoothDevice;

import java.util.concurrent.ExecutorService;

/**
 * 蓝牙简单的command 发送指令任务模型
 */

public abstract class BaseBleTask implements IBleCallback<CmdInfo>, IBleResponse, Runnable {
    // 超时时间（毫秒）
    public static final int TIMEOUT_MS = 5000;
    // 最大重试次数
    public static final int MAX_RETRIES = 3;
    protected IBleResponse callback;
    /**
     * Set by handleResponse on the reply thread and polled by waitForAck; a subclass must clear it
     * before it waits for a further ack.
     */
    protected boolean ackReceived;
    protected boolean cancelled;
    protected McuBluetoothDevice device;
    /**
     * Attempts left; onFailed forwards a failure only once this reaches 0.
     */
    protected int retryCount;
    private ExecutorService executor;

    public BaseBleTask(McuBluetoothDevice blueDevice, IBleResponse response) {
        callback = response;
        cancelled = false;
        device = blueDevice;
        retryCount = MAX_RETRIES;
    }

    /**
     * 向蓝牙设备发送请求
     */
    public abstract void sendRequest();

    /**
     * 处理蓝牙设备的响应
     */
    protected abstract void handleResponse(byte[] response);

    @Override
    public void run() {
        // Each attempt waits up to TIMEOUT_MS, so three unanswered attempts take about 15 seconds
        // before the failure is reported, with retryCount at 0.
        while (retryCount > 0 && !Thread.currentThread().isInterrupted()) {
            retryCount--;
            sendRequest();
            waitForAck(TIMEOUT_MS);
            if (ackReceived) {
                onResponse(new BleMessage(this));
                return;
            }
        }
        onFailed(new BleMessage("No ack after retry many times", this));

    }

    /**
     * 向蓝牙设备发送命令
     */
    public void sendCommand(byte[] data, int cmdId) {
        if (device != null) {
            CmdInfo cmdInfo = new CmdInfo();
            // Replies to this command come back to this task's onSuccess and onFailure.
            cmdInfo.setCallback(this);
            // Sending a cloned payload lets callers reuse their buffer for the next packet.
            cmdInfo.setData(data.clone());
            cmdInfo.setMac(device.getDeviceMac());
            cmdInfo.setCmdType(cmdId);
            cmdInfo.setTimeout(TIMEOUT_MS);
            device.write(cmdInfo);
        } else {
            onFailed(new BleMessage("McuBluetoothDevice is null!", this));
        }
    }

    /**
     * 取消任务
     */
    public void cancel() {
        // Makes waitForAck stop polling; run itself does not check this flag.
        cancelled = true;
    }

    /**
     * 等待蓝牙设备的响应，直到收到应答、任务被取消或超时
     */
    public boolean waitForAck(int timeout) {
        long waitTime = 10; // 循环等待时间，单位为毫秒
        // Polls in 10 ms steps, so a TIMEOUT_MS of 5000 gives 500 checks.
        int retryCount = timeout / (int) waitTime; // 剩余等待次数
        while (!cancelled && retryCount > 0 && !ackReceived) {
            retryCount--;
            try {
                Thread.sleep(waitTime); // 等待10ms
            } catch (InterruptedException e) {
                // An interrupt is logged, the interrupt status is restored, and polling stops.
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }
        return retryCount > 0; // 未超时返回true，超时返回false
    }

    public void start() {
        executor = device.checkPermissionsAndConnect();
        // With no executor the task never runs, and no callback is made.
        if (executor == null) {
            return;
        }
        executor.execute(this);
    }

    @Override
    public void onFailed(BleMessage message) {
        // Failures raised while attempts remain, such as one from a constructor, are dropped.
        if (callback != null && retryCount == 0) {
            callback.onFailed(message);
        }
    }

    @Override
    public void onSuccess2(BleMessage message) {
        if (callback != null) {
            callback.onSuccess2(message);
        }
    }

    @Override
    public void onResponse(BleMessage message) {
        if (callback != null) {
            callback.onResponse(message);
        }
    }

}
