/*
 * Sends fixed language read and check packets, a built query frame, or a set-language packet
 * chosen from an ELanguage, all through the inherited sendCommand. Replies arrive at
 * onDataReceived, which stores the listener before handleData parses the bytes into a LanguageData
 * and notifies it.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ILanguageDataListener;
import com.evmero.protocol.model.datas.LanguageData;
import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.profile.VPProfile;

/**
 * 语言的读取与设置
 */

public class LanguageOperate extends VPOperateAbstarct {
    ILanguageDataListener listener;

    @Override
    public void readLanguage(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {

        super.sendCommand(VPProfile.CHANGE_LANGUAGE_READ_PACKET, mClient, address, writeResponse);

    }

    @Override
    public void checkLanguage(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
        super.sendCommand(VPProfile.CHANGE_LANGUAGE_CHECK_PACKET, mClient, address, writeResponse);
    }

    @Override
    public void queryLanguage(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
        super.sendCommand(buildQueryCmd(), mClient, address, writeResponse);
    }

    private byte[] buildQueryCmd() {
        // Twenty-byte frame: 0xf1, 0x80, then eighteen zero bytes left by the array's default
        // initialization.
        byte[] queryCmd = new byte[20];
        queryCmd[0] = (byte) 0xf1;
        queryCmd[1] = (byte) 0x80;
        return queryCmd;
    }

    @Override
    public void settingLanguage(BluetoothClient mClient, String address, BleWriteResponse writeResponse, ELanguage eLanguage) {

        // Starts from the CHINA packet, so any language the switch does not list is sent as CHINA.
        // A null eLanguage throws NullPointerException at the switch.
        byte[] cmd = VPProfile.CHANGE_LANGUAGE_PACKET_0;
        switch (eLanguage) {
            case CHINA:
                cmd = VPProfile.CHANGE_LANGUAGE_PACKET_0;
                break;
            case ENGLISH:
                cmd = VPProfile.CHANGE_LANGUAGE_PACKET_1;
                break;
        }

        super.sendCommand(cmd, mClient, address, writeResponse);
    }

    @Override
    public void onDataReceived(byte[] data, IListener listener) {
        // The listener is replaced on every reply. It must be stored before handleData runs,
        // because handleData dereferences it.
        this.listener = (ILanguageDataListener) listener;
        handleData(data);
    }

    @Override
    public void handleData(byte[] data) {
        LanguageData languageData = parseData(data);
        this.listener.onLanguageDataChange(languageData);
    }

    /**
     * 解析回复：第1个字节为操作状态，第2个字节为语言
     *
     * @param data
     * @return
     */
    private LanguageData parseData(byte[] data) {

        LanguageData languageData = new LanguageData();

        // Under three bytes the status is UNKNOW and the language is left unset.
        if (data.length < 3) {
            languageData.setOprateStauts(EOprateStauts.UNKNOW);
            return languageData;
        }

        // Offset 1 is the operation result (0 fail, 1 success) and offset 2 is the language (0
        // CHINA, 1 ENGLISH). Values outside these map to the unknown constants; for example, 0x01
        // then 0x00 in these positions gives OPRATE_SUCCESS and CHINA.
        byte oprate = data[1];
        byte language = data[2];

        if (oprate == 0x00) {
            languageData.setOprateStauts(EOprateStauts.OPRATE_FAIL);
        } else if (oprate == 0x01) {
            languageData.setOprateStauts(EOprateStauts.OPRATE_SUCCESS);
        } else {
            languageData.setOprateStauts(EOprateStauts.UNKNOW);
        }

        if (language == 0x00) {
            languageData.setLanguage(ELanguage.CHINA);
        } else if (language == 0x01) {
            languageData.setLanguage(ELanguage.ENGLISH);
        } else {
            languageData.setLanguage(ELanguage.UNKONW);
        }

        return languageData;
    }
}
