/*
 * Drives a blood-pressure meter over one GATT characteristic that serves for both writes and
 * notifications, and turns its notified hex frames into JSON. startRead enables notification on
 * that characteristic and its descriptor, then writes two fixed command frames built by
 * hexToBytes. Replies reach parseData as space-separated hex strings. parseData takes three
 * readings from a frame whose fourth byte is 204 and returns them as JSON, or returns deviceType
 * -1 when the readings are rejected.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 依爱血压表
 */
public class YiAanlBPInfo extends DeviceInfo {
    private String deviceName = "FSRKB_BT";
    private String mac;
    private static final String serviceUuid = "0000FFF0-0000-1000-8000-00805f9b34fb";
    // writeUuid与notifyUuid在此是同一个特征
    private static final String writeUuid = "0000FFF6-0000-1000-8000-00805f9b34fb";
    private static final String notifyUuid = "0000FFF6-0000-1000-8000-00805f9b34fb";

    public YiAanlBPInfo(Context ctx, MMBluetooth mMBluetooth) {
        super(ctx, mMBluetooth);
        addDeviceName(deviceName);
        setDeviceMac(mac);
    }

    public YiAanlBPInfo(Context ctx) {
        this(ctx, null);
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        // Notification is enabled, first on the characteristic and then on its descriptor, before
        // either command is written, so replies on the same characteristic can reach the callback.
        stopNotify(callback);
        /**
         * 设置Descriptor通知，直接走notify接口，读取
         */
        startIndicate(callback);
        // Each command string becomes five bytes through hexToBytes, and the two writes go out in
        // this order.
        String tzIDStr = "BE B0 01 B0 ce";
        byte[] tzCmd = hexToBytes(tzIDStr);
        startWrite(callback, tzCmd);
        String msgStr = "BE B0 01 C0 36";
        byte[] msgCmd = hexToBytes(msgStr);
        startWrite(callback, msgCmd);
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] bytes) {
        super.writeCharacteristic(callback, serviceUuid, writeUuid, bytes);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] bytes) {
        // writeUuid is passed as both the characteristic and the descriptor UUID, because this
        // device uses one UUID for both here.
        super.writeDescriptor(callback, serviceUuid, writeUuid, writeUuid, bytes);
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        super.readCharacteristic(callback, serviceUuid, writeUuid);
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        super.readDescriptor(callback, serviceUuid, notifyUuid, notifyUuid);
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        super.postEnableNotification(callback, serviceUuid, notifyUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        super.postEnableDescriptorNotification(callback, serviceUuid, notifyUuid, notifyUuid);
    }

    @Override
    public String parseData(int uuidTyp, String data) {
        JSONObject jsonObject = new JSONObject();
        switch (uuidTyp) {
            case 4:
                BleLog.e(TAG, " parse ------ data " + data);
                String[] arrStr = data.split(" ");
                int[] aryInt = new int[arrStr.length];
                for (int i = 0; i < arrStr.length; i++) {
                    aryInt[i] = Integer.parseInt(arrStr[i], 16);
                }
                switch (aryInt[3]) {
                    case 204:
                        int val1 = aryInt[4];//收缩压
                        int val2 = aryInt[5];//舒张压
                        int val3 = aryInt[6];//心率
                        // Example: 120 with 0 and 0 is rejected as deviceType -1, but 0, 0, 0
                        // passes this check and is reported as deviceType 3.
                        if (val1 != 0 && val2 == 0 && val3 == 0) {//高压有值而低压和心率都为0，则为无效数据
                            try {
                                jsonObject.put("deviceType", -1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                jsonObject.put("deviceType", 3);
                                jsonObject.put("gaoya", val1);
                                jsonObject.put("diya", val2);
                                jsonObject.put("xinlv", val3);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                break;
        }
        return jsonObject.toString();
    }

    /**
     * Each space-separated token is parsed in base 16 and narrowed to a byte, so "BE" becomes 190
     * and is stored as -66. A token that is not hex, including the empty token from doubled
     * spaces, throws NumberFormatException.
     */
    public byte[] hexToBytes(String str) {
        int bt;
        String[] arrStr = str.split(" ");
        byte[] byteArr = new byte[arrStr.length];
        for (int i = 0; i < arrStr.length; i++) {
            bt = Integer.parseInt(arrStr[i], 16);
            byteArr[i] = (byte) bt;
            BleLog.e(TAG, "StringToByteArray　" + i + "  " + byteArr[i]);
        }
        return byteArr;
    }
}
