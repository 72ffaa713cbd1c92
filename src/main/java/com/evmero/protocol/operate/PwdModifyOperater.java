/*
 * Sends a password-change request as a 13-byte 0xA1 command and hands the parsed reply to the
 * listener. The command holds only the password and a 1 in byte 3. The reply uses the same byte
 * layout as the password check: status, battery, versions and feature flags. Unlike the check, the
 * result is not saved to preferences.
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
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class PwdModifyOperater extends VPOperateAbstarct {

    IPwdDataListener listener;


    /**
     * 修改密码
     *
     * @param client   client
     * @param address  address
     * @param pwd      密码
     * @param response response
     */
    @Override
    public void modifyPwd(BluetoothClient client, String address, BleWriteResponse response, String pwd) {
        VPLogger.info("密码操作-修改");
        super.sendCommand(buildModifyCommand(pwd), client, address, response);
    }

    /**
     * 开始解析修改密码的返回
     *
     * @param value 返回结果
     */
    @Override
    public void onDataReceived(byte[] value, IListener liener) {
        // The listener is stored first so that handleData can report through it.
        this.listener = (IPwdDataListener) liener;
        handleData(value);
    }

    /**
     * 创建修改密码命令
     *
     * @param pwd 密码
     * @return
     */
    public byte[] buildModifyCommand(String pwd) {
        // The new password must be decimal digits, or Integer.parseInt throws
        // NumberFormatException. Index 3 and then index 2 of its intToBytes form become bytes 1
        // and 2.
        int pwdInt = Integer.parseInt(pwd, 10);
        byte[] pwdBytes = VpBleByteUtil.intToBytes(pwdInt);
        byte[] check = new byte[13];
        check[0] = (byte) 0xA1;
        check[1] = pwdBytes[3];
        check[2] = pwdBytes[2];
        // Bytes 4 to 12 keep Java's zero fill, so no time or password-friendly fields are sent.
        check[3] = (byte) 0x01;
        return check;
    }

    @Override
    public void handleData(byte[] value) {
        super.handleData(value);
        // The parsed result is only passed on when a listener has been set, and nothing is stored.
        PwdData pwdData = parsePwdData(value);
        if (listener != null) {
            listener.onPwdDataChange(pwdData);
        }
    }

    /**
     * Same layout as the check reply: byte 3 status, bytes 4:5 battery, bytes 6 to 9 version text,
     * byte 10 password flag, byte 11 GPS, bytes 18 and 19 the two model flags.
     */
    private PwdData parsePwdData(byte[] value) {
        String[] securityArr = VpBleByteUtil.toHexStringArray(value);
        PwdData pwdData = new PwdData();

        // Any reply shorter than 20 bytes yields only an UNKNOW status.
        if (value.length < 20) {
            VPLogger.info("睡眠数据长度有误");
            pwdData.setPwdStatus(EPwdStatus.UNKNOW);
            return pwdData;
        }
        String cody = "";
        cody += VpBleByteUtil.hexToDecimal(securityArr[1] + securityArr[2]);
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

        // GPS uses 0 for closed, 1 for open and 2 for unsupported; any other value leaves the
        // field unset.
        if (isSupportGPSByte == 0) {
            pwdData.setGpsStatus(EFunctionStatus.SUPPORT_CLOSE);
        } else if (isSupportGPSByte == 1) {
            pwdData.setGpsStatus(EFunctionStatus.SUPPORT_OPEN);
        } else if (isSupportGPSByte == 2) {
            pwdData.setGpsStatus(EFunctionStatus.UNSUPPORT);
        }

        // Here 1 means open and 2 means closed, the reverse of the GPS ordering, and every other
        // value means unsupported; the sport byte below follows the same mapping.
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

        // A successful change is expected to report 3 (SETTING_SUCCESS) and a failed one 2. The
        // other codes are mapped the same way as in the check reply.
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
