/*
 * Writes a women's-status setting to the device or asks for it back, then reports the status of
 * the device's reply to a listener. Both requests are 20-byte packets that start with 0x85.
 * buildReadCommand sets byte 1 to 0x05, while buildSettingCommand puts the status code in byte 1
 * and fills dates, cycle and baby details according to that status, using statusCode, timeToBytes
 * and sexCode. A reply goes through onDataReceived to parseWomenData, which reads only bytes 1 and
 * 2 and maps them with toOperateStatus.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IWomenDataListener;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.datas.WomenData;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.model.enums.EWomenStatus;
import com.evmero.protocol.model.settings.WomenSetting;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class WomenOperater extends VPOperateAbstarct {

    IWomenDataListener womenListener;

    @Override
    public void setWomenSetting(BluetoothClient mClient, String address, BleWriteResponse bleWriteResponse, WomenSetting womenSetting) {
        VPLogger.info("女性操作-设置");
        super.sendCommand(buildSettingCommand(womenSetting), mClient, address, bleWriteResponse);
    }

    @Override
    public void readWomenData(BluetoothClient mClient, String address, BleWriteResponse bleWriteResponse) {
        VPLogger.info("女性操作-读取");
        super.sendCommand(buildReadCommand(), mClient, address, bleWriteResponse);
    }

    @Override
    public void onDataReceived(byte[] value, IListener listener) {
        super.onDataReceived(value, listener);
        womenListener = (IWomenDataListener) listener;
        WomenData womenData = parseWomenData(value);
        womenListener.onWomenDataChange(womenData);
    }

    private WomenData parseWomenData(byte[] value) {
        WomenData womenData = new WomenData(OperateStatus.UNKONW);
        // Replies shorter than 19 bytes throw before the listener is called. Content past byte 2
        // is never read, so the returned WomenData carries only its status.
        if (value.length < 19) {
            throw new IllegalArgumentException("返回的女性数据有误，不足20个字节 ");
        }
        OperateStatus operateStatus = toOperateStatus(value[1], value[2]);
        womenData.setOperateStatus(operateStatus);
        return womenData;
    }

    private OperateStatus toOperateStatus(byte type, byte code) {
        // Byte 1 selects success (0x01) or failure (0x00), and byte 2 selects the request: 0x05 is
        // a read, and any other accepted code from 0x00 to 0x04 is a setting. So type 1 with code
        // 5 gives READ_SUCCESS, type 0 with code 2 gives SETTING_FAIL, and type 2 or code 7 gives
        // UNKONW.
        if (type != 0x00 && type != 0x01) {
            return OperateStatus.UNKONW;
        }
        if (isInvalidCode(code)) {
            return OperateStatus.UNKONW;
        }
        OperateStatus operateStatus = OperateStatus.UNKONW;
        if (type == 0x01) {
            if (code == 0x05) {
                operateStatus = OperateStatus.READ_SUCCESS;
            } else {
                operateStatus = OperateStatus.SETTING_SUCCESS;
            }
        } else {
            if (code == 0x05) {
                operateStatus = OperateStatus.READ_FAIL;
            } else {
                operateStatus = OperateStatus.SETTING_FAIL;
            }
        }

        return operateStatus;
    }

    private byte[] buildReadCommand() {
        // [0]=0x85,[1]=0x05
        byte[] womenPacket = new byte[20];
        // Only the prefix and byte 1 are set; the other 18 bytes stay zero.
        womenPacket[0] = (byte) 0x85;
        womenPacket[1] = 0x05;
        return womenPacket;
    }

    private byte[] buildSettingCommand(WomenSetting womenSetting) {
        // [0]=0x85,[1]=女性状态（0无数据 1月经期 2备孕期 3怀孕 4哺乳期）
        // [2][3][4][5] = 日期（年高字节，年低字节，月，日）
        // [6] = 月经周期
        // [7] = 经期时长
        // [8][9][10][11] = baby出生日期
        // [12] = 性别 0未知 1男 2女
        byte[] packet = new byte[20];
        packet[0] = (byte) 0x85;

        int circle = womenSetting.getMenstrualCycle();
        int dur = womenSetting.getMenstrualDuration();
        TimeData lastTime = womenSetting.getLastMenstrualDate();
        TimeData mensTime = womenSetting.getPregnancyDate();
        TimeData birThTime = womenSetting.getBabyBirthday();
        EWomenStatus eWomenStatus = womenSetting.getWomenStatus();
        ESex eSex = womenSetting.getSex();

        packet[1] = statusCode(eWomenStatus);
        // NONE sends just the prefix and status 0, so no date is checked and null dates are
        // accepted.
        if (eWomenStatus == EWomenStatus.NONE) {
            return packet;
        }

        // PREING sends its pregnancy date in the same bytes 2-5 that the other states use for the
        // last period, so that date must be non-null. It then returns early, leaving cycle and
        // duration at zero.
        if (eWomenStatus == EWomenStatus.PREING) {
            lastTime = mensTime;
        }
        // A null date throws before sendCommand is reached, so setWomenSetting sends nothing.
        if (lastTime == null)
            throw new NullPointerException("日期设置为空");

        byte[] lastTimeBytes = timeToBytes(lastTime);

        packet[2] = lastTimeBytes[0];
        packet[3] = lastTimeBytes[1];
        packet[4] = lastTimeBytes[2];
        packet[5] = lastTimeBytes[3];

        if (eWomenStatus == EWomenStatus.PREING) {
            return packet;
        }

        // Cycle and duration each take one byte, written through VpBleByteUtil.lowByte after
        // narrowing to short.
        packet[6] = VpBleByteUtil.lowByte((short) circle);
        packet[7] = VpBleByteUtil.lowByte((short) dur);

        // PREING has already returned, so MENES and PREREADY skip the birthday; only MAMAMI needs
        // a non-null birthday and also carries the sex byte.
        if (!(eWomenStatus == EWomenStatus.MENES || eWomenStatus == EWomenStatus.PREING || eWomenStatus == EWomenStatus.PREREADY)) {
            if (birThTime == null)
                throw new NullPointerException("baby日期设置为空");

            byte[] bithTimeBytes = timeToBytes(birThTime);

            packet[8] = bithTimeBytes[0];
            packet[9] = bithTimeBytes[1];
            packet[10] = bithTimeBytes[2];
            packet[11] = bithTimeBytes[3];

            packet[12] = sexCode(eSex);
        }

        return packet;
    }

    private byte sexCode(ESex eSex) {
        int sexCode = 0;
        // Any sex other than MAN and WOMEN is written as 0. A null eSex throws
        // NullPointerException in the switch, which only the MAMAMI path reaches.
        switch (eSex) {
            case MAN:
                sexCode = 1;
                break;
            case WOMEN:
                sexCode = 2;
                break;
            default:
                sexCode = 0;
                break;
        }
        return (byte) sexCode;
    }

    private byte statusCode(EWomenStatus eWomenStatus) {
        int statusCode = 0;

        // Writes 0 to 4 in the order NONE, MENES, PREREADY, PREING, MAMAMI. statusFromCode is the
        // inverse mapping, so the two switches must change together.
        switch (eWomenStatus) {
            case NONE:
                statusCode = 0;
                break;
            case MENES:
                statusCode = 1;
                break;
            case PREREADY:
                statusCode = 2;
                break;
            case PREING:
                statusCode = 3;
                break;
            case MAMAMI:
                statusCode = 4;
                break;
        }
        return (byte) (statusCode);
    }

    private EWomenStatus statusFromCode(byte byteCode) {
        // Bytes outside 0 to 4 fall back to NONE.
        EWomenStatus status = EWomenStatus.NONE;
        switch (byteCode) {
            case 0:
                status = EWomenStatus.NONE;
                break;
            case 1:
                status = EWomenStatus.MENES;
                break;
            case 2:
                status = EWomenStatus.PREREADY;
                break;
            case 3:
                status = EWomenStatus.PREING;
                break;
            case 4:
                status = EWomenStatus.MAMAMI;
                break;
        }
        return status;
    }

    private byte[] timeToBytes(TimeData timeDate) {
        // An invalid date throws IllegalArgumentException out of buildSettingCommand, so nothing
        // is sent.
        if (!DateUtil.isValidTimeData(timeDate)) {
            throw new IllegalArgumentException("日期不合法！");
        }

        byte[] timeBytes = new byte[4];

        int year = timeDate.getYear();
        int month = timeDate.getMonth();
        int day = timeDate.getDay();
        // 年份按十六进制拆为高低两个字节
        String yearStr = Integer.toHexString(year);
        // The year is split into two bytes from its zero-padded hex text: 2024 is "7e8", which
        // becomes "07e8" and yields 07 and e8. The split is exact for years 256 to 4095, whose hex
        // text has three digits.
        yearStr = "0" + yearStr;
        timeBytes[0] = VpBleByteUtil.hexToBytes(yearStr.substring(0, 2))[0];
        timeBytes[1] = VpBleByteUtil.hexToBytes(yearStr.substring(2, 4))[0];

        timeBytes[2] = VpBleByteUtil.lowByte((short) month);
        timeBytes[3] = VpBleByteUtil.lowByte((short) day);
        return timeBytes;
    }

    /**
     * Outcome of a reply as decoded by toOperateStatus; UNKONW covers every type or code byte it
     * does not accept.
     */
    public enum OperateStatus {
        SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, UNKONW

    }

    private boolean isInvalidCode(byte unKnowCode) {
        // Accepted request codes are 0x00 through 0x05; any other code makes toOperateStatus
        // return UNKONW.
        byte[] codes = new byte[]{0x00, 0x01, 0x03, 0x02, 0x04, 0x05};
        boolean isInvalid = true;
        for (byte validCode : codes) {
            if (validCode == unKnowCode) {
                isInvalid = false;
                break;
            }
        }
        return isInvalid;
    }

}
