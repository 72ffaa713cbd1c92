/*
 * Gives each band operation one way to write commands and take replies: sendCommand logs the
 * packet in hex and writes it through the BluetoothClient to the command characteristic under
 * SERVICE_UUID, and onDataReceived passes each reply on to handleData, which an operation
 * overrides to parse. The command hooks share one argument pattern: client, band address, write
 * response, then the command's own values. Both context fields start null until setContext is
 * called.
 */
package com.evmero.protocol;

import android.content.Context;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IAlarm2DataReadListener;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.EBPDetectModel;
import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.settings.Alarm2Setting;
import com.evmero.protocol.model.settings.AlarmSetting;
import com.evmero.protocol.model.settings.AllSetSetting;
import com.evmero.protocol.model.settings.BpSetting;
import com.evmero.protocol.model.settings.CheckWearSetting;
import com.evmero.protocol.model.settings.ContentSetting;
import com.evmero.protocol.model.settings.CountDownSetting;
import com.evmero.protocol.model.settings.CustomSetting;
import com.evmero.protocol.model.settings.DeviceTimeSetting;
import com.evmero.protocol.model.settings.HeartWaringSetting;
import com.evmero.protocol.model.settings.LongSeatSetting;
import com.evmero.protocol.model.settings.NightTurnWristSetting;
import com.evmero.protocol.model.settings.ScreenSetting;
import com.evmero.protocol.model.settings.WomenSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import java.util.List;
import java.util.UUID;

/**
 * Base of the band's operations. An operation writes its command packets with sendCommand, gets
 * the band's replies for its action key through onDataReceived together with the listener of the
 * caller, and parses them in handleData. Each operation overrides the commands it serves; the
 * other command methods do nothing.
 */
public abstract class VPOperateAbstarct {
    /**
     * The band's service, holding the command, data and notify characteristics of VPProfile.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("F0080000-0451-4000-B000-000000000000");

    /**
     * setContext puts the same object into both fields, so a subclass may read either name.
     */
    protected Context context;
    protected Context mContext;

    public void setContext(Context context) {
        this.context = context;
        this.mContext = context;
    }

    /**
     * Writes one command packet to the band's command characteristic.
     */
    public void sendCommand(byte[] command, BluetoothClient client, String mac, BleWriteResponse response) {
        // The log line comes before the write, so a packet shows in the log even when the write
        // then fails; response goes to the client as is, and the write result arrives there.
        VPLogger.info("write " + mac + ": " + VpBleByteUtil.toHexString(command));
        client.write(mac, SERVICE_UUID, VPProfile.DEVICE_CMD_UUID, command, response);
    }

    /**
     * A reply for this operation arrived; listener is the one the caller gave for it.
     */
    public void onDataReceived(byte[] value, IListener listener) {
        // Only value is passed on, and listener goes nowhere in the base, so an operation that
        // must answer its caller overrides this method and not just handleData.
        handleData(value);
    }

    /**
     * Parses one reply. The base only logs it.
     */
    public void handleData(byte[] value) {
        // The simple class name tells the replies of different operations apart in the log.
        VPLogger.info(getClass().getSimpleName() + " <- " + VpBleByteUtil.toHexString(value));
    }

    /**
     * Like every hook below, the base body is empty: nothing is written and response is never
     * called, so a caller waiting on it gets no callback from an operation without the override.
     */
    public void cancelBpAdjust(BluetoothClient client, String mac, BleWriteResponse response, BpSetting bpSetting) {
    }

    /**
     * checkLanguage, queryLanguage and readLanguage share one signature and differ here only by
     * name; which band command each sends is left to the override.
     */
    public void checkLanguage(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
    }

    /**
     * open and close take the same EBPDetectModel type, so one operation can serve both ends of
     * that command.
     */
    public void close(BluetoothClient mBluetoothClient, String mac, BleWriteResponse bleWriteResponse, EBPDetectModel type) {
    }

    /**
     * closeCamera and openCamera are a pair; overriding only one leaves the other a no-op.
     */
    public void closeCamera(BluetoothClient mBluetoothClient, String mac, BleWriteResponse bleWriteResponse) {
    }

    /**
     * pwd, isOpenPwdFriendly and readSetting reach only an override; the base reads none of them.
     */
    public void confirmPwd(BluetoothClient client, String address, BleWriteResponse response, String pwd, boolean isOpenPwdFriendly, DeviceTimeSetting readSetting) {
    }

    /**
     * deleteMultiAlarm and settingMultiAlarm take one Alarm2Setting each, while readMultiAlarm
     * works on a list.
     */
    public void deleteMultiAlarm(BluetoothClient mClient, String address, BleWriteResponse writeResponse, Alarm2Setting alarmSetting) {
    }

    public void modifyPwd(BluetoothClient client, String address, BleWriteResponse response, String pwd) {
    }

    public void open(BluetoothClient mBluetoothClient, String mac, BleWriteResponse bleWriteResponse, EBPDetectModel type) {
    }

    public void openCamera(BluetoothClient mBluetoothClient, String mac, BleWriteResponse bleWriteResponse) {
    }

    public void queryLanguage(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
    }

    public void readAlarm(BluetoothClient client, String mac, BleWriteResponse response) {
    }

    /**
     * readBattery and stopBatteryRead are separate hooks, so an operation that starts a battery
     * read can also end it.
     */
    public void readBattery(BluetoothClient mBluetoothClient, String mac, BleWriteResponse bleWriteResponse) {
    }

    public void readBpModel(BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void readCountDown(BluetoothClient mBluetoothClient, String mac, BleWriteResponse bleWriteResponse) {
    }

    public void readCustomSetting(BluetoothClient mBluetoothClient, String mac, BleWriteResponse bleWriteResponse) {
    }

    public void readDrinkData(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse) {
    }

    public void readFatigue(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse) {
    }

    public void readFindDevice(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse) {
    }

    public void readHeartWarning(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
    }

    public void readLanguage(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
    }

    public void readLongSeat(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
    }

    /**
     * The only read that takes a list and its own listener besides the write response; the base
     * neither fills alarmSettings nor calls listener.
     */
    public void readMultiAlarm(BluetoothClient mClient, String address, BleWriteResponse writeResponse, List<Alarm2Setting> alarmSettings, IAlarm2DataReadListener listener) {
    }

    public void readNightTurnWrist(BluetoothClient client, String address, BleWriteResponse response) {
    }

    public void readScreenLight(BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void readScreenStyle(BluetoothClient client, String mac, BleWriteResponse response) {
    }

    /**
     * readSocialMsg, settingSocialMsg and sendSocialMsgContent each take different input: none, a
     * FunctionSocailMsgData, or a ContentSetting.
     */
    public void readSocialMsg(BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void readSportModelOrigin(BluetoothClient client, String address, BleWriteResponse writeResponse) {
    }

    public void readSportModelState(BluetoothClient client, String address, BleWriteResponse response) {
    }

    public void readSportRealTime(BluetoothClient mClient, String address, BleWriteResponse bleWriteResponse) {
    }

    public void readSportStep(BluetoothClient client, String address, BleWriteResponse writeResponse) {
    }

    public void readWomenData(BluetoothClient mClient, String address, BleWriteResponse bleWriteResponse) {
    }

    public void sendSocialMsgContent(BluetoothClient client, String mac, BleWriteResponse response, ContentSetting setting) {
    }

    public void setCheckWear(BluetoothClient mBluetoothClient, String mac, BleWriteResponse bleWriteResponse, CheckWearSetting checkWearSetting) {
    }

    public void setCountDown(BluetoothClient mBluetoothClient, String mac, BleWriteResponse bleWriteResponse, CountDownSetting setting) {
    }

    public void setCustomSetting(BluetoothClient mBluetoothClient, String mac, BleWriteResponse bleWriteResponse, CustomSetting customSetting) {
    }

    /**
     * timeNoLimit is the only value this hook carries beyond the common three.
     */
    public void setFindDevice(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse, boolean timeNoLimit) {
    }

    /**
     * Three hooks cover the same setting: a bare flag, a whole NightTurnWristSetting, or the flag
     * with start and end TimeData; an operation may serve any of them.
     */
    public void setNightTurnWrist(BluetoothClient client, String address, BleWriteResponse response, boolean isOpen) {
    }

    public void setNightTurnWristSetting(BluetoothClient client, String address, BleWriteResponse response, NightTurnWristSetting setting) {
    }

    public void setNightTurnWristTime(BluetoothClient client, String address, BleWriteResponse response, boolean isOpen, TimeData startTime, TimeData endTime) {
    }

    public void setWomenSetting(BluetoothClient mClient, String address, BleWriteResponse bleWriteResponse, WomenSetting womenSetting) {
    }

    /**
     * settingAlarm takes the whole alarm list in one call, unlike settingMultiAlarm, which takes
     * one Alarm2Setting.
     */
    public void settingAlarm(BluetoothClient client, String mac, BleWriteResponse response, List<AlarmSetting> alarmSettings) {
    }

    /**
     * allSetSetting is passed whole; splitting it into packets is left to the override.
     */
    public void settingAllSet(BluetoothClient client, String mac, BleWriteResponse response, AllSetSetting allSetSetting) {
    }

    /**
     * settingBpModel and cancelBpAdjust both take a BpSetting, so one operation can hold both.
     */
    public void settingBpModel(BluetoothClient client, String mac, BleWriteResponse response, BpSetting bpSetting) {
    }

    public void settingHeartWarning(BluetoothClient mClient, String address, BleWriteResponse writeResponse, HeartWaringSetting heartWaringSetting) {
    }

    public void settingLanguage(BluetoothClient mClient, String address, BleWriteResponse writeResponse, ELanguage eLanguage) {
    }

    public void settingLongSeat(BluetoothClient mClient, String address, BleWriteResponse writeResponse, LongSeatSetting longSeatSetting) {
    }

    public void settingMultiAlarm(BluetoothClient mClient, String address, BleWriteResponse writeResponse, Alarm2Setting alarmSetting) {
    }

    public void settingScreenLight(BluetoothClient client, String mac, BleWriteResponse response, ScreenSetting screenSetting) {
    }

    /**
     * style is a bare int, and the base puts no range on it.
     */
    public void settingScreenStyle(BluetoothClient client, String mac, BleWriteResponse response, int style) {
    }

    public void settingSocialMsg(BluetoothClient client, String mac, BleWriteResponse response, FunctionSocailMsgData socailMsgData) {
    }

    /**
     * startDetectSpo2h pairs with stopDetectSpo2h, as startHeartDetect does with stopHeartDetect
     * and startSportModel with stopSportModel; each half is overridden on its own.
     */
    public void startDetectSpo2h(BluetoothClient client, String address, BleWriteResponse writeResponse) {
    }

    public void startHeartDetect(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse) {
    }

    public void startSportModel(BluetoothClient client, String address, BleWriteResponse response) {
    }

    public void stopBatteryRead(BluetoothClient mBluetoothClient, String mac, BleWriteResponse bleWriteResponse) {
    }

    public void stopDetectSpo2h(BluetoothClient client, String address, BleWriteResponse writeResponse) {
    }

    /**
     * stopFatigue pairs with readFatigue, which is the only hook that starts it.
     */
    public void stopFatigue(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse) {
    }

    public void stopHeartDetect(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse) {
    }

    public void stopSportModel(BluetoothClient client, String address, BleWriteResponse response) {
    }

    /**
     * personal is handed over whole; as with every hook here, the base sends nothing to the band.
     */
    public void syncPersonInfo(BluetoothClient client, String address, BleWriteResponse response, PersonInfoData personal) {
    }
}
