/*
 * Drives a live blood-oxygen measurement. The start and stop methods each send one fixed packet.
 * Each reply packet that arrives while the stored detecting flag is set is decoded into a
 * Spo2hData and handed to the listener. onDataReceived must run before handleData, because it
 * stores the listener that handleData calls.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISpo2hDataListener;
import com.evmero.protocol.model.datas.Spo2hData;
import com.evmero.protocol.model.enums.EDeviceStatus;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 血氧操作
 */

public class Spo2hDetectOperate extends VPOperateAbstarct {
    /**
     * Replaced by the listener that came with the latest packet, and null until the first packet
     * arrives.
     */
    ISpo2hDataListener dataListener;

    @Override
    public void startDetectSpo2h(BluetoothClient client, String address, BleWriteResponse writeResponse) {
        VPLogger.info("血氧操作-读取");
        super.sendCommand(VPProfile.SPO2H_READ_ON_PACKET, client, address, writeResponse);
    }

    @Override
    public void stopDetectSpo2h(BluetoothClient client, String address, BleWriteResponse writeResponse) {
        VPLogger.info("血氧操作-结束");
        super.sendCommand(VPProfile.SPO2H_READ_ALT_PACKET, client, address, writeResponse);
    }

    @Override
    public void onDataReceived(byte[] oriBytes, IListener listener) {
        dataListener = (ISpo2hDataListener) listener;
        // A packet that arrives while the shared preference says no detection is running is
        // dropped without any callback.
        if (VpSpGetUtil.getInstance(context).isSpo2hDetecting()) {
            handleData(oriBytes);
        }
    }

    @Override
    public void handleData(byte[] oriBytes) {
        super.handleData(oriBytes);
        Spo2hData spo2hData = parseData(oriBytes);
        dataListener.onSpo2hDataChange(spo2hData);
    }

    /**
     * Byte 1 gives the measurement state, byte 2 the device's current task and byte 3 the value. A
     * byte 4 of 1 or 2 marks a check in progress, whose progress is byte 5. A packet shorter than
     * 4 bytes yields a Spo2hData with its defaults untouched.
     */
    private Spo2hData parseData(byte[] oriBytes) {
        Spo2hData spo2hData = new Spo2hData();
        if (oriBytes.length >= 4) {
            int[] r = VpBleByteUtil.toIntArray(oriBytes);
            spo2hData.setSpState(parseSpo2hStatus(r[1]));
            spo2hData.setDeviceState(parseDeviceStatus(r[2]));
            spo2hData.setValue(r[3]);
            // For example, bytes 4 and 5 of 2 and 40 give checking true with progress 40, while a
            // 0 at byte 4 gives checking false and leaves the progress unset.
            if (r[4] == 1 || r[4] == 2) {
                spo2hData.setChecking(true);
                spo2hData.setCheckingProgress(r[5]);
            } else {
                spo2hData.setChecking(false);
            }
        }
        return spo2hData;

    }

    private SPO2HStatus parseSpo2hStatus(int res) {
        if (res == 0) {
            return SPO2HStatus.NOT_SUPPORT;
        } else if (res == 1) {
            return SPO2HStatus.OPEN;
        } else if (res == 2) {
            return SPO2HStatus.CLOSE;
        } else {
            return SPO2HStatus.UNKONW;
        }
    }

    /**
     * Codes 1 to 5 name the task the device is busy with; 0 and any code outside 0 to 5 both map
     * to FREE.
     */
    private EDeviceStatus parseDeviceStatus(int res) {
        if (res == 0) {
            return EDeviceStatus.FREE;
        } else if (res == 1) {
            return EDeviceStatus.DETECT_BP;
        } else if (res == 2) {
            return EDeviceStatus.DETECT_HEART;
        } else if (res == 3) {
            return EDeviceStatus.DETECT_AUTO_FIVE;
        } else if (res == 4) {
            return EDeviceStatus.DETECT_SP;
        } else if (res == 5) {
            return EDeviceStatus.DETECT_FTG;
        } else {
            return EDeviceStatus.FREE;
        }
    }

    public enum SPO2HStatus {
        NOT_SUPPORT,
        CLOSE,
        OPEN,
        UNKONW
    }

}
