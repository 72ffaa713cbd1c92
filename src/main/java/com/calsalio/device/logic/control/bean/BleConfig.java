/*
 * Holds the settings for one Bluetooth device connection: the UI-level device bean, the raw
 * Bluetooth device, type codes, MAC address, reconnect and timeout limits, the data converter and
 * two connection callbacks. Callers fill it through setters and test it with checkValidity before
 * use. A config can be copied with clone, but the copy is shallow: both copies share the same
 * bean, device, converter and callback objects, while the primitive settings are independent.
 */
package com.calsalio.device.logic.control.bean;

import androidx.annotation.NonNull;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.callback.BleConnectCallback;
import com.calsalio.bluetoothbase.callback.ConnectCallback;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.log.Logc;

public class BleConfig implements Cloneable {
    //****************配置个性参数******************
    //数据通道的版本号,默认0
    private int dataVersion = 0;
    /**
     * Defaults to true, so a config that never calls setLegacyDevice is treated as a legacy
     * device.
     */
    private boolean isLegacyDevice = true;  //是否是旧设备
    //****************	配置文件字段  ****************
    private DeviceBean deviceBean;   //UI层上的bean
    private BaseBluetoothDevice baseBluetoothDevice;   //蓝牙裸设备
    private short deviceType;    //设备类型
    private byte deviceSubType;   //设备子类型
    /**
     * Has no initializer, so despite the annotation it is null until setMac is called;
     * checkValidity relies on that to detect a missing address.
     */
    private @NonNull
    String mac;   //蓝牙mac地址
    /**
     * Zero by default; setMaxReconnect stores any value without a range check.
     */
    private int maxReconnect = 0; //最大重连数

    private int connectTimeOut = 0; //连接超时,只接受大于0的值
    private int operationTime = 0; //操作(请求)超时
    private IDataConverter dataConverter;   //数据解析器


    private BleConnectCallback connectCallback;  //connected  success  fail

    private ConnectCallback connectStatusCallback;  //调用者关注的连接阶段变化

    /**
     * 检查配置有效性
     *
     * @return mac 与设备信息都存在时为 true
     */
    public boolean checkValidity() {
        // The do-while(false) runs once and lets each failed check break out with valid still
        // false. Only mac and deviceBean are checked, so a config with null callbacks or converter
        // still passes.
        boolean valid = false;
        do {
            // 无效蓝牙、设备信息,等于其他数据无意义
            if (mac == null || deviceBean == null) {
                break;
            }
            valid = true;
        } while (false);
        return valid;
    }

    public BaseBluetoothDevice getBaseBluetoothDevice() {
        return baseBluetoothDevice;
    }

    public BleConnectCallback getConnectCallback() {
        return connectCallback;
    }

    public ConnectCallback getConnectStatusCallback() {
        return connectStatusCallback;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public IDataConverter getDataConverter() {
        return dataConverter;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public short getDeviceType() {
        return deviceType;
    }

    @NonNull
    public String getMac() {
        return mac;
    }

    public int getMaxReconnect() {
        return maxReconnect;
    }

    public int getOperationTime() {
        return operationTime;
    }

    public boolean isLegacyDevice() {
        return isLegacyDevice;
    }

    public void setBaseBluetoothDevice(BaseBluetoothDevice baseBluetoothDevice) {
        this.baseBluetoothDevice = baseBluetoothDevice;
    }

    public void setConnectCallback(BleConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    public void setConnectStatusCallback(ConnectCallback connectCallback) {
        this.connectStatusCallback = connectCallback;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        // Non-positive values are ignored rather than stored: setConnectTimeOut(0) or
        // setConnectTimeOut(-5) leaves the previous value. Once a positive timeout is set, this
        // setter cannot reset it to 0.
        if (connectTimeOut > 0) {
            this.connectTimeOut = connectTimeOut;
        }
    }

    public void setDataConverter(IDataConverter dataConverter) {
        this.dataConverter = dataConverter;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public void setLegacyDevice(boolean legacyDevice) {
        isLegacyDevice = legacyDevice;
    }

    public void setMac(@NonNull String mac) {
        this.mac = mac;
    }

    public void setMaxReconnect(int maxReconnect) {
        this.maxReconnect = maxReconnect;
    }

    public void setOperationTime(int operationTime) {
        this.operationTime = operationTime;
    }

    @Override
    public BleConfig clone() {
        BleConfig cloneObj;
        try {
            // Object.clone copies fields one by one, so reference fields point to the same objects
            // as in the original.
            cloneObj = (BleConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            Logc.error("BleConfig  clone fail");
            // On failure the caller gets null instead of an exception, so code that uses the
            // result of clone must check for null.
            cloneObj = null;
            e.printStackTrace();
        }
        return cloneObj;
    }
}
