/*
 * Exchanges alarm frames with a Bluetooth device. settingAlarm encodes exactly three alarms into
 * an 11-byte frame headed 0xAB. readAlarm sends the fixed read packet. Replies flow through
 * onDataReceived, handleData and parseAlarmData, and reach the IAlarmDataListener as an AlarmData
 * holding a status and three AlarmSettings. The listener field is assigned only in onDataReceived,
 * so handleData and the parser rely on that call having happened first.
 */
package com.evmero.protocol.operate;

import androidx.annotation.Nullable;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IAlarmDataListener;
import com.evmero.protocol.model.datas.AlarmData;
import com.evmero.protocol.model.settings.AlarmSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmOperater extends VPOperateAbstarct {

    /**
     * Replaced on every onDataReceived. The parser also notifies it directly on rejected frames.
     */
    IAlarmDataListener listener;

    /**
     * 设置闹钟
     */
    @Override
    public void settingAlarm(BluetoothClient client, String mac, BleWriteResponse response, List<AlarmSetting> alarmSettings) {
        byte[] cmd = buildAlarmCommand(alarmSettings);
        super.sendCommand(cmd, client, mac, response);
    }

    /**
     * 读取闹钟
     */
    @Override
    public void readAlarm(BluetoothClient client, String mac, BleWriteResponse response) {
        VPLogger.info("闹钟操作-读取");
        byte[] cmd = VPProfile.ALARM_PACKET_6;
        super.sendCommand(cmd, client, mac, response);

    }

    @Override
    public void onDataReceived(byte[] object, IListener listener) {
        this.listener = (IAlarmDataListener) listener;
        handleData(object);
    }

    @Override
    public void handleData(byte[] data) {
        // A null result means the parser has already sent an UNKONW status itself, so the listener
        // is not notified twice.
        AlarmData alarmData = parseAlarmData(data);
        if (alarmData == null)
            return;
        listener.onAlarmDataChange(alarmData);
    }

    @Nullable
    private AlarmData parseAlarmData(byte[] data) {
        AlarmData alarmData = new AlarmData();
        List<AlarmSetting> listAlarm = new ArrayList<AlarmSetting>();
        alarmData.setAlarmSettingList(listAlarm);
        if (data.length < 12) {
            alarmData.setStatus(AOStatus.UNKONW);
            listener.onAlarmDataChange(alarmData);
            return null;
        }
        byte type = data[11];
        byte status = data[1];
        //设置闹钟的状态
        if (status != 1 && status != 0) {
            alarmData.setStatus(AOStatus.UNKONW);
            listener.onAlarmDataChange(alarmData);
            return null;
        }
        if (type == 1) {
            if (status == 1) {
                alarmData.setStatus(AOStatus.SETTING_SUCCESS);
            } else {
                alarmData.setStatus(AOStatus.SETTING_FAIL);
            }
        } else if (type == 6) {
            if (status == 1) {
                alarmData.setStatus(AOStatus.READ_SUCCESS);
            } else {
                alarmData.setStatus(AOStatus.READ_FAIL);
            }
        } else {
            alarmData.setStatus(AOStatus.UNKONW);
        }

        // In the reply, each alarm takes three bytes (hour, minute, on flag) at offsets 2-4, 5-7
        // and 8-10. For example, hour 7 and minute 30 give 7*60+30 = 450 total minutes.
        int valueAlarmTo10[] = VpBleByteUtil.toIntArray(data);
        boolean open1 = valueAlarmTo10[4] == 1;
        boolean open2 = valueAlarmTo10[7] == 1;
        boolean open3 = valueAlarmTo10[10] == 1;


        AlarmSetting alarm1 = new AlarmSetting(valueAlarmTo10[2] * 60 + valueAlarmTo10[3], open1);
        AlarmSetting alarm2 = new AlarmSetting(valueAlarmTo10[5] * 60 + valueAlarmTo10[6], open2);
        AlarmSetting alarm3 = new AlarmSetting(valueAlarmTo10[8] * 60 + valueAlarmTo10[9], open3);
        listAlarm.add(alarm1);
        listAlarm.add(alarm2);
        listAlarm.add(alarm3);
        alarmData.setAlarmSettingList(listAlarm);

        return alarmData;
    }

    /**
     * Returns only the 0xAB header with zeros when the list size is not 3. Otherwise alarm k fills
     * bytes 1+3k (hour), 2+3k (minute) and 3+3k (on flag), one offset lower than in the reply. For
     * example, 450 minutes gives hour 7 and minute 30. Each byte is element 3 of
     * VpBleByteUtil.intToBytes.
     */
    public byte[] buildAlarmCommand(List<AlarmSetting> alarmSettings) {
        byte[] alarm = new byte[11];
        alarm[0] = (byte) 0xAB;
        if (alarmSettings.size() != 3)
            return alarm;
        int k = 0;
        for (k = 0; k < alarmSettings.size(); k++) {
            AlarmSetting alarmSetting = alarmSettings.get(k);
            int alarmOn = alarmSetting.isOpen() ? 1 : 0;
            int hour = alarmSetting.getTotalMinutes() / 60;
            int min = alarmSetting.getTotalMinutes() % 60;
            if (k == 0) {
                alarm[1] = VpBleByteUtil.intToBytes(hour)[3];
                alarm[2] = VpBleByteUtil.intToBytes(min)[3];
                alarm[3] = (byte) alarmOn;
            }
            if (k == 1) {
                alarm[4] = VpBleByteUtil.intToBytes(hour)[3];
                alarm[5] = VpBleByteUtil.intToBytes(min)[3];
                alarm[6] = (byte) alarmOn;
            }
            if (k == 2) {
                alarm[7] = VpBleByteUtil.intToBytes(hour)[3];
                alarm[8] = VpBleByteUtil.intToBytes(min)[3];
                alarm[9] = (byte) alarmOn;
            }
            // Set on each pass, but the value is the same, so byte 10 ends as 1 whenever the three
            // alarms were written.
            alarm[10] = 0x01;

        }
        return alarm;
    }


    /**
     * Statuses parseAlarmData assigns from reply bytes 1 and 11.
     */
    public enum AOStatus {
        SETTING_SUCCESS,
        SETTING_FAIL,
        READ_SUCCESS,
        READ_FAIL,
        UNKONW;
    }
}
