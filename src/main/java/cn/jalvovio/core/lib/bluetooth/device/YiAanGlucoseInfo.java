/*
 * Reads a blood glucose meter through one GATT service whose single characteristic carries both
 * commands and notifications. startRead enables notification and its descriptor on that
 * characteristic and marks a result as expected. parseData splits each notification into hex bytes
 * and switches on the fourth byte. One type re-arms the expectation, another sends a fixed reply
 * through startWrite, and type 0x06 decodes a reading from bytes 11 and 12 into JSON with
 * deviceType 4. Decoding clears the expectation, so a repeated reading frame returns only an empty
 * object until it is re-armed.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一安血糖仪
 */
public class YiAanGlucoseInfo extends DeviceInfo {


    private String deviceName;
    private String deviceMac;
    // 服务
    private static final String SERVICE_UUID = "0000FFE0-0000-1000-8000-00805f9b34fb";
    // 读写
    private static final String CHARACTERISTIC_UUID = "0000FFE1-0000-1000-8000-00805f9b34fb";
    // 描述
    private static final String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    public YiAanGlucoseInfo(Context context, MMBluetooth mmBleKit) {
        super(context, mmBleKit);
        // 设备名、 MAC
        deviceName = "JHBG";
        deviceMac = "";
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    public YiAanGlucoseInfo(Context context) {
        this(context, null);
    }

    /**
     * Readings are decoded only while this is true; startRead and type 0x02 set it, and returning
     * a reading clears it.
     */
    private boolean headerReceived = false;

    @Override
    public void startRead(IDeviceCallback callback) {
        stopNotify(callback);
        startIndicate(callback);
        headerReceived = true;//读取结果
    }

    @Override
    public void startWrite(IDeviceCallback callback, final byte[] command) {
        super.writeCharacteristic(callback, SERVICE_UUID, CHARACTERISTIC_UUID, command);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] command) {
        // The overridden names map onto other operations: stopWrite writes the descriptor,
        // stopRead reads the characteristic and startNotify reads the descriptor.
        super.writeDescriptor(callback, SERVICE_UUID, CHARACTERISTIC_UUID, DESCRIPTOR_UUID, command);
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        super.readCharacteristic(callback, SERVICE_UUID, CHARACTERISTIC_UUID);
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        super.readDescriptor(callback, SERVICE_UUID, CHARACTERISTIC_UUID, DESCRIPTOR_UUID);
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.postEnableNotification(callback, SERVICE_UUID, CHARACTERISTIC_UUID);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        super.postEnableDescriptorNotification(callback, SERVICE_UUID, CHARACTERISTIC_UUID, DESCRIPTOR_UUID);
    }

    @Override
    public String parseData(int type, final String data) {
        BleLog.e(TAG, "UUID_TYPE==" + type + " 一安血糖仪 数据解析 " + data);
        JSONObject resultJsonData = new JSONObject();
        switch (type) {
            case 4:
                // Bytes must be separated by single spaces; an empty or non-hex token makes
                // parseInt throw. At least four bytes are needed for the type, and thirteen for a
                // reading.
                String[] byteStr = data.split(" "); // 将此通知数据字符串转成一个数组
                int[] intBackData = new int[byteStr.length]; // 存放int型十进制数字
                for (int intBack = 0; intBack < byteStr.length; intBack++) {
                    intBackData[intBack] = Integer.parseInt(byteStr[intBack], 16);//按16进制解析
                }
                int type0 = intBackData[3];
                BleLog.e(TAG, " 一安血糖仪 type ===" + type0);
                switch (type0) {
                    case 0x02:
                        headerReceived = true;
                        break;
                    case 0x04:
                        int keyValue = intBackData[4];
                        try {
                            // Marks this frame type with deviceType -1 instead of a measurement.
                            resultJsonData.put("deviceType", -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 0x08:
                        // This reply is written through the callback field inherited from the base
                        // class, not through a parameter.
                        startWrite(callback, hexStringToBytes("A5 1A 03 80 10 93"));
                        break;
                    case 0x80:
                        break;
                    case 0x06:
                        if (headerReceived) {
                            // Bytes 11 and 12 form a big-endian value in tenths: 0x00 and 0x2E
                            // give 46 / 10 = 4.6, and 0x01 and 0x2C give 300 / 10 = 30.0.
                            double i = (intBackData[11] * 256 + intBackData[12]) / 10.00; // 计算出的血糖值
                            BleLog.e(TAG, " 一安血糖仪 血糖值 " + i);
                            try {
                                //{"deviceType":4,"glucoseValue":4.6}
                                resultJsonData.put("deviceType", 4);
                                resultJsonData.put("glucoseValue", i);
                                headerReceived = false;
                                return resultJsonData.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                }
                break;
        }

        // Frames that produce no reading return an empty object, or the deviceType -1 marker for
        // type 0x04.
        return resultJsonData.toString();
    }

    /**
     * 字符串转byte[]
     */
    public byte[] hexStringToBytes(String hexString) {
        // Expects single-space-separated hex pairs; values above 0x7F wrap to negative bytes, so
        // "A5" becomes -91.
        String[] hexStrings = hexString.split(" ");

        byte[] bytes = new byte[hexStrings.length];

        for (int i = 0; i < hexStrings.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexStrings[i], 16);
            BleLog.e(TAG, "StringToByteArray　" + i + "  " + bytes[i]);
        }

        return bytes;
    }
}
