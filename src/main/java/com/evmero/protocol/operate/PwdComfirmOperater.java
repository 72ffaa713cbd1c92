/*
 * Builds the 13-byte 0xA1 password-check command, which either carries a date-time and a
 * password-friendly flag or, in the short form, only the password. The reply, at least 20 bytes,
 * is parsed into a PwdData holding battery, version strings, feature flags and a status code. That
 * result is given to the listener if one is set, and it is always saved to shared preferences.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.EPwdStatus;
import com.evmero.protocol.model.settings.DeviceTimeSetting;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.Calendar;

public class PwdComfirmOperater extends VPOperateAbstarct {

    IPwdDataListener listener;
    /**
     * confirmPwd always sends this value in byte 3, so it always takes the long form that carries
     * the time.
     */
    byte timeSyncFlag = 0;
    /**
     * A timeSyncFlag equal to this value selects the short command form without time fields.
     */
    byte noTimeFlag = 1;

    /**
     * 验证密码
     *
     * @param client  client
     * @param address address
     * @param pwd     密码
     */
    @Override
    public void confirmPwd(BluetoothClient client, String address, BleWriteResponse response, String pwd, boolean isOpenPwdFriendly, DeviceTimeSetting readSetting) {
        VPLogger.info("密码操作-验证");
        // With no time supplied, the phone's current clock is sent to the device.
        if (readSetting == null) {//如果没有设置时间，则默认会采用系统当前时间作为时间
            readSetting = currentTimeSetting();
        }
        super.sendCommand(buildVerifyCommand(pwd, timeSyncFlag, isOpenPwdFriendly, readSetting), client, address, response);
    }

    /**
     * 创建验证密码命令
     *
     * @param pwd 密码
     * @return
     */
    public byte[] buildVerifyCommand(String pwd, byte timeSyncFlag, boolean isOpenPwdFriendly, DeviceTimeSetting timeSetting) {
        // The password must be decimal digits; anything else makes Integer.parseInt throw
        // NumberFormatException. Index 3 and then index 2 of its intToBytes form are sent.
        int pwdInt = Integer.parseInt(pwd, 10);
        byte[] pwdBytes = VpBleByteUtil.intToBytes(pwdInt);
        byte[] check;//验证

        // The short form fills only bytes 0 to 3; Java zero-fills the other nine bytes of the new
        // array.
        if (timeSyncFlag == noTimeFlag) {
            check = new byte[13];
            check[0] = (byte) 0xA1;
            check[1] = pwdBytes[3];
            check[2] = pwdBytes[2];
            check[3] = (byte) 0x01;
            return check;

        } else {
            check = new byte[13];
            check[0] = (byte) 0xA1;
            check[1] = pwdBytes[3];
            check[2] = pwdBytes[2];
            check[3] = timeSyncFlag;
            // Bytes 4 to 10 carry the encoded date-time, byte 11 the password-friendly flag and
            // byte 12 a constant 1.
            byte[] timeData = encodeTimeSetting(timeSetting);
            check[4] = timeData[0];
            check[5] = timeData[1];
            check[6] = timeData[2];
            check[7] = timeData[3];
            check[8] = timeData[4];
            check[9] = timeData[5];
            check[10] = timeData[6];
            check[11] = (byte) (isOpenPwdFriendly ? 0x01 : 0x00);
            check[12] = (byte) 0x01;
            return check;
        }


    }

    public DeviceTimeSetting currentTimeSetting() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, so 1 is added to get 1 to 12.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        DeviceTimeSetting n = new DeviceTimeSetting(currentYear, currentMonth, currentDay, hour, minute, second);
        return n;
    }

    /**
     * 根据setting参数，创建时间设置命令
     *
     * @param setting
     * @return
     */
    public byte[] encodeTimeSetting(DeviceTimeSetting setting) {

        byte[] timeSetting = new byte[7];

        int year = setting.getYear();
        int month = setting.getMonth();
        int day = setting.getDay();
        int hour = setting.getHour();
        int minute = setting.getMinute();
        int second = setting.getSecond();


        // The year in hex gets a leading "0" and is cut into two-character pairs, for example 2024
        // = 0x7E8 gives "07e8", split into "07" and "e8". The fixed substrings assume four
        // characters, which holds for years 256 to 4095.
        String yearString = "0" + Integer.toHexString(year);
        byte[] yms = new byte[2];

        yms[0] = VpBleByteUtil.hexToBytes(yearString.substring(0, 2))[0];
        yms[1] = VpBleByteUtil.hexToBytes(yearString.substring(2, 4))[0];

        timeSetting[0] = yms[0];
        timeSetting[1] = yms[1];
        // Month, day, hour, minute and second each fit in one byte and are sent as the low byte of
        // their short value.
        timeSetting[2] = VpBleByteUtil.lowByte((short) month);
        timeSetting[3] = VpBleByteUtil.lowByte((short) day);
        timeSetting[4] = VpBleByteUtil.lowByte((short) hour);
        timeSetting[5] = VpBleByteUtil.lowByte((short) minute);
        timeSetting[6] = VpBleByteUtil.lowByte((short) second);

        VPLogger.info("设置时间=" + year + "," + month + "," + day + "," + hour + "," + minute + "," + second);

        return timeSetting;
    }

    /**
     * 开始解析验证密码的返回结果
     *
     * @param value 返回结果
     * @param liener 监听
     */
    @Override
    public void onDataReceived(byte[] value, IListener liener) {
        this.listener = (IPwdDataListener) liener;
        handleData(value);
    }

    @Override
    public void handleData(byte[] value) {
        // The result is saved to preferences even when no listener is set.
        super.handleData(value);
        PwdData pwdData = parsePwdData(value);
        if (listener != null) {
            listener.onPwdDataChange(pwdData);
        }
        VpSpSaveUtil.getInstance(mContext).savePwdData(pwdData);
    }

    /**
     * 解析验证密码返回的数据
     *
     * @param value 返回结果
     * @return
     */
    public PwdData parsePwdData(byte[] value) {
        String[] securityArr = VpBleByteUtil.toHexStringArray(value);
        PwdData pwdData = new PwdData();

        // Any reply shorter than 20 bytes yields only an UNKNOW status, and none of the other
        // fields are filled.
        if (value.length < 20) {
            VPLogger.info("睡眠数据长度有误");
            pwdData.setPwdStatus(EPwdStatus.UNKNOW);
            return pwdData;
        }

        String cody = "";
        cody += VpBleByteUtil.hexToDecimal(securityArr[1] + securityArr[2]);
        // Battery is bytes 4:5 read as one hex number. The version strings join the two-digit hex
        // text of bytes 6 to 8, and the software version adds byte 9.
        int bateryInt = Integer.valueOf(securityArr[4] + securityArr[5], 16);
        pwdData.setBattery(bateryInt);
        String hardwareVersion = securityArr[6] + "." + securityArr[7] + "." + securityArr[8];
        pwdData.setHardwareVersion(hardwareVersion);
        String softwareVersion = securityArr[6] + "." + securityArr[7] + "." + securityArr[8] + "." + securityArr[9];
        pwdData.setSoftwareVersion(softwareVersion);

        byte checkResultByte = value[3];
        byte isSupportPwdByte = value[10];
        byte isSupportGPSByte = value[11];
        byte bptModelByte = value[18];
        byte sportModelByte = value[19];



        // Values other than 0 and 1 leave havePwd as PwdData's default.
        if (isSupportPwdByte == 0) {
            pwdData.setHavePwd(false);
        } else if (isSupportPwdByte == 1) {
            pwdData.setHavePwd(true);
        }

        // GPS uses 0 for support-closed, 1 for open and 2 for unsupported; any other value leaves
        // the field unset.
        if (isSupportGPSByte == 0) {
            pwdData.setGpsStatus(EFunctionStatus.SUPPORT_CLOSE);
        } else if (isSupportGPSByte == 1) {
            pwdData.setGpsStatus(EFunctionStatus.SUPPORT_OPEN);
        } else if (isSupportGPSByte == 2) {
            pwdData.setGpsStatus(EFunctionStatus.UNSUPPORT);
        }

        // Unlike the GPS byte, 1 means open and 2 means closed here, and every other value means
        // unsupported. The sport byte below uses the same mapping.
        if (bptModelByte == 0) {
            pwdData.setBptModelStatus(EFunctionStatus.UNSUPPORT);
        } else if (bptModelByte == 1) {
            pwdData.setBptModelStatus(EFunctionStatus.SUPPORT_OPEN);
        } else if (bptModelByte == 2) {
            pwdData.setBptModelStatus(EFunctionStatus.SUPPORT_CLOSE);
        } else {
            pwdData.setBptModelStatus(EFunctionStatus.UNSUPPORT);
        }

        if (sportModelByte == 0) {
            pwdData.setSportModelStatus(EFunctionStatus.UNSUPPORT);
        } else if (sportModelByte == 1) {
            pwdData.setSportModelStatus(EFunctionStatus.SUPPORT_OPEN);
        } else if (sportModelByte == 2) {
            pwdData.setSportModelStatus(EFunctionStatus.SUPPORT_CLOSE);
        } else {
            pwdData.setSportModelStatus(EFunctionStatus.UNSUPPORT);
        }


        // Status byte 3: 0 and 1 are a check fail or success, 2 and 3 a setting fail or success, 4
        // and 5 a read fail or success, 6 a check with time success, and anything else is UNKNOW.
        if (checkResultByte == 1) {
            pwdData.setPwdStatus(EPwdStatus.CHECK_SUCCESS);
        } else if (checkResultByte == 0) {
            pwdData.setPwdStatus(EPwdStatus.CHECK_FAIL);
        } else if (checkResultByte == 3) {
            pwdData.setPwdStatus(EPwdStatus.SETTING_SUCCESS);
        } else if (checkResultByte == 2) {
            pwdData.setPwdStatus(EPwdStatus.SETTING_FAIL);
        } else if (checkResultByte == 5) {
            pwdData.setPwdStatus(EPwdStatus.READ_SUCCESS);
        } else if (checkResultByte == 4) {
            pwdData.setPwdStatus(EPwdStatus.READ_FAIL);
        } else if (checkResultByte == 6) {
            pwdData.setPwdStatus(EPwdStatus.CHECK_AND_TIME_SUCCESS);
        } else {
            pwdData.setPwdStatus(EPwdStatus.UNKNOW);
        }
        return pwdData;
    }


}
