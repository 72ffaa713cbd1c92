/*
 * Reads a glucose meter on service ffe0, where the single characteristic ffe1 is used for
 * notification, reads and writes. startRead stores the callback, then calls stopNotify and
 * startIndicate, which enable notification on ffe1 and write its 2902 descriptor. Each other
 * override makes the one characteristic or descriptor read or write shown in its body. parseData
 * takes a 20-token hex notification, may write a fixed command back through startWrite, and
 * reports the value from parseGlucose as deviceType 4 JSON.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 柯诺血糖仪
 * <p>
 * deviceType:4
 */
public class CarenovoGlucoseInfo extends DeviceInfo {

    private static final String serviceUuid = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String notifyCharUuid = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";//描述

    private String deviceName = "Carenovo";
    private String deviceMac4 = "";

    public CarenovoGlucoseInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        addDeviceName(deviceName);
        setDeviceMac(deviceMac4);
    }

    public CarenovoGlucoseInfo(Context context) {
        this(context, null);
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        // The callback is kept so that parseData can write back through startWrite.
        this.callback = callback;
        // Characteristic notification is enabled first, then the descriptor is written, in the
        // same order as in CardioInfo.startRead.
        stopNotify(callback);
        startIndicate(callback);

    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] values) {
        // Writes go to ffe1, the same characteristic that sends the notifications.
        super.writeCharacteristic(callback, serviceUuid, notifyCharUuid, values);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] values) {
        // Writes the values to the 2902 descriptor rather than to the characteristic.
        super.writeDescriptor(callback, serviceUuid, notifyCharUuid, descriptorUuid, values);
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        super.readCharacteristic(callback, serviceUuid, notifyCharUuid);
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        super.readDescriptor(callback, serviceUuid, notifyCharUuid, descriptorUuid);
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.postEnableNotification(callback, serviceUuid, notifyCharUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        super.postEnableDescriptorNotification(callback, serviceUuid, notifyCharUuid, descriptorUuid);
    }

    @Override
    public String parseData(int UUID_TYPE, String value) {
        BleLog.e(TAG, "UUID_TYPE==" + UUID_TYPE + " 柯诺血糖仪 数据解析 " + value);
        // Stays 0.0 unless the notification has exactly 20 tokens.
        double glucoseValue = 0.0;
        JSONObject jsonObject = new JSONObject();
        switch (UUID_TYPE) {
            case 4: {
                String[] hex = value.split(" ");
                // Notifications of any other length still produce deviceType 4 JSON, with
                // glucoseValue 0.0.
                if (hex != null && hex.length == 20) {

                    // The command is sent when either token of the first pair and either token of
                    // the second pair match; it goes through the callback stored by startRead.
                    if ("30".equals(hex[2]) || "39".equals(hex[3])) {
                        if ("31".equals(hex[4]) || "30".equals(hex[5])) {
                            // 满足条件时向设备写入指令
                            byte[] bb = new byte[]{(byte) 0x41, (byte) 0x41, (byte) 0x30, (byte) 0x41,
                                    (byte) 0x31, (byte) 0x30, (byte) 0x30, (byte) 0x43, (byte) 0x38,
                                    (byte) 0x30, (byte) 0x30, (byte) 0x31, (byte) 0x32, (byte) 0x44,
                                    (byte) 0x33, (byte) 0x43, (byte) 0x34, (byte) 0x42, (byte) 0x35,
                                    (byte) 0x41};

                            BleLog.e(TAG, " 柯诺血糖仪 写入数据 " + bytesToHex(bb));
                            startWrite(callback, bb);
                        }
                    }
                    // DecimalFormat follows the default locale and may use a comma, so the comma
                    // is swapped for a dot before parsing.
                    glucoseValue = Double.parseDouble(parseGlucose(value).replace(',', '.'));
                }
                BleLog.e(TAG, " 柯诺血糖仪 血糖值 " + glucoseValue);

                try {
                    jsonObject.put("deviceType", 4);
                    jsonObject.put("glucoseValue", glucoseValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        return jsonObject.toString();
    }

    /**
     * 解析血糖值：第2、1字节拼成16进制数，乘以0.005，保留一位小数
     */
    private String parseGlucose(String value) {
        if (value != null) {
            String[] hex = value.split(" ");
            // Token 2 is the high byte and token 1 the low byte. For example, "A0" as token 1 and
            // "0F" as token 2 give 0x0FA0 = 4000, and 4000 × 0.005 = 20.0.
            String glucose = hex[2] + hex[1];
            float glucoseValue = Long.parseLong("" + glucose, 16);
            // "###.0" keeps one decimal place and drops a zero integer part, so 0.4 formats as
            // ".4", which Double.parseDouble still accepts.
            DecimalFormat decimalFormat = new DecimalFormat("###.0");
            String p = decimalFormat.format(glucoseValue * 0.005f);
            return p + "";
        }
        return "0.0";
    }
}
