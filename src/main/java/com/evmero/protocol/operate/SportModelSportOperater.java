/*
 * Starts, stops and queries the device's sport mode with one 20-byte 0xd5 command whose second
 * byte selects the action. Each reply is turned into a SportModelStateData for the listener. A
 * reply carries back the action type, a success flag and the device's work status. onDataReceived
 * stores the listener before handleData uses it.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISportModelStateListener;
import com.evmero.protocol.model.datas.SportModelStateData;
import com.evmero.protocol.model.enums.ECheckWear;
import com.evmero.protocol.model.enums.ESportModelStateStauts;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 运动模式状态查询，开始和结束
 */

public class SportModelSportOperater extends VPOperateAbstarct {

    /**
     * Action code 1 starts, stop uses 0 and the state query uses 2; these match the type byte that
     * parseCheckWear reads back.
     */
    @Override
    public void startSportModel(BluetoothClient client, String address, BleWriteResponse response) {
        //开始
        super.sendCommand(buildCommand(1), client, address, response);
    }

    @Override
    public void stopSportModel(BluetoothClient client, String address, BleWriteResponse response) {
        //结束
        super.sendCommand(buildCommand(0), client, address, response);
    }

    @Override
    public void readSportModelState(BluetoothClient client, String address, BleWriteResponse response) {
        //查询
        super.sendCommand(buildCommand(2), client, address, response);
    }

    /**
     * Only the first two bytes are set; the remaining 18 stay zero.
     */
    public byte[] buildCommand(int type) {
        byte cmd = (byte) 0xd5;
        byte startByte = VpBleByteUtil.lowByte((short) type);
        byte[] cmdByes = new byte[20];
        cmdByes[0] = cmd;
        cmdByes[1] = startByte;
        return cmdByes;
    }

    @Override
    public void onDataReceived(byte[] oriDatas, IListener listener) {
        sportModelStateListener = (ISportModelStateListener) listener;
        handleData(oriDatas);
    }

    /**
     * Replaced on every packet by the listener passed with it.
     */
    private ISportModelStateListener sportModelStateListener;

    @Override
    public void handleData(byte[] resData) {
        super.handleData(resData);
        SportModelStateData stateData = parseState(resData);
        sportModelStateListener.onSportStateChange(stateData);
    }

    /**
     * Byte 1 echoes the action, byte 2 its success flag and byte 3 the work status. A reply under
     * 20 bytes returns a state object with neither field set.
     */
    private SportModelStateData parseState(byte[] halfHourBytes) {
        SportModelStateData resultData = new SportModelStateData();
        if (halfHourBytes.length < 20) {
            return resultData;
        }
        resultData.setCheckWear(parseCheckWear(halfHourBytes[1], halfHourBytes[2]));
        resultData.setStatus(parseWorkStatus(halfHourBytes[3]));
        return resultData;
    }

    private boolean isFlagSet(byte flag) {
        if (flag == 1) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * For example, a type of 2 with status 1 means a successful state read; any pair outside types
     * 0-2 and statuses 0-1 gives UNKONW.
     */
    private ECheckWear parseCheckWear(byte type, byte status) {
        if (type == 1 && status == 1) {
            return ECheckWear.OPEN_SUCCESS;
        } else if (type == 1 && status == 0) {
            return ECheckWear.OPEN_FAIL;
        } else if (type == 0 && status == 1) {
            return ECheckWear.CLOSE_SUCCESS;
        } else if (type == 0 && status == 0) {
            return ECheckWear.CLOSE_FAIL;
        } else if (type == 2 && status == 1) {
            return ECheckWear.READ_SUCCESS;
        } else if (type == 2 && status == 0) {
            return ECheckWear.READ_FAIL;
        } else {
            return ECheckWear.UNKONW;
        }
    }

    /**
     * Codes outside 0 to 2 give UNKNOW.
     */
    private ESportModelStateStauts parseWorkStatus(byte res) {
        if (res == 0) {
            return ESportModelStateStauts.DEVICE_FREE;
        } else if (res == 1) {
            return ESportModelStateStauts.DEVICE_HAD_START_BEFORE;
        } else if (res == 2) {
            return ESportModelStateStauts.DEVICE_BUSY;
        } else {
            return ESportModelStateStauts.UNKNOW;
        }
    }
}
