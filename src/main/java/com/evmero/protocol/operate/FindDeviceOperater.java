/*
 * Sends find-watch commands and reports each reply to an IFindDeviceDatalistener as a
 * FindDeviceData. setFindDevice chooses between two packets using timeNoLimit, and readFindDevice
 * sends a third. Every reply goes through handleData, which takes its status from parseFindStatus.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IFindDeviceDatalistener;
import com.evmero.protocol.model.datas.FindDeviceData;
import com.evmero.protocol.profile.VPProfile;

public class FindDeviceOperater extends VPOperateAbstarct {
    IFindDeviceDatalistener findListener;

    @Override
    public void setFindDevice(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse, boolean timeNoLimit) {
        // true sends FIND_WATCH_ALT_PACKET and false sends FIND_WATCH_OFF_PACKET.
        if (timeNoLimit) {
            super.sendCommand(VPProfile.FIND_WATCH_ALT_PACKET, mClient, mDeviceAddress, mResponse);
        } else {
            super.sendCommand(VPProfile.FIND_WATCH_OFF_PACKET, mClient, mDeviceAddress, mResponse);
        }
    }

    @Override
    public void readFindDevice(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse) {
        super.sendCommand(VPProfile.FIND_WATCH_ON_PACKET, mClient, mDeviceAddress, mResponse);
    }

    @Override
    public void onDataReceived(byte[] value, IListener listener) {
        findListener = (IFindDeviceDatalistener) listener;
        handleData(value);
    }

    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        FindDeviceData findDeviceData = new FindDeviceData();
        findDeviceData.setStatus(parseFindStatus(data));
        findListener.onFindDeviceChange(findDeviceData);
    }

    /**
     * Byte 2 picks the operation: 1 is open, 0 is close, and any other value is read. Byte 1 equal
     * to 1 means success. For example, {x, 1, 0, y} gives CLOSE_SUCCESS and {x, 0, 5, y} gives
     * READ_FAIL. Four bytes are required even though byte 3 is not read here.
     */
    public FDStatus parseFindStatus(byte[] data) {
        if (data.length < 4) return FDStatus.UNKONW;
        int status = data[1];
        int flag = data[2];

        if (flag == 1) {
            if (status == 1) {
                return FDStatus.OPEN_SUCCESS;
            }
            return FDStatus.OPEN_FAIL;
        } else if (flag == 0) {
            if (status == 1) {
                return FDStatus.CLOSE_SUCCESS;
            }
            return FDStatus.CLOSE_FAIL;
        }
        if (status == 1) {
            return FDStatus.READ_SUCCESS;
        }
        return FDStatus.READ_FAIL;
    }

    /**
     * Reads byte 3, which parseFindStatus ignores. Only 1 returns true; 0, any other value and
     * packets shorter than 4 bytes return false.
     */
    public boolean isFindSuccess(byte[] data) {
        if (data.length < 4) return false;
        int mcuFlag = data[3];
        if (mcuFlag == 1) {
            return true;
        } else if (mcuFlag == 0) {
            return false;
        }
        return false;
    }

    /**
     * parseFindStatus returns UNKONW only for packets shorter than 4 bytes.
     */
    public enum FDStatus {
        OPEN_SUCCESS,
        OPEN_FAIL,
        CLOSE_SUCCESS,
        CLOSE_FAIL,
        READ_SUCCESS,
        READ_FAIL,
        //未知结果
        UNKONW;
    }
}
