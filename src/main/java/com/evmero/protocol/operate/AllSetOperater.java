/*
 * Encodes an AllSetSetting into a 20-byte frame headed 0xB3 and parses replies of at least 20
 * bytes into AllSetData for an IAllSetDataListener. onDataReceived stores the listener before
 * handleData runs. Only the SPO2H_NIGHT_AUTO_DETECT type exists on the wire: typeToByte always
 * yields 0 and parseType always returns that type.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IAllSetDataListener;
import com.evmero.protocol.model.datas.AllSetData;
import com.evmero.protocol.model.enums.EAllSetStatus;
import com.evmero.protocol.model.enums.EAllSetType;
import com.evmero.protocol.model.settings.AllSetSetting;
import com.evmero.protocol.util.VpBleByteUtil;

public class AllSetOperater extends VPOperateAbstarct {

    IAllSetDataListener listener;

    @Override
    public void settingAllSet(BluetoothClient client, String mac, BleWriteResponse response, AllSetSetting allSetSetting) {
        byte[] cmd = buildSetCommand(allSetSetting);
        super.sendCommand(cmd, client, mac, response);
    }


    @Override
    public void onDataReceived(byte[] object, IListener listener) {
        this.listener = (IAllSetDataListener) listener;
        handleData(object);
    }

    /**
     * Bytes 1-7 carry type, operation, autoDetect, appControlMeasure, vibrationsWarn, switchWarn
     * and secondMeasure, each as element 3 of intToBytes. Bytes 8-19 stay zero.
     */
    private byte[] buildSetCommand(AllSetSetting allSetSetting) {
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0xB3;
        cmd[1] = VpBleByteUtil.intToBytes(typeToByte(allSetSetting.getType()))[3];
        cmd[2] = VpBleByteUtil.intToBytes(allSetSetting.getOperation())[3];
        cmd[3] = VpBleByteUtil.intToBytes(allSetSetting.getAutoDetect())[3];
        cmd[4] = VpBleByteUtil.intToBytes(allSetSetting.getAppControlMeasure())[3];
        cmd[5] = VpBleByteUtil.intToBytes(allSetSetting.getVibrationsWarn())[3];
        cmd[6] = VpBleByteUtil.intToBytes(allSetSetting.getSwitchWarn())[3];
        cmd[7] = VpBleByteUtil.intToBytes(allSetSetting.getSecondMeasure())[3];

        return cmd;
    }

    /**
     * Each path returns 0. A null type throws NullPointerException from the enum switch.
     */
    private byte typeToByte(EAllSetType type) {
        switch (type) {
            case SPO2H_NIGHT_AUTO_DETECT:
                return 0;
        }
        return 0;
    }

    @Override
    public void handleData(byte[] data) {
        // Frames shorter than 20 bytes yield null and are dropped without notifying the listener.
        AllSetData setData = parseAllSetData(data);
        if (setData == null)
            return;
        listener.onAllSetDataChange(setData);
    }

    /**
     * Reply layout is byte 1 success flag, byte 2 type, byte 3 interval, and bytes 4-8 autoDetect,
     * appControlMeasure, vibrationsWarn, switchWarn and secondMeasure. Byte 3 also serves
     * parseStatus as the read/set flag. Note that interval is passed to the constructor after
     * switchWarn.
     */
    private AllSetData parseAllSetData(byte[] data) {
        if (data.length < 20)
            return null;
        int[] datas = VpBleByteUtil.toIntArray(data);
        EAllSetStatus status = parseStatus(data);
        EAllSetType type = parseType(data[2]);
        int interval = datas[3];
        int autoDetect = datas[4];
        int appControlMeasure = datas[5];
        int vibrationsWarn = datas[6];
        int switchWarn = datas[7];
        int secondMeaure = datas[8];

        AllSetData allSetData = new AllSetData(type, autoDetect, appControlMeasure, vibrationsWarn, switchWarn, interval,
                status, secondMeaure);
        return allSetData;
    }


    /**
     * Byte 3 picks setting (0) or read (1), and byte 1 equal to 1 means success. For example,
     * data[1]=1 and data[3]=1 give READ_SUCCESS, and data[3]=2 gives UNKONW. The 9-byte check
     * never triggers from parseAllSetData, which already demands 20.
     */
    private static EAllSetStatus parseStatus(byte[] data) {
        EAllSetStatus eAllSetStatus = EAllSetStatus.UNKONW;
        {
            if (data.length < 9) {
                return eAllSetStatus;
            }
            byte typeState = data[1];
            byte statusFlag = data[3];
            if (statusFlag == 0) {
                if (typeState == 1) {
                    eAllSetStatus = EAllSetStatus.SETTING_SUCCESS;
                } else {
                    eAllSetStatus = EAllSetStatus.SETTING_FAIL;
                }
            } else if (statusFlag == 1) {
                if (typeState == 1) {
                    eAllSetStatus = EAllSetStatus.READ_SUCCESS;
                } else {
                    eAllSetStatus = EAllSetStatus.READ_FAIL;
                }
            } else {
                eAllSetStatus = EAllSetStatus.UNKONW;
            }
        }
        return eAllSetStatus;
    }

    /**
     * Returns the same type for any byte value.
     */
    private EAllSetType parseType(byte type) {
        if (type == 0) {
            return EAllSetType.SPO2H_NIGHT_AUTO_DETECT;
        }
        return EAllSetType.SPO2H_NIGHT_AUTO_DETECT;
    }


}
