/*
 * Sends the user's height, weight, age, sex and step goal to the device as a 7-byte 0xA3 command,
 * and maps byte 1 of the reply to success (1), failure (0) or unknown (anything else, or a reply
 * shorter than 2 bytes).
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class PersonInfoOperater extends VPOperateAbstarct {

    IPersonInfoDataListener listener;


    /**
     * 同步个人信息
     *
     * @param client   client
     * @param address  address
     * @param response response
     * @param personal personInfo
     */
    @Override
    public void syncPersonInfo(BluetoothClient client, String address, BleWriteResponse response, PersonInfoData personal) {
        VPLogger.info("同步个人信息");
        super.sendCommand(buildPersonInfoCommand(personal), client, address, response);
    }

    @Override
    public void onDataReceived(byte[] value, IListener liener) {
        // The listener is stored before parsing because handleData reports through it on every
        // path.
        this.listener = (IPersonInfoDataListener) liener;
        handleData(value);
    }

    /**
     * 解析返回
     *
     * @param value 返回结果
     */
    @Override
    public void handleData(byte[] value) {
        super.handleData(value);

        // A reply without a status byte is reported as UNKNOW rather than read out of bounds.
        if (value.length < 2) {
            listener.onPersonInfoStatus(EOprateStauts.UNKNOW);
            return;
        }
        byte flag = value[1];
        if (flag == 1) {
            listener.onPersonInfoStatus(EOprateStauts.OPRATE_SUCCESS);
        } else if (flag == 0) {
            listener.onPersonInfoStatus(EOprateStauts.OPRATE_FAIL);
        } else {
            listener.onPersonInfoStatus(EOprateStauts.UNKNOW);
        }
    }


    /**
     * 生成同步个人信息的数据
     *
     * @param pInfo 个人信息
     * @return 命令
     */
    private byte[] buildPersonInfoCommand(PersonInfoData pInfo) {
        // Height, weight and age each send only index 3 of their intToBytes form. The step goal is
        // cast to short and sent as highByte followed by lowByte.
        byte[] writePersonInfoBytes = new byte[7];

        writePersonInfoBytes[0] = (byte) 0xA3;
        writePersonInfoBytes[1] = VpBleByteUtil.intToBytes(pInfo.getHeight())[3];
        writePersonInfoBytes[2] = VpBleByteUtil.intToBytes(pInfo.getWeight())[3];
        writePersonInfoBytes[3] = VpBleByteUtil.intToBytes(pInfo.getAge())[3];
        writePersonInfoBytes[4] = encodeSex(pInfo.getSex());
        writePersonInfoBytes[5] = VpBleByteUtil.highByte((short) pInfo.getStepAim());
        writePersonInfoBytes[6] = VpBleByteUtil.lowByte((short) pInfo.getStepAim());
        return writePersonInfoBytes;
    }

    /**
     * MAN encodes as 1 and WOMEN as 0; any other enum value keeps the initial 1.
     */
    private byte encodeSex(ESex sex) {
        int sexStatus = 1;
        switch (sex) {
            case MAN:
                sexStatus = 1;
                break;
            case WOMEN:
                sexStatus = 0;
                break;
        }
        return (byte) sexStatus;
    }

}
