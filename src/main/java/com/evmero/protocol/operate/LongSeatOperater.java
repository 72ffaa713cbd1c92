/*
 * Sends the long-seat setting command built from a LongSeatSetting, or a fixed read packet, and
 * parses the device reply into a LongSeatData that goes to the listener passed with each reply.
 * parseData picks the operation byte's position from the reply length and maps the reply and
 * operation bytes to an LSStatus. Only on a recognised status does it fill the start hour, end
 * hour, interval, step threshold and sensitivity. Those five values sit at reply offsets 2 to 6,
 * in the same order buildCmd writes them at offsets 1 to 5.
 */
package com.evmero.protocol.operate;

import androidx.annotation.Nullable;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ILongSeatDataListener;
import com.evmero.protocol.model.datas.LongSeatData;
import com.evmero.protocol.model.settings.LongSeatSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 久坐提醒的读写
 * <p>
 */

public class LongSeatOperater extends VPOperateAbstarct {
    /**
     * Replaced by onDataReceived on every reply, just before it is notified.
     */
    ILongSeatDataListener listener;

    @Override
    public void settingLongSeat(BluetoothClient mClient, String address, BleWriteResponse writeResponse, LongSeatSetting longSeatSetting) {
        super.sendCommand(buildCmd(longSeatSetting), mClient, address, writeResponse);
    }

    @Override
    public void readLongSeat(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
        VPLogger.info("闹钟操作-读取");
        super.sendCommand(VPProfile.LONG_SEAT_PACKET, mClient, address, writeResponse);
    }

    @Override
    public void onDataReceived(byte[] data, IListener listener) {
        this.listener = (ILongSeatDataListener) listener;
        LongSeatData LongSeatSetting = parseData(data);
        this.listener.onLongSeatDataChange(LongSeatSetting);
    }

    @Nullable
    private LongSeatData parseData(byte[] data) {

        LongSeatData longSeatData = new LongSeatData();

        // Replies under eight bytes get only the UNKONW status.
        if (data.length < 8) {
            longSeatData.setStatus(LSStatus.UNKONW);
            return longSeatData;
        }

        // A reply of exactly eight bytes has no switch byte, so the operation byte is at offset 7
        // and open stays unset. Nine or more bytes put the switch at offset 7 and the operation at
        // offset 8. Example: a nine-byte reply with 0x01 at offset 7 and 0x02 at offset 8 sets
        // open to true and is treated as a read.
        int index = 8;
        byte opStatus;
        if (data.length < 9) {
            //没有开关标志位时，操作状态在第7个字节
            index = 7;
            opStatus = data[index];
        } else {
            //第7个字节为开关状态:0表示关闭，1表示打开
            opStatus = data[index];
            boolean openFlag = data[7] == 0x01;
            longSeatData.setOpen(openFlag);
        }

        byte reply = data[1];//回复 01表示成功，00表示失败

        //表示芯片不支持
        if (data[1] == 0x10) {
            longSeatData.setStatus(LSStatus.UNSUPPORT);
            return longSeatData;
        } else {
            // Operation bytes other than 0, 1 or 2, and reply bytes other than 0 or 1, return
            // UNKONW without filling the settings.
            if (opStatus != 0x01 && opStatus != 0x00 && opStatus != 0x02) {
                longSeatData.setStatus(LSStatus.UNKONW);
                return longSeatData;
            }

            if (reply != 0x01 && reply != 0x00) {
                longSeatData.setStatus(LSStatus.UNKONW);
                return longSeatData;
            }

            // The operation selects open, close or read; reply 1 marks success and 0 failure. For
            // example, operation 0 with reply 0 gives CLOSE_FAIL.
            if (opStatus == 0x01) {
                //打开操作
                if (reply == 0x01) {
                    longSeatData.setStatus(LSStatus.OPEN_SUCCESS);
                } else {
                    longSeatData.setStatus(LSStatus.OPEN_FAIL);
                }

            } else if (opStatus == 0x00) {
                //关闭操作
                if (reply == 0x01) {
                    longSeatData.setStatus(LSStatus.CLOSE_SUCCESS);
                } else {
                    longSeatData.setStatus(LSStatus.CLOSE_FAIL);
                }
            } else if (opStatus == 0x02) {
                //读取操作
                if (reply == 0x01) {
                    longSeatData.setStatus(LSStatus.READ_SUCCESS);
                } else {
                    longSeatData.setStatus(LSStatus.READ_FAIL);
                }
            } else {
                longSeatData.setStatus(LSStatus.UNKONW);
            }

            //开始解析命令
            int[] result = VpBleByteUtil.toIntArray(data);

            // Reached only after a known status was set. Offsets 2 to 6 mirror the order in which
            // buildCmd writes the values.
            longSeatData.setStartHour(result[2]);
            longSeatData.setEndHour(result[3]);
            longSeatData.setInterval(result[4]);
            longSeatData.setStepThreshold(result[5]);
            longSeatData.setSensitivity(result[6]);

        }
        return longSeatData;
    }

    /**
     * 构建久坐提醒设置命令：e1 后跟5个设置值和开关
     */
    public byte[] buildCmd(LongSeatSetting longSeatSetting) {
        // Seven-byte frame: 0xe1, start hour, end hour, interval, step threshold, sensitivity,
        // switch (1 on, 0 off). Each value is element 3 of the array that VpBleByteUtil.intToBytes
        // returns.
        byte[] akingLongSeatCmd = new byte[7];

        akingLongSeatCmd[0] = (byte) 0xe1;

        int startHour = longSeatSetting.getStartHour();
        int endHour = longSeatSetting.getEndHour();
        int interval = longSeatSetting.getInterval();
        int stepThreshold = longSeatSetting.getStepThreshold();
        int sensitivity = longSeatSetting.getSensitivity();
        int switchFlag = longSeatSetting.isOpen() ? 0x01 : 0x00;

        akingLongSeatCmd[1] = VpBleByteUtil.intToBytes(startHour)[3];
        akingLongSeatCmd[2] = VpBleByteUtil.intToBytes(endHour)[3];
        akingLongSeatCmd[3] = VpBleByteUtil.intToBytes(interval)[3];
        akingLongSeatCmd[4] = VpBleByteUtil.intToBytes(stepThreshold)[3];
        akingLongSeatCmd[5] = VpBleByteUtil.intToBytes(sensitivity)[3];
        akingLongSeatCmd[6] = VpBleByteUtil.intToBytes(switchFlag)[3];

        return akingLongSeatCmd;
    }


    /**
     * Statuses parseData can set. UNKONW covers short replies and unrecognised reply or operation
     * bytes.
     */
    public enum LSStatus {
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
