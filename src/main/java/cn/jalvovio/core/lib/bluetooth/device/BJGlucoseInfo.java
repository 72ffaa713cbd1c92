/*
 * Takes one glucose result per startRead from a meter over one GATT service. startRead enables
 * notification and descriptor notification on writeCharUuid and sets acquireData. parseData
 * decodes type-4 packets and clears the flag on the first result frame. Any later result frame
 * before the next startRead yields only an empty JSON object.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百捷血糖仪的信息，并解析rawData
 */
public class BJGlucoseInfo extends DeviceInfo {

    private static final String serviceUuid = "00001000-0000-1000-8000-00805f9b34fb";
    private static final String notifyCharUuid = "00001001-0000-1000-8000-00805f9b34fb";
    private static final String writeCharUuid = "00001002-0000-1000-8000-00805f9b34fb";
    private static final String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";
    private String deviceName = "BeneCheck";
    private String address = "";
    /**
     * Set by startRead and cleared by parseData, so only one result is converted per read.
     */
    private boolean acquireData = false;

    public BJGlucoseInfo(Context context, MMBluetooth mBluetooth) {
        super(context, mBluetooth);
        addDeviceName(deviceName);
        setDeviceMac(address);
    }

    public BJGlucoseInfo(Context context) {
        this(context, null);
    }

    @Override
    public void startRead(IDeviceCallback iDevice) {
        stopNotify(iDevice);
        startIndicate(iDevice);
        acquireData = true;// 每次读取只解析一次结果
    }

    @Override
    public void startWrite(IDeviceCallback iDevice, byte[] bytes) {
        // Writes go to notifyCharUuid, while the read, descriptor and notification calls in this
        // class use writeCharUuid.
        super.writeCharacteristic(iDevice, serviceUuid, notifyCharUuid, bytes);
    }

    @Override
    public void stopWrite(IDeviceCallback iDevice, byte[] bytes) {
        super.writeDescriptor(iDevice, serviceUuid, notifyCharUuid, descriptorUuid, bytes);
    }

    @Override
    public void stopRead(IDeviceCallback iDevice) {
        super.readCharacteristic(iDevice, serviceUuid, writeCharUuid);
    }

    @Override
    public void startNotify(IDeviceCallback iDevice) {
        super.readDescriptor(iDevice, serviceUuid, writeCharUuid, descriptorUuid);
    }

    @Override
    public void stopNotify(IDeviceCallback iDevice) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.postEnableNotification(iDevice, serviceUuid, writeCharUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback iDevice) {
        super.postEnableDescriptorNotification(iDevice, serviceUuid, writeCharUuid, descriptorUuid);
    }

    @Override
    public String parseData(int type, String values) {
        BleLog.e(TAG, "UUID_TYPE==" + type + " 百捷血糖仪 数据解析 " + values);

        JSONObject jsonObject = new JSONObject();

        switch (type) {
            case 4:
                String[] bg = values.split(" ");
                BleLog.e(TAG, "bg.length==" + bg.length);
                int[] notify = new int[bg.length];
                for (int i = 0; i < bg.length; i++) {
                    notify[i] = Integer.parseInt(bg[i], 16);
                }
                BleLog.e(TAG, "notify[4]==" + notify[4]);
                // A fifth byte of 0x40 or 0x41 marks a result frame.
                if (notify[4] == 64 || notify[4] == 65) {// result
                    if (acquireData) {
                        acquireData = false;

                        // Bytes 17 and 18 form a little-endian 16-bit value, which is divided by
                        // 18.0: tokens "6C 00" give 108, reported as 6.0.
                        double bgdatavalue = (notify[17] + notify[18] * 256) / 18.0d;
                        BleLog.e(TAG, "test value==" + bgdatavalue);
                        try {
                            jsonObject.put("deviceType", 4);
                            jsonObject.put("glucoseValue", bgdatavalue);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        return jsonObject.toString();
                    }
                }
                break;
            case 5:
                break;
            default:
                break;
        }

        return jsonObject.toString();
    }


}
