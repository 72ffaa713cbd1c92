/*
 * Starts and stops fatigue measurement on the device and decodes its replies into FatigueData.
 * readFatigue and stopFatigue each send one fixed packet. Incoming packets are decoded only while
 * the stored preference says fatigue detection is running. handleData then passes every decoded
 * record to the listener. parseFatigueData maps bytes 1 and 2 to enums through the two helper
 * methods and copies bytes 3 and 4 as numbers.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IFatigueDataListener;
import com.evmero.protocol.model.datas.FatigueData;
import com.evmero.protocol.model.enums.EDeviceStatus;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class FatigueOperate extends VPOperateAbstarct {
    /**
     * Updated on every incoming packet, including packets that are then dropped.
     */
    IFatigueDataListener fatigueListener;

    @Override
    public void readFatigue(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse) {
        VPLogger.info("疲劳度操作-读取");
        super.sendCommand(VPProfile.FATIGUE_READ_ON_PACKET, mClient, mDeviceAddress, mResponse);
    }

    @Override
    public void stopFatigue(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse) {
        VPLogger.info("疲劳度操作-结束");
        super.sendCommand(VPProfile.FATIGUE_READ_ALT_PACKET, mClient, mDeviceAddress, mResponse);
    }

    @Override
    public void onDataReceived(byte[] value, IListener listener) {
        fatigueListener = (IFatigueDataListener) listener;
        // Outside detection, packets are dropped without any callback. This class reads the flag
        // but never sets it.
        if (VpSpGetUtil.getInstance(context).isFtgDetecting()) {
            handleData(value);
        }
    }

    @Override
    public void handleData(byte[] datas) {
        super.handleData(datas);
        VPLogger.info("疲劳度操作-handler");
        FatigueData data = parseFatigueData(datas);
        fatigueListener.onFatigueDataChange(data);
    }

    public FatigueData parseFatigueData(byte[] bytes) {
        FatigueData fatigueData = new FatigueData();
        // A packet shorter than 5 bytes returns a FatigueData with no fields set, and handleData
        // still delivers it to the listener.
        if (bytes.length < 5) return fatigueData;
        int[] data = VpBleByteUtil.toIntArray(bytes);
        // [1]功能状态，[2]手环状态，[3]疲劳度数值，[4]疲劳度建议
        int status = data[1];
        int statusDevice = data[2];
        int ftgValue = data[3];
        int suggest = data[4];

        fatigueData.setFatigueStatus(toFatigueStatus(status));
        fatigueData.setDeviceStatus(toDeviceStatus(statusDevice));
        fatigueData.setFatigueValue(ftgValue);
        fatigueData.setSuggest(suggest);
        return fatigueData;
    }

    /**
     * For example, 1 gives OPEN, 2 gives CLOSE, and any code above 2 or below 0 gives UNKONW.
     */
    public FatigueStatus toFatigueStatus(int status) {
        if (status == 0) {
            return FatigueStatus.NOT_SUPPORT;
        } else if (status == 1) {
            return FatigueStatus.OPEN;
        } else if (status == 2) {
            return FatigueStatus.CLOSE;
        }
        return FatigueStatus.UNKONW;
    }

    /**
     * Codes 0 to 5 map one to one, for example 5 to DETECT_FTG. Any other code also gives FREE, so
     * FREE alone cannot tell an idle device from an unknown code.
     */
    public EDeviceStatus toDeviceStatus(int status) {
        if (status == 0) {
            return EDeviceStatus.FREE;
        } else if (status == 1) {
            return EDeviceStatus.DETECT_BP;
        } else if (status == 2) {
            return EDeviceStatus.DETECT_HEART;
        } else if (status == 3) {
            return EDeviceStatus.DETECT_AUTO_FIVE;
        } else if (status == 4) {
            return EDeviceStatus.DETECT_SP;
        } else if (status == 5) {
            return EDeviceStatus.DETECT_FTG;
        } else {
            return EDeviceStatus.FREE;
        }
    }

    public enum FatigueStatus {
        NOT_SUPPORT,
        CLOSE, OPEN, UNKONW
    }
}
