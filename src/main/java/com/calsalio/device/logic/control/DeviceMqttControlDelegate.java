package com.calsalio.device.logic.control;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;

/**
 * Wi-Fi 设备的控制：经云端下发控制数据、经 MQTT 收设备数据（与 ZigbeeControlDelegate 同一途径），
 * 另以界面生命周期的名字提供 init / start / stop / release。
 */
public class DeviceMqttControlDelegate extends ZigbeeControlDelegate {

    /**
     * @param extra 调用方未用（传 null）
     */
    public void onCreate(DeviceBean device, Object extra) {
        onCreate(device);
    }

    /** 同 {@link #onCreate(DeviceBean, Object)}：取协议并开始收设备数据 */
    public void init(DeviceBean device, Object extra) {
        onCreate(device);
    }

    public void setOnDevProtocolComplete(IDevProtocolComplete devProtocolComplete) {
        setDevProtocolComplete(devProtocolComplete);
    }

    /** 界面回到前台：重新取设备的控制和运行数据 */
    public void start() {
        onResume();
    }

    public void stop() {
        onPause();
    }

    /** 停止收设备数据并释放 */
    public void release() {
        onDestroy();
    }
}
