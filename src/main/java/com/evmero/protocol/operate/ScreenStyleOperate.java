/*
 * Writes screen-style set and read commands and decodes the device reply into a ScreenStyleData
 * for the style listener. Both commands are 20 bytes, headed by 0xC7, with the type at byte 1. A
 * set request also puts the style level in byte 2 through buildCommandWithValue. Replies enter
 * through onDataReceived, which combines the operation status from parseStyle with the style value
 * found in byte 3.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IScreenStyleListener;
import com.evmero.protocol.model.datas.ScreenStyleData;
import com.evmero.protocol.model.enums.EScreenStyle;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class ScreenStyleOperate extends VPOperateAbstarct {

    /**
     * 设置屏幕显示的样式
     *
     * @param client
     * @param mac
     * @param response
     * @param style        样式等级
     */
    @Override
    public void settingScreenStyle(BluetoothClient client, String mac, BleWriteResponse response, int style) {
        byte cmdType = 1;
        // Type 1 is set, and the style level travels in byte 2.
        super.sendCommand(buildCommandWithValue(cmdType, style), client, mac, response);
    }



    /**
     * 读取当前显示的屏幕样式
     *
     * @param client
     * @param mac
     * @param response
     */
    @Override
    public void readScreenStyle(BluetoothClient client, String mac, BleWriteResponse response) {
        byte cmdType = 2;
        // Type 2 is read, and the packet carries only the header and the type.
        super.sendCommand(buildCommand(cmdType), client, mac, response);
    }

    /**
     * 组拼蓝牙指令
     *
     * @param cmdType
     * @return
     */
    private byte[] buildCommand(byte cmdType) {
        byte[] data = new byte[20];
        data[0] = (byte) 0XC7;
        data[1] = cmdType;
        return data;
    }

    /**
     * 组拼蓝牙指令,带value
     *
     * @param cmdType
     * @param style
     * @return
     */
    private byte[] buildCommandWithValue(byte cmdType, int style) {
        byte[] data = buildCommand(cmdType);
        // The int is narrowed to a short and then to its low byte, so only one byte of the style
        // level is sent.
        data[2] = VpBleByteUtil.lowByte((short) style);
        return data;
    }

    @Override
    public void handleData(byte[] value) {
        VPLogger.debug("处理调节屏幕样式的命令");
        // The parsed status is discarded here. Only onDataReceived passes results on to a
        // listener.
        parseStyle(value);
    }

    /**
     * 屏幕样式返回数据
     *
     * @param value
     * @param iBleWrite
     */
    @Override
    public void onDataReceived(byte[] value, IListener iBleWrite) {
        VPLogger.debug("处理调节屏幕亮度的命令");
        ScreenStyleData styleData = parseStyleData(value);
        ((IScreenStyleListener) iBleWrite).onScreenStyleDataChange(styleData);

    }

    private ScreenStyleData parseStyleData(byte[] value) {
        ScreenStyleData retData = new ScreenStyleData();
        // A reply under 4 bytes returns a ScreenStyleData with nothing set. A reply of 4 to 8
        // bytes still sets the style from byte 3, while parseStyle reports UNKONW for it.
        if (value.length < 4) {
            return retData;
        }

        EScreenStyle style = parseStyle(value);
        int last_setting = VpBleByteUtil.toIntArray(value)[3];

        retData.setScreenStyle(last_setting);
        retData.setOperateStatus(style);
        return retData;

    }

    private EScreenStyle parseStyle(byte[] data) {
        if (data.length < 9) {
            return EScreenStyle.UNKONW;
        }

        byte cmdtype = data[1];
        byte status = data[2];


        // Byte 1 echoes the request type and byte 2 is the status. A status of 1 means success for
        // either type and any other value means failure. An unknown type yields UNKONW.
        if (cmdtype == 1) {
            if (status == 1) {
                return EScreenStyle.SETTING_SUCCESS;
            } else {
                return EScreenStyle.SETTING_FAIL;
            }
        } else if (cmdtype == 2) {
            if (status == 1) {
                return EScreenStyle.READ_SUCCESS;
            } else {
                return EScreenStyle.READ_FAIL;
            }
        }

        return EScreenStyle.UNKONW;

    }
}
