/*
 * Exchanges blood-pressure frames, 20 bytes headed 0x91, with a Bluetooth device. settingBpModel
 * sends the detect model in byte 1, cancelBpAdjust sends the fixed value 3 there, and readBpModel
 * sends a fixed packet. Replies pass through onDataReceived, handleData and parseBpData to an
 * IBPSettingDataListener. The listener is stored on each onDataReceived before parsing. The reply
 * status comes from byte 5 (the operation) combined with byte 1 (the result code).
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IBPSettingDataListener;
import com.evmero.protocol.model.datas.BpSettingData;
import com.evmero.protocol.model.enums.EBPDetectModel;
import com.evmero.protocol.model.settings.BpSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class BPModelOprate extends VPOperateAbstarct {

    IBPSettingDataListener listener;

    /**
     * 设置手环参数
     */
    @Override
    public void settingBpModel(BluetoothClient client, String mac, BleWriteResponse response, BpSetting bpSetting) {
        VPLogger.info("血压操作-设置");
        super.sendCommand(buildCancelAdjustCommand(bpSetting), client, mac, response);
    }

    /**
     * 读取血压相关属性
     */
    @Override
    public void readBpModel(BluetoothClient client, String mac, BleWriteResponse response) {
        VPLogger.info("血压操作-读取");
        byte[] cmd = VPProfile.BP_MODEL_SETTING_PACKET;
        super.sendCommand(cmd, client, mac, response);
    }

    /**
     * 停用与启用动态校准
     */
    @Override
    public void cancelBpAdjust(BluetoothClient client, String mac, BleWriteResponse response, BpSetting bpSetting) {
        VPLogger.info("血压操作-取消动态校准");
        super.sendCommand(buildSetCommand(bpSetting), client, mac, response);
    }

    @Override
    public void onDataReceived(byte[] object, IListener listener) {
        this.listener = (IBPSettingDataListener) listener;
        handleData(object);
    }

    /**
     * Byte 1 is fixed at 3, bytes 2 and 3 hold lowByte of sbp and dbp cast to short, and byte 4 is
     * 1 when open. Bytes 5-19 stay zero.
     */
    private byte[] buildSetCommand(BpSetting bpSetting) {
        byte sbpByte = VpBleByteUtil.lowByte((short) bpSetting.getSbp());
        byte dbpByte = VpBleByteUtil.lowByte((short) bpSetting.getDbp());
        int onoff = bpSetting.isOpen() ? 1 : 0;

        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0x91;
        cmd[1] = (byte) 0x3;
        cmd[2] = sbpByte;
        cmd[3] = dbpByte;
        cmd[4] = (byte) onoff;
        return cmd;
    }

    /**
     * Same layout as buildSetCommand, except byte 1 carries the detect model code (1 private, 0
     * public).
     */
    private byte[] buildCancelAdjustCommand(BpSetting bpSetting) {

        byte sbpByte = VpBleByteUtil.lowByte((short) bpSetting.getSbp());
        byte dbpByte = VpBleByteUtil.lowByte((short) bpSetting.getDbp());
        byte model = modelToByte(bpSetting.getDetectModel());
        int onoff = bpSetting.isOpen() ? 1 : 0;

        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0x91;
        cmd[1] = model;//血压模式
        cmd[2] = sbpByte;
        cmd[3] = dbpByte;
        cmd[4] = (byte) onoff;
        return cmd;
    }

    /**
     * 血压模式转化成byte
     */
    private byte modelToByte(EBPDetectModel eBPDetectModel) {
        // A null model throws NullPointerException from the enum switch.
        switch (eBPDetectModel) {
            case DETECT_MODEL_PRIVATE:
                return 1;
            case DETECT_MODEL_PUBLIC:
                return 0;
        }
        return 0;
    }

    @Override
    public void handleData(byte[] data) {
        // The base-class handling runs first. parseBpData never returns null, so the listener is
        // always notified, even for UNKONW.
        super.handleData(data);
        BpSettingData bpData = parseBpData(data);
        listener.onBpSettingDataChange(bpData);
    }

    /**
     * 解析血压数据
     */
    public BpSettingData parseBpData(byte[] data) {
        BPStatus status = BPStatus.UNKONW;

        boolean dbpCaliState = false;
        int adjustCount = 0;

        BpSettingData bpData = new BpSettingData(status, EBPDetectModel.DETECT_MODEL_PUBLIC, 0, 0);

        if (data.length < 6) {
            bpData.setStatus(BPStatus.UNKONW);
            return bpData;
        }
        int[] valueTo10 = VpBleByteUtil.toIntArray(data);
        int sbp = valueTo10[2];
        int dbp = valueTo10[3];
        // type and calibrationLength are signed byte values, so a byte such as 0xF0 becomes
        // negative and falls into UNKONW below.
        int type = data[5];
        int detectModel = data[4];
        int calibrationLength = data[1];
        if (data.length >= 20) {
            adjustCount = VpBleByteUtil.toIntArray(data)[6];
            dbpCaliState = (data[7] == 0) ? false : true;
            bpData.setAdjustCount(adjustCount);
            bpData.setDbpCaliState(dbpCaliState);
        }

        bpData.setSbp(sbp);
        bpData.setDbp(dbp);
        bpData.setDetectModel(parseModel((byte) detectModel));

        if (type != 1 && type != 0 && type != 3 && type != 2) {
            bpData.setStatus(BPStatus.UNKONW);
            return bpData;
        }
        if (calibrationLength != 1 && calibrationLength != 0 && calibrationLength != 6 && calibrationLength != 7 && calibrationLength != 8 && calibrationLength != 9) {
            bpData.setStatus(BPStatus.UNKONW);
            return bpData;
        }
        // Byte 5 selects the operation: 0 normal setting, 1 private setting, 2 read, 3 cancel
        // calibration. Byte 1 values 6-9 override that outcome with a calibration state, 1 means
        // success, and 0 means failure. For example, type 2 with byte 1 equal to 0 gives
        // READ_FAIL, and type 1 with 9 gives ANGIO_ADJUSTER_DEVICE_BUSY.
        if (type == 0) {
            bpData.setStatus(calibrationLength == 1 ? BPStatus.SETTING_NORMAL_SUCCESS
                    : (calibrationLength == 6 ? BPStatus.ANGIO_ADJUSTER_ING
                    : (calibrationLength == 7 ? BPStatus.ANGIO_ADJUSTER_FAIL
                    : (calibrationLength == 8 ? BPStatus.ANGIO_ADJUSTER_SUCCESS
                    : (calibrationLength == 9 ? BPStatus.ANGIO_ADJUSTER_DEVICE_BUSY
                    : BPStatus.SETTING_NORMAL_FAIL)))));

        } else if (type == 1) {
            bpData.setStatus(calibrationLength == 1 ? BPStatus.SETTING_PRIVATE_SUCCESS
                    : (calibrationLength == 6 ? BPStatus.ANGIO_ADJUSTER_ING
                    : (calibrationLength == 7 ? BPStatus.ANGIO_ADJUSTER_FAIL
                    : (calibrationLength == 8 ? BPStatus.ANGIO_ADJUSTER_SUCCESS
                    : (calibrationLength == 9 ? BPStatus.ANGIO_ADJUSTER_DEVICE_BUSY
                    : BPStatus.SETTING_PRIVATE_FAIL)))));
        } else if (type == 2) {
            bpData.setStatus(calibrationLength == 1 ? BPStatus.READ_SUCCESS
                    : (calibrationLength == 6 ? BPStatus.ANGIO_ADJUSTER_ING
                    : (calibrationLength == 7 ? BPStatus.ANGIO_ADJUSTER_FAIL
                    : (calibrationLength == 8 ? BPStatus.ANGIO_ADJUSTER_SUCCESS
                    : (calibrationLength == 9 ? BPStatus.ANGIO_ADJUSTER_DEVICE_BUSY
                    : BPStatus.READ_FAIL)))));
        } else if (type == 3) {
            bpData.setStatus(calibrationLength == 1 ? BPStatus.CANCLE_ANGIO_ADJUSTER_SUCCESS
                    : (calibrationLength == 6 ? BPStatus.ANGIO_ADJUSTER_ING
                    : (calibrationLength == 7 ? BPStatus.ANGIO_ADJUSTER_FAIL
                    : (calibrationLength == 8 ? BPStatus.ANGIO_ADJUSTER_SUCCESS
                    : (calibrationLength == 9 ? BPStatus.ANGIO_ADJUSTER_DEVICE_BUSY
                    : BPStatus.CANCLE_ANGIO_ADJUSTER_FAIL)))));
        }

        return bpData;
    }

    /**
     * 解析血压模式
     */
    private EBPDetectModel parseModel(byte type) {
        if (type == 0)
            return EBPDetectModel.DETECT_MODEL_PUBLIC;
        if (type == 1)
            return EBPDetectModel.DETECT_MODEL_PRIVATE;
        return EBPDetectModel.DETECT_MODEL_PUBLIC;
    }


    /**
     * Maps true to 1 and false to 0.
     */
    private byte booleanToByte(boolean isStart) {
        if (isStart)
            return (byte) 0x1;
        return (byte) 0x0;
    }


    /**
     * Results from parseBpData; the four calibration states apply whatever the operation byte.
     */
    public enum BPStatus {
        SETTING_NORMAL_SUCCESS,//普通算法的设置处理成功
        SETTING_NORMAL_FAIL,//普通算法的设置处理失败
        SETTING_PRIVATE_SUCCESS,//私有算法的设置处理成功
        SETTING_PRIVATE_FAIL,//私有算法的设置处理失败
        READ_SUCCESS,//读取返回成功
        READ_FAIL,//读取返回失败
        CANCLE_ANGIO_ADJUSTER_SUCCESS,//取消动态校准 成功
        CANCLE_ANGIO_ADJUSTER_FAIL,//取消动态校准 失败
        ANGIO_ADJUSTER_ING,//正在动态校准中
        ANGIO_ADJUSTER_FAIL,//动态校准失败
        ANGIO_ADJUSTER_SUCCESS,//动态校准处理完毕
        ANGIO_ADJUSTER_DEVICE_BUSY,//系统繁忙
        UNKONW;
    }
}
