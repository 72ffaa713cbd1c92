/*
 * Builds and sends night wrist-turn commands to a BLE device, and parses the device's replies into
 * NightTurnWristeData. The setter and query methods pass fixed or assembled byte packets to the
 * inherited sendCommand. Incoming bytes go to onDataReceived, which stores the listener and then
 * calls handleData, which parses the bytes and reports the result. A reply of three bytes or fewer
 * is read as the short form with no custom time range. A longer reply carries times, the switch
 * state and, when long enough, levels at fixed offsets.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.INightTurnWristeDataListener;
import com.evmero.protocol.model.datas.NightTurnWristeData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.NightTurnWristSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class NightTurnWristOperate extends VPOperateAbstarct {

    /**
     * Set on every onDataReceived call and read by handleData, so handleData needs onDataReceived
     * to have run first with a non-null listener.
     */
    INightTurnWristeDataListener dataListener;

    /**
     * Outcome that parseStatus reads from the reply's second byte.
     */
    public static enum NTStatus {
        SUCCESS, FAIL, UNKONW
    }

    @Override
    public void setNightTurnWrist(BluetoothClient client, String address, BleWriteResponse response, boolean isOpen) {
        // Plain on/off uses predefined packets, while the time-range variants below build their
        // own.
        if (isOpen) {
            super.sendCommand(VPProfile.NIGHT_TURN_ON_PACKET, client, address, response);
        } else {
            super.sendCommand(VPProfile.NIGHT_TURN_OFF_PACKET, client, address, response);
        }
    }

    @Override
    public void setNightTurnWristTime(BluetoothClient client, String address, BleWriteResponse response, boolean isOpen, TimeData startTime, TimeData endTime) {
        final byte[] packet = buildTimeRangeCommand(isOpen, startTime, endTime);

        super.sendCommand(packet, client, address, response);
    }

    @Override
    public void setNightTurnWristSetting(BluetoothClient client, String address, BleWriteResponse response, NightTurnWristSetting setting) {
        byte[] data = buildSettingCommand(setting);

        super.sendCommand(data, client, address, response);
    }

    @Override
    public void readNightTurnWrist(BluetoothClient client, String address, BleWriteResponse response) {
        VPLogger.debug("readNightTurnWrist=" + VpBleByteUtil.toHexString(VPProfile.NIGHT_TURN_QUERY_PACKET));
        super.sendCommand(VPProfile.NIGHT_TURN_QUERY_PACKET, client, address, response);
    }

    @Override
    public void onDataReceived(byte[] datas, IListener listener) {
        // The cast throws ClassCastException if a listener of another type is passed.
        this.dataListener = (INightTurnWristeDataListener) listener;

        this.handleData(datas);
    }

    /**
     * Layout: byte 0 is the 0xAA header and byte 1 the switch (1 on, 0 off). Bytes 2 to 5 are
     * start hour, start minute, end hour and end minute. Each value is taken as element 3 of the
     * array intToBytes returns, so each field is one byte.
     */
    private byte[] buildTimeRangeCommand(boolean isOpen, TimeData startTime, TimeData endTime) {
        byte[] data = new byte[6];
        data[0] = (byte) 0xAA;
        if (isOpen) {
            data[1] = 0x01;
        } else {
            data[1] = 0x00;
        }
        data[2] = VpBleByteUtil.intToBytes(startTime.getHour())[3];//起始时间小时
        data[3] = VpBleByteUtil.intToBytes(startTime.getMinute())[3];//起始时间分钟
        data[4] = VpBleByteUtil.intToBytes(endTime.getHour())[3];//结束时间小时
        data[5] = VpBleByteUtil.intToBytes(endTime.getMinute())[3];//结束时间分钟
        return data;
    }

    /**
     * Same six-byte layout as buildTimeRangeCommand, with the level appended as byte 6, giving
     * seven bytes.
     */
    private byte[] buildSettingCommand(NightTurnWristSetting setting) {
        byte[] data = new byte[7];
        data[0] = (byte) 0xAA;
        if (setting.isOpen()) {
            data[1] = 0x01;
        } else {
            data[1] = 0x00;
        }
        data[2] = VpBleByteUtil.intToBytes(setting.getStartTime().getHour())[3];
        data[3] = VpBleByteUtil.intToBytes(setting.getStartTime().getMinute())[3];
        data[4] = VpBleByteUtil.intToBytes(setting.getEndTime().getHour())[3];
        data[5] = VpBleByteUtil.intToBytes(setting.getEndTime().getMinute())[3];
        data[6] = VpBleByteUtil.intToBytes(setting.getLevel())[3];
        return data;
    }

    @Override
    public void handleData(byte[] datas) {
        final NightTurnWristeData data = parseNightTurnWristData(datas);
        dataListener.onNightTurnWristDataChange(data);
    }

    private NightTurnWristeData parseNightTurnWristData(byte[] data) {
        NightTurnWristeData ntd = new NightTurnWristeData();

        // Custom times are reported as supported exactly when the reply is longer than three
        // bytes.
        ntd.setSupportCustomTime(!isShortPacket(data));
        ntd.setStatus(parseStatus(data));
        ntd.setOpen(parseEnabled(data));
        final int[] timeRange = parseTimeRange(data);
        ntd.setStartTime(new TimeData(timeRange[0], timeRange[1]));
        ntd.setEndTime(new TimeData(timeRange[2], timeRange[3]));

        int[] angleData = VpBleByteUtil.toIntArray(data);
        if (isShortPacket(data)) {
            // ignore
        } else {
            // Levels are read only from long replies whose int array has more than 10 entries,
            // with index 8 as the level and index 9 as the default. Otherwise neither is set.
            if (angleData.length > 10) {
                ntd.setLevel(angleData[8]);
                ntd.setDefaultLevel(angleData[9]);
            }
        }

        return ntd;
    }

    public NTStatus parseStatus(byte[] data) {
        // A reply with no second byte cannot carry a status.
        if (data.length < 2) {
            return NTStatus.UNKONW;
        }

        NTStatus status = NTStatus.UNKONW;
        byte statusByte = data[1];
        // Byte 1 maps 0x01 to SUCCESS, 0x00 to FAIL and any other value to UNKONW. For example, a
        // reply starting AA 02 gives UNKONW.
        if (statusByte != 0x01 && statusByte != 0x00) {
            status = NTStatus.UNKONW;
            return status;
        }

        if (statusByte == 0x01) {
            status = NTStatus.SUCCESS;
        } else {
            status = NTStatus.FAIL;
        }

        return status;
    }

    private boolean parseEnabled(byte[] data) {
        // The switch sits at a different offset, with different values, in each form. Short
        // replies use byte 2, where 1 means on. Long replies use byte 7, where 1 means on and 2
        // means off. In both forms any unexpected value reads as off.
        if (isShortPacket(data)) {
            return parseSwitchFlag(data[2]);
        } else {
            return parseWristFlag(data[7]);
        }
    }

    /**
     * Three bytes or fewer marks the short reply form, and every parse step branches on this same
     * test.
     */
    private boolean isShortPacket(byte[] data) {
        return data.length <= 3;
    }

    private int[] parseTimeRange(byte[] data) {
        final int[] whole = VpBleByteUtil.toIntArray(data);
        final int[] ret = new int[4];
        // Short replies carry no times, so a fixed range of 08:00 to 22:00 is reported.
        if (isShortPacket(data)) {
            ret[0] = 8;//起始时间小时
            ret[1] = 0;//起始时间分钟
            ret[2] = 22;//结束时间小时
            ret[3] = 0;//结束时间分钟
        } else {
            // Long replies hold start hour, start minute, end hour and end minute at indices 3 to
            // 6.
            ret[0] = whole[3];//起始时间小时
            ret[1] = whole[4];//起始时间分钟
            ret[2] = whole[5];//结束时间小时
            ret[3] = whole[6];//结束时间分钟
        }
        return ret;
    }

    private boolean parseSwitchFlag(byte flag) {
        if (flag != 0x01 && flag != 0x00) {
            return false;
        }
        return flag == 0x01;
    }

    private boolean parseWristFlag(byte flag) {
        if (flag != 0x01 && flag != 0x02) {
            return false;
        }
        return flag == 0x01;
    }
}
