/*
 * Builds the 20-byte screen brightness commands written to the device and turns the device's reply
 * into a result status plus the reported settings. The set and read paths both go through
 * buildCommand, and their packets differ only in the type byte at index 1 and the setting bytes.
 * sendCommand from the base class writes the bytes. Replies arrive in onDataReceived, which
 * decodes the status and the settings separately and passes both to the brightness listener.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IScreenLightListener;
import com.evmero.protocol.model.datas.ScreenLightData;
import com.evmero.protocol.model.enums.EScreenLight;
import com.evmero.protocol.model.settings.ScreenSetting;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class ScreenLightOperater extends VPOperateAbstarct {


    /**
     * 调节屏幕亮度的命令
     *
     * @param client
     * @param mac
     * @param response
     */
    @Override
    public void settingScreenLight(BluetoothClient client, String mac, BleWriteResponse response, ScreenSetting screenSetting) {
        // Type 1 means set, so buildCommand copies the six setting values into bytes 2 to 7.
        byte cmdType = 1;
        super.sendCommand(buildCommand(screenSetting, cmdType), client, mac, response);
    }

    /**
     * 读取当前的屏幕亮度
     *
     * @param client
     * @param mac
     * @param response
     */
    @Override
    public void readScreenLight(BluetoothClient client, String mac, BleWriteResponse response) {
        // Type 2 means read, so no setting is needed and the packet carries only the header and
        // the type.
        byte cmdType = 2;
        super.sendCommand(buildCommand(null, cmdType), client, mac, response);
    }

    /**
     * 组拼蓝牙指令
     *
     * @param screenSetting
     * @param cmdType
     * @return
     */
    private byte[] buildCommand(ScreenSetting screenSetting, byte cmdType) {
        // Unused bytes stay zero. Byte 0 is the 0xB1 header that marks a brightness packet.
        byte[] data = new byte[20];
        data[0] = (byte) 0xB1;
        data[1] = cmdType;

        if (cmdType == 2) {//蓝牙只要返回当前屏幕的亮度值
            return data;
        }

        // A set request without a setting is sent as a bare header and type, just like a read.
        if (screenSetting == null) {
            return data;
        }

        // Each value is reduced to one byte, the element at index 3 of intToBytes, so only that
        // byte of each int reaches the device.
        data[2] = VpBleByteUtil.intToBytes(screenSetting.getLightnessUnconverse())[3];
        data[3] = VpBleByteUtil.intToBytes(screenSetting.getLightnessHandAndDown())[3];
        data[4] = VpBleByteUtil.intToBytes(screenSetting.getLightnessHandDownUp())[3];
        data[5] = VpBleByteUtil.intToBytes(screenSetting.getLightTime())[3];
        data[6] = VpBleByteUtil.intToBytes(screenSetting.getLightEnable())[3];
        data[7] = VpBleByteUtil.intToBytes(screenSetting.getOffTime())[3];
        return data;
    }


    /**
     * 设备返回屏幕亮度数据
     *
     * @param value
     * @param iBleWrite
     */
    @Override
    public void onDataReceived(byte[] value, IListener iBleWrite) {
        VPLogger.debug("处理调节屏幕亮度的命令");

        // Both parsers check the length on their own. A reply shorter than 9 bytes yields UNKONW
        // and a null setting, and the listener is still called. The cast throws ClassCastException
        // if the listener is not an IScreenLightListener.
        EScreenLight eScreenLight = parseLightResult(value);
        ScreenSetting screenSetting = parseSetting(value);
        ((IScreenLightListener) iBleWrite).onScreenLightDataChange(new ScreenLightData(eScreenLight, screenSetting));

    }

    private ScreenSetting parseSetting(byte[] data) {

        if (data.length < 9) {
            return null;
        }
        int[] rawDatas = VpBleByteUtil.toIntArray(data);
        // Reply fields sit one byte later than in the command, because byte 2 holds the status, so
        // the six values are read from bytes 3 to 8.
        int lightness_unconverse = rawDatas[3];
        int lightness_handanddown_ = rawDatas[4];
        int lightness_handdownup_ = rawDatas[5];
        int light_time = rawDatas[6];
        int light_enable_ = rawDatas[7];
        int off_time = rawDatas[8];
        return new ScreenSetting(lightness_unconverse, lightness_handanddown_, lightness_handdownup_,
                light_time, light_enable_, off_time);
    }


    /**
     * 解析屏幕亮度的返回结果
     *
     * @param data
     * @return
     */
    public static EScreenLight parseLightResult(byte[] data) {
        if (data.length < 9) {
            return EScreenLight.UNKONW;
        }

        byte cmdtype = data[1];
        byte status = data[2];


        // Status 1 maps to SETTING_SUCCESS only when the type byte is 1, and to SETTING_FAIL
        // otherwise. Status 2 maps to READ_SUCCESS for type 1 and to READ_FAIL otherwise. Any
        // other status is UNKONW.
        if (status == 1) {
            if (cmdtype == 1) {
                return EScreenLight.SETTING_SUCCESS;
            } else {
                return EScreenLight.SETTING_FAIL;
            }
        } else if (status == 2) {
            if (cmdtype == 1) {
                return EScreenLight.READ_SUCCESS;
            } else {
                return EScreenLight.READ_FAIL;
            }
        }

        return EScreenLight.UNKONW;

    }
}
