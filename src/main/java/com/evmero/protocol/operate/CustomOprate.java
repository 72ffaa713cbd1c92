/*
 * Reads and writes the device's personal settings as 20-byte packets and stores each parsed reply.
 * A set command fills bytes 2 to 5 with code 1 and then overrides them from the CustomSetting,
 * while bytes 6 to 14 carry per-feature statuses encoded by statusToByte. Every reply is parsed
 * into CustomSettingData, passed to the last stored listener if there is one, and saved to shared
 * preferences, so both reads and sets refresh the stored copy.
 */
package com.evmero.protocol.operate;

import androidx.annotation.Nullable;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.settings.CustomSetting;
import com.evmero.protocol.model.settings.CustomSettingData;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 和系统相关的个性化设置，如公英制，24小时制
 *
 */
public class CustomOprate extends VPOperateAbstarct {

	/**
	 * Wire codes: 1 means set, enabled, open or on, and 2 means read, disabled, closed or off,
	 * depending on the byte; 0 means unsupported.
	 */
	byte	settingCode		= 1;
	byte	readCode		= 2;

	byte	enabledCode		= 1;
	byte	disabledCode	= 2;

	byte	openCode		= 1;
	byte	closeCode		= 2;

	byte	onCode			= 1;
	byte	offCode			= 2;

	byte	unsupportedCode	= 0x0;

	@Override
	public void readCustomSetting(BluetoothClient mBluetoothClient,
			String mac, BleWriteResponse bleWriteResponse) {
		VPLogger.info("个性化设置-公英制/时制(12/24)/5分钟测量开关(心率/血压)-读取");
		byte[] data = VPProfile.CUSTOM_SETTING_PACKET;
		super.sendCommand(data, mBluetoothClient, mac, bleWriteResponse);
	}

	@Override
	public void setCustomSetting(BluetoothClient mBluetoothClient, String mac,
			BleWriteResponse bleWriteResponse, CustomSetting customSetting) {
		VPLogger.info("个性化设置-公英制/时制(12/24)/5分钟测量开关(心率/血压)-设置");
		byte[] data = buildSettingCommand(customSetting);
		super.sendCommand(data, mBluetoothClient, mac, bleWriteResponse);
	}

	ICustomSettingDataListener	listener;

	@Override
	public void onDataReceived(byte[] value, IListener listener) {
		// A null listener keeps the previous one, so replies still go to an earlier caller.
		if (listener != null)
			this.listener = (ICustomSettingDataListener) listener;

		handleData(value);
	}

	@Override
	public void handleData(byte[] value) {
		super.handleData(value);
		CustomSettingData data = parseCustomSetting(value);
		if (listener != null)
			listener.onDataChange(data);

		// Saved even when no listener is stored and even for short replies marked UNKONW.
		VpSpSaveUtil.getInstance(context).saveCustomSetting(data);
	}

	@Nullable
	private CustomSettingData parseCustomSetting(byte[] value) {
		CustomSettingData data = new CustomSettingData();
		// Replies under 20 bytes only get status UNKONW; every other field stays unset.
		if (value.length < 20) {
			data.setStatus(DCStatus.UNKONW);
			return data;
		}

		// Byte 11 is used twice: as a number from this int array for setTimeDuration, and as a
		// status through byteToStatus.
		int[] head = VpBleByteUtil.toIntArray(value);

		byte command = value[1];
		byte functionSupport = value[2];
		byte secondFlag = value[3];
		byte is24HourSystem = value[4];
		byte unitSystem = value[5];
		byte is5minuteHeart = value[6];

		byte is5minuteBp = value[7];
		byte autoDelectOffDisplay = value[8];
		byte isOpenSedentaryRemind = value[9];
		byte sedentaryTimeDuration = value[10];

		byte timeDuration = value[11];
		byte appSedentaryRemindSwitch = value[12];
		byte appSedentaryRemindSave = value[13];
		byte appSendBpToDeviceSwitch = value[14];

		// Only codes 1 and 2 set a status; any other command byte leaves it unset.
		if (command == readCode) {
			data.setStatus(DCStatus.READ_SUCCESS);
		} else if (command == settingCode) {
			data.setStatus(DCStatus.SETTING_SUCCESS);
		}

		// Byte 2 describes the general function: 0 is unsupported, 1 is supported and open, and 2
		// is supported and closed. Other values change nothing, as with the flags that follow.
		if (functionSupport == unsupportedCode) {
			data.setFunctionSupport(false);
			data.setFunctionOpen(false);
			data.setFunctionStatus(EFunctionStatus.UNSUPPORT);

		} else if (functionSupport == openCode) {
			data.setFunctionSupport(true);
			data.setFunctionOpen(true);
			data.setFunctionStatus(EFunctionStatus.SUPPORT_OPEN);

		} else if (functionSupport == closeCode) {
			data.setFunctionSupport(true);
			data.setFunctionOpen(false);
			data.setFunctionStatus(EFunctionStatus.SUPPORT_CLOSE);
		}

		if (secondFlag == disabledCode) {
			data.setSecondFlag(false);
		} else if (secondFlag == enabledCode) {
			data.setSecondFlag(true);
		}

		// In the 24-hour and unit bytes, 1 means 24-hour or metric and 2 means 12-hour or not
		// metric.
		if (is24HourSystem == onCode) {
			data.setIs24Hour(true);
			data.set24HourStatus(EFunctionStatus.SUPPORT_OPEN);

		} else if (is24HourSystem == offCode) {
			data.setIs24Hour(false);
			data.set24HourStatus(EFunctionStatus.SUPPORT_CLOSE);
		}

		if (unitSystem == onCode) {
			data.setMetricSystem(true);
			data.setUnitStatus(EFunctionStatus.SUPPORT_OPEN);
		} else if (unitSystem == offCode) {
			data.setMetricSystem(false);
			data.setUnitStatus(EFunctionStatus.SUPPORT_CLOSE);
		}

		data.setHeartDetectStatus(byteToStatus(is5minuteHeart));

		data.setBpDetectStatus(byteToStatus(is5minuteBp));

		data.setAutoScreenOffStatus(byteToStatus(autoDelectOffDisplay));

		data.setSedentaryRemindStatus(byteToStatus(isOpenSedentaryRemind));

		data.setSedentaryDurationStatus(byteToStatus(sedentaryTimeDuration));

		data.setTimeDuration(head[11]);

		data.setTimeDurationStatus(byteToStatus(timeDuration));

		data.setAppSedentaryRemindStatus(byteToStatus(appSedentaryRemindSwitch));

		data.setAppSedentaryRemindSaveStatus(byteToStatus(appSedentaryRemindSave));

		data.setAppSendBpStatus(byteToStatus(appSendBpToDeviceSwitch));
		return data;
	}

	/**
	 * Every flag byte starts at its code 1 and is only then overridden, so a false getter yields 2
	 * and a true one keeps 1.
	 */
	private byte[] buildSettingCommand(CustomSetting customSetting) {
		byte[] head = new byte[20];

		head[0] = (byte) 0xB8;
		head[1] = settingCode;

		// has suppport
		head[2] = openCode;
		// has second flag
		head[3] = enabledCode;

		// default as true;
		head[4] = onCode;
		head[5] = onCode;

		// Bytes 6 to 14 use the same positions parseCustomSetting reads, so a set reply decodes
		// into the same fields.
		head[6] = statusToByte(customSetting.getHeartDetectStatus());
		head[7] = statusToByte(customSetting.getBpDetectStatus());
		head[8] = statusToByte(customSetting.getAutoScreenOffStatus());
		head[9] = statusToByte(customSetting.getSedentaryRemindStatus());
		head[10] = statusToByte(customSetting.getSedentaryDurationStatus());
		head[11] = statusToByte(customSetting.getTimeDurationStatus());
		head[12] = statusToByte(customSetting.getAppSedentaryRemindStatus());
		head[13] = statusToByte(customSetting.getAppSedentaryRemindSaveStatus());
		head[14] = statusToByte(customSetting.getAppSendBpStatus());

		if (!customSetting.isFunctionOpen())
			head[2] = closeCode;

		if (!customSetting.isSecondFlag())
			head[3] = disabledCode;

		if (!customSetting.is24Hour())
			head[4] = offCode;

		if (!customSetting.isMetricSystem())
			head[5] = offCode;

		return head;
	}

	public enum DCStatus {
		FAIL, SETTING_SUCCESS, READ_SUCCESS, UNKONW
	}

	// 转换为byte
	private byte statusToByte(EFunctionStatus status) {
		// Open or plain SUPPORT give 1, closed gives 2 and unsupported gives 0; any other status,
		// including UNKONW or null, is sent as 1.
		byte is_enable;
		if (status == EFunctionStatus.SUPPORT_OPEN
				|| status == EFunctionStatus.SUPPORT) {
			is_enable = onCode;
		} else if (status == EFunctionStatus.SUPPORT_CLOSE) {
			is_enable = offCode;
		} else if (status == EFunctionStatus.UNSUPPORT) {
			is_enable = unsupportedCode;
		} else {
			is_enable = onCode;
		}

		return is_enable;
	}

	/**
	 * unsupported 0x00, open: 0x01, close: 0x02
	 *
	 */
	private EFunctionStatus byteToStatus(byte data) {
		// Reverses statusToByte for 0, 1 and 2; any other byte, for example 3, stays UNKONW.
		EFunctionStatus status = EFunctionStatus.UNKONW;
		if (data == unsupportedCode) {
			status = EFunctionStatus.UNSUPPORT;
		} else if (data == onCode) {
			status = EFunctionStatus.SUPPORT_OPEN;
		} else if (data == offCode) {
			status = EFunctionStatus.SUPPORT_CLOSE;
		}

		return status;
	}
}
