/*
 * Reads a blood-pressure meter through the standard Blood Pressure service and its measurement
 * characteristic, which the meter indicates. startRead only posts the indication request. Frames
 * then arrive at parseData as space-separated hex and come back as JSON with deviceType 3. The
 * other start and stop methods map onto the same characteristic and its 0x2902 descriptor.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鱼跃血压计
 */
public class YuWellBPInfo extends DeviceInfo {
    private String deviceName = "Yuwell";
    private static final String serviceUuid = "00001810-0000-1000-8000-00805f9b34fb";
    private static final String measurementUuid = "00002a35-0000-1000-8000-00805f9b34fb";
    /**
     * The standard Client Characteristic Configuration Descriptor, written to switch notifications
     * or indications on.
     */
    private static final String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Little-endian 0x0002, the configuration value that enables indications.
     */
    public static final byte[] commandBytes = {0x02, 0x00};

    public YuWellBPInfo(Context ctx, MMBluetooth mMBluetooth) {
        super(ctx, mMBluetooth);
        BleLog.e(TAG, "deviceName =" + deviceName);
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    public YuWellBPInfo(Context ctx) {
        this(ctx, null);
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        // In this class stopNotify posts the indication request, and that request is all the read
        // setup there is.
        stopNotify(callback);
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] bytes) {
        super.writeCharacteristic(callback, serviceUuid, measurementUuid, bytes);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] bytes) {
        super.writeDescriptor(callback, serviceUuid, measurementUuid, descriptorUuid, bytes);
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        super.readCharacteristic(callback, serviceUuid, measurementUuid);
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        super.readDescriptor(callback, serviceUuid, measurementUuid, descriptorUuid);
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        super.postEnableIndication(callback, serviceUuid, measurementUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        super.postEnableDescriptorNotification(callback, serviceUuid, measurementUuid, descriptorUuid);
    }


    @Override
    public String parseData(int uuidTyp, String data) {
        JSONObject jsonObject = new JSONObject();
        switch (uuidTyp) {
            case 6:
                BleLog.e(TAG, " parse ------ data " + data);

                String[] arrStr = data.split(" ");

                //收缩压
                int val1 = parseHex(arrStr[1]);
                int val2 = parseHex(arrStr[2]);

                //舒张压
                int val3 = parseHex(arrStr[3]);
                int val4 = parseHex(arrStr[4]);

                int val5 = parseHex(arrStr[5]);

                int val6 = parseHex(arrStr[6]);

                //心率
                int val7 = parseHex(arrStr[14]);
                int val8 = parseHex(arrStr[15]);

                int gaoya = val1 + val2;//收缩压
                int diya = val3 + val4;//舒张压
                int xinlv = val7 + val8;//心率
                try {
                    jsonObject.put("deviceType", 3);
                    jsonObject.put("gaoya", gaoya);
                    jsonObject.put("diya", diya);
                    jsonObject.put("xinlv", xinlv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return jsonObject.toString();
    }

    private static byte parseByte(String str) {
        return (byte) Integer.parseInt(str, 16);
    }

    private static int parseHex(String str) {
        // A token that is not hex throws NumberFormatException out of parseData, because parseData
        // catches only JSONException.
        return Integer.valueOf(str, 16);
    }
}
