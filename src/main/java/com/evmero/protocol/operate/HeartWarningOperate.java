/*
 * Builds the heart-rate alarm write and read commands, sends them through the inherited
 * sendCommand, and turns the device's reply into a HeartWaringData for the listener. Replies enter
 * at onDataReceived, which stores the listener that handleData then notifies, so these two must
 * run in that order. parseData reads the two heart values, the reply code, the operation code and
 * the switch from fixed offsets, and parseStatus maps the reply and operation pair to an HWStatus.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IHeartWaringDataListener;
import com.evmero.protocol.model.datas.HeartWaringData;
import com.evmero.protocol.model.settings.HeartWaringSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * @desction 读取心率报警，设置心率报警；
 */

public class HeartWarningOperate extends VPOperateAbstarct {
    /**
     * Replaced on each onDataReceived call. handleData dereferences it, so calling handleData
     * before any onDataReceived throws a NullPointerException.
     */
    IHeartWaringDataListener listener;


    @Override
    public void settingHeartWarning(BluetoothClient mClient, String address, BleWriteResponse writeResponse, HeartWaringSetting heartWaringSetting) {
        // buildCmd runs once for this log line and again for the send, and each call builds a new
        // four-byte array from the same setting.
        VPLogger.info("心率报警，写入命令=" + VpBleByteUtil.toHexString(buildCmd(heartWaringSetting)));
        super.sendCommand(buildCmd(heartWaringSetting), mClient, address, writeResponse);
    }

    @Override
    public void readHeartWarning(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
        super.sendCommand(VPProfile.HEART_WARNING_PACKET, mClient, address, writeResponse);
    }

    @Override
    public void onDataReceived(byte[] data, IListener listener) {
        this.listener = (IHeartWaringDataListener) listener;
        handleData(data);
    }

    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        HeartWaringData heartWaringData = parseData(data);
        this.listener.onHeartWaringDataChange(heartWaringData);
    }

    /**
     * 解析心率报警的回复数据
     *
     * @param data
     * @return
     */
    private HeartWaringData parseData(byte[] data) {

        HeartWaringData heartWaringData = new HeartWaringData();

        // Replies under six bytes cannot hold offsets 1 to 5, so only the UNKONW status is set and
        // the heart values and switch stay unset.
        if (data.length < 6) {
            heartWaringData.setStatus(HWStatus.UNKONW);
            return heartWaringData;
        }

        int[] bytes2Int = VpBleByteUtil.toIntArray(data);
        // Offset 1 goes to the high value and offset 2 to the low value, the same order buildCmd
        // writes them after the 0xac byte.
        int hrModeValue = bytes2Int[1];
        int hrValue = bytes2Int[2];

        //设置状态
        heartWaringData.setStatus(parseStatus(data));

        //是否开启心率报警
        boolean isOpen = parseSwitch(data[5]);
        heartWaringData.setOpen(isOpen);

        //心率报警值
        heartWaringData.setHeartHigh(hrModeValue);
        heartWaringData.setHeartLow(hrValue);
        return heartWaringData;
    }


    /**
     * 解析设置后MCU回复的状态
     *
     * @param data
     * @return
     */
    private HWStatus parseStatus(byte[] data) {
        // The 0x10 reply is checked first, so it yields UNSUPPORT whatever the operation byte
        // holds. Otherwise operation 1, 0 or 2 selects open, close or read, and reply 1 or 0
        // selects success or failure. For example, reply 1 with operation 2 gives READ_SUCCESS,
        // and any other pair falls through to UNKONW.
        byte reply = data[3];//回复状态
        byte operate = data[4];//操作状态

        if (reply == 0x10) {
            //mcu不支持此功能
            return HWStatus.UNSUPPORT;
        }

        if (operate == 0x1 && reply == 0x1) {
            //表示打开成功
            return HWStatus.OPEN_SUCCESS;
        }
        if (operate == 0x1 && reply == 0x0) {
            //表示打开失败
            return HWStatus.OPEN_FAIL;
        }
        if (operate == 0x0 && reply == 0x1) {
            //表示关闭成功
            return HWStatus.CLOSE_SUCCESS;
        }
        if (operate == 0x0 && reply == 0x0) {
            //表示关闭失败
            return HWStatus.CLOSE_FAIL;
        }
        if (operate == 0x2 && reply == 0x1) {
            //表示读取成功
            return HWStatus.READ_SUCCESS;
        }
        if (operate == 0x2 && reply == 0x0) {
            //表示读取失败
            return HWStatus.READ_FAIL;
        }

        return HWStatus.UNKONW;
    }

    /**
     * 构建心率报警设置命令：ac "高值" "低值" "开关"
     *
     * @param heartWaringSetting
     * @return
     */
    private byte[] buildCmd(HeartWaringSetting heartWaringSetting) {
        // The frame layout is 0xac, high, low, switch. Each value is one byte, taken from element
        // 3 of the array that VpBleByteUtil.intToBytes returns.
        byte[] data = new byte[4];
        data[0] = (byte) 0xac;
        int high = heartWaringSetting.getHeartHigh();
        int low = heartWaringSetting.getHeartLow();
        boolean enable = heartWaringSetting.isOpen();
        data[1] = VpBleByteUtil.intToBytes(high)[3];
        data[2] = VpBleByteUtil.intToBytes(low)[3];
        if (enable) {
            data[3] = (byte) 0x01;
        } else {
            data[3] = (byte) 0x00;
        }

        return data;
    }


    /**
     * 解析开关状态，1为打开
     *
     * @param opate
     * @return
     */
    private boolean parseSwitch(byte opate) {
        // Only 0x1 counts as on; 0x0 and every other value read as off.
        if (opate == 0x0) return false;
        if (opate == 0x1) return true;
        return false;
    }

    /**
     * 心率报警状态
     */
    public enum HWStatus {
        OPEN_SUCCESS,
        OPEN_FAIL,
        CLOSE_SUCCESS,
        CLOSE_FAIL,
        READ_SUCCESS,
        READ_FAIL,
        UNSUPPORT,
        UNKONW
    }

}
