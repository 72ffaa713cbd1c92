/*
 * Drives a pulse oximeter on characteristic FFE1 of service FFE0. startRead turns on both
 * notification and indication, and parseData rebuilds readings from notification chunks that
 * arrive as space-separated hex text. Two fields carry state between calls: frameStarted records
 * that a chunk beginning AA 4C 41 was seen, and packetLength adds up the bytes received since
 * then. Once that sum passes 20, bytes 16 and 17 of the current chunk are reported as spO2 and
 * heartRate, and the frame is closed until the next header.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONObject;

/**
 * 指脉氧仪
 */

public class BaolaiteSPO2HInfo extends DeviceInfo {
    private String deviceName = "BLT";
    private String address = "";
    private static final String serviceUuid = "0000FFE0-0000-1000-8000-00805f9b34fb";
    private static final String notifyUuid = "0000FFE1-0000-1000-8000-00805f9b34fb";
    private static final String writeUuid = "0000FFE1-0000-1000-8000-00805f9b34fb";
    /**
     * Byte count summed over the chunks of the current frame; it is reset to the chunk's size when
     * a header chunk arrives.
     */
    private int packetLength = 0;
    /**
     * Set by a header chunk and cleared once bytes 16 and 17 have been read, so each header yields
     * at most one reading.
     */
    private boolean frameStarted = false;

    public BaolaiteSPO2HInfo(Context context, MMBluetooth mmBluetoothAPI) {
        super(context, mmBluetoothAPI);
        addDeviceName(deviceName);
        setDeviceMac(address);
        packetLength = 0;
    }

    public BaolaiteSPO2HInfo(Context context) {
        this(context, null);
    }

    @Override
    public void startRead(IDeviceCallback deviceCallback) {
        stopNotify(deviceCallback);
        startIndicate(deviceCallback);
    }

    @Override
    public void startWrite(IDeviceCallback deviceCallback, byte[] bytes) {
        super.writeCharacteristic(deviceCallback,serviceUuid, notifyUuid, bytes);
    }

    @Override
    public void stopWrite(IDeviceCallback deviceCallback, byte[] bytes) {
        // The descriptor UUID passed here is the same FFE1 string as the characteristic, since
        // writeUuid and notifyUuid hold equal values.
        super.writeDescriptor(deviceCallback,serviceUuid, notifyUuid, writeUuid, bytes);
    }

    @Override
    public void stopRead(IDeviceCallback deviceCallback) {
        super.readCharacteristic(deviceCallback,serviceUuid, notifyUuid);
    }

    @Override
    public void startNotify(IDeviceCallback deviceCallback) {
        super.readDescriptor(deviceCallback,serviceUuid, notifyUuid, writeUuid);
    }

    @Override
    public void stopNotify(IDeviceCallback deviceCallback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.enableNotification(deviceCallback,serviceUuid, notifyUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback deviceCallback) {
        super.enableIndication(deviceCallback,serviceUuid, notifyUuid);
    }

    @Override
    public String parseData(int uuidType,String data) {
        BleLog.e(TAG, "UUID_TYPE=="+uuidType + " 数据解析 " + data);
        JSONObject jsonObject = new JSONObject();
        switch (uuidType){
            case 4:
                String []rawdata = data.split(" ");
                int []toDecData = new int[rawdata.length];
                for (int j = 0; j<rawdata.length;j++){
                    // Tokens are parsed outside the try, so a non-hex token throws
                    // NumberFormatException to the caller.
                    toDecData[j] = Integer.parseInt(rawdata[j], 16);
                }
                BleLog.e(TAG, "parse------data=" + data + "  size ====" + toDecData.length);
                if (toDecData.length >= 3 && toDecData[0] == 0xaa && toDecData[1] == 0x4c && toDecData[2] == 0x41) {
                    packetLength = toDecData.length;
                    frameStarted = true;
                }else{
                    packetLength += toDecData.length;
                }
                // Example: a single 24-byte chunk starting AA 4C 41 sets packetLength to 24, which
                // is within 21 to 40, so its bytes 16 and 17 are read at once. A 20-byte header
                // chunk waits for a later chunk, and indices 16 and 17 of that later chunk are
                // read.
                if (frameStarted && packetLength > 20 && packetLength <= 40) {
                    try {
                        int spo = toDecData[16];
                        BleLog.e(TAG, "parse------spO2=" + spo );
                        int pulse = toDecData[17];
                        BleLog.e(TAG, "parse------heartRate=" + pulse);
                        // Cleared only after the reads: if the chunk is shorter than 18 bytes, the
                        // index exception is caught below and the frame stays open.
                        frameStarted = false;
                        // A reading with spO2 127 or pulse 255 is dropped, and the method returns
                        // "{}" with no deviceType.
                        if (spo != 127 && pulse != 255) {
                            jsonObject.put("deviceType", 9);
                            jsonObject.put("spO2", spo);
                            jsonObject.put("heartRate", pulse);
                            return jsonObject.toString();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
        }
        return jsonObject.toString();
    }

    /**
     * 返回指定字符串的byte数组
     * @param charstr 字符串
     * @return 返回转换后的byte数组
     */
    public byte[] stringToByteArray(String charstr) {
        // Each space-separated hex token becomes one byte. Values above 7F wrap to negatives, so
        // "FF" gives -1, and a non-hex token throws NumberFormatException.
        String []rawdata = charstr.split(" ");
        byte []cmd1 = new byte[rawdata.length];
        for (int j = 0; j<rawdata.length;j++){
            cmd1[j] = (byte) Integer.parseInt(rawdata[j], 16);
            BleLog.e(TAG, "StringToByteArray　"+j+"  "+cmd1[j]);
        }
        return cmd1;
    }
}
