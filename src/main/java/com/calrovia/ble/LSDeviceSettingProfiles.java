/*
 * Turns each device-setting request into an encoded payload and queues it on the CommandDispatcher
 * singleton as a SettingCommand for one MAC address. Most setters run the same steps in order:
 * encode with PacketEncoder, validate through checkSettingRequest (which reports early failures to
 * the listener itself), then fill a command with data, MAC and packet profile and hand it over
 * with the caller's listener. setConfigInfo lets PacketEncoder build its whole command and runs
 * its own checks, and setRealTimeMeasure hands off to DeviceManager. A KReminder message is split
 * into packets: the first is queued under defaultListener and the rest stay in pendingPackets.
 * setGpsStatus pushes one GPS payload to every connected device that qualifies, and the shared
 * initialized flag gates nearly every entry point.
 */
package com.calrovia.ble;

import android.text.TextUtils;

import com.calrovia.ble.core.command.CommandDispatcher;
import com.calrovia.ble.core.command.entity.SettingCommand;
import com.calrovia.ble.core.log.BaseDeviceProfiles;
import com.calrovia.ble.core.log.DeviceLogManager;
import com.calrovia.ble.core.log.type.LogCategory;
import com.calrovia.ble.core.manager.DeviceManager;
import com.calrovia.ble.protocol.PacketEncoder;
import com.calrovia.ble.protocol.util.AlarmClockUtils;
import com.calrovia.ble.protocol.worker.DeviceWorker;
import com.calrovia.ble.protocol.worker.pedometer.GpsCharacteristic;
import com.calrovia.ble.bean.BehaviorRemindInfo;
import com.calrovia.ble.bean.DeviceFunctionInfo;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAntiLostInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerDialPeaceInfo;
import com.calrovia.ble.bean.PedometerEncourage;
import com.calrovia.ble.bean.PedometerEventReminder;
import com.calrovia.ble.bean.PedometerHeartRateAlert;
import com.calrovia.ble.bean.PedometerNightMode;
import com.calrovia.ble.bean.PedometerSportsInfo;
import com.calrovia.ble.bean.PedometerSwimmingInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.PedometerWeather;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceLanguage;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.kchiing.KReminder;
import com.calrovia.ble.bean.kchiing.KReminderUtils;
import com.calrovia.ble.bluetooth.BleStateManager;
import com.calrovia.ble.tool.DeviceAddressHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class LSDeviceSettingProfiles extends BaseDeviceProfiles implements LsBleInterface  {

	/**
	 * When false, checkSettingRequest and setConfigInfo fail the listener with -2 and setGpsStatus
	 * only logs and returns. No method in this class assigns it.
	 */
	protected boolean initialized;
	
	/**
	 * Caches BLE support once it has been found true. A false value is queried again on each
	 * isBleReady call.
	 */
	protected boolean supported;
	
	/**
	 * Packets of the most recent KReminder that are still unsent, held as byte arrays in a raw
	 * List. Each sendKReminder call replaces the list, so packets left over from an earlier
	 * reminder are no longer reachable from this field.
	 */
	List pendingPackets ;
	
	/**
	 * Given to the dispatcher for the first KReminder packet in place of the caller's listener. It
	 * is constructed with this instance.
	 */
	OnSettingListener defaultListener = new DefaultSettingListener(this);
	
	/**
	 * The caller's listener from the latest KReminder request, kept here because the dispatcher is
	 * handed defaultListener instead.
	 */
	OnSettingListener lastListener;
	
	/** 检查设置请求的参数及SDK状态 */
	private boolean checkSettingRequest(String  mac, byte[] data, OnSettingListener listener, PacketProfile cmd){
		// Checks run in a fixed order: listener, initialized, MAC, data. It returns true only when
		// all pass. A missing listener is only logged, uninitialized reports -2, and an empty MAC
		// or null data reports 1. An exception returns false without calling the listener.
		try {
			// Command value as text for the log lines, or "null" when no profile was given.
			String info = "null";
			if(cmd != null) {
				info = cmd.getCommndValue()+"";
			}
			// With no listener there is nothing to notify, so this failure goes only to the log
			// and is checked before anything else.
			if (listener == null){
				printLogMessage(getGeneralLogInfo("failed to update devcie's setting,no callback...", 1));
				return false;
			}
			if (!initialized){
				printLogMessage(getGeneralLogInfo("failed to update devcie's setting,uninitialized...", 1));
				listener.onFailure(-2);
				return false;
			}		
			// TextUtils.isEmpty catches both a null and a zero-length MAC. The format of a
			// non-empty MAC is not checked here.
			if(TextUtils.isEmpty(mac) ){
				printLogMessage(getAdvancedLogInfo(null, "failed to update devcie's setting,no device..."+info, LogCategory.Warning_Message, null, true));
				listener.onFailure(1);
				return false;
			}
			
			// Only null is rejected. A zero-length array passes, and setRealTimeMeasure depends on
			// that.
			if(data == null) {
				printLogMessage(getAdvancedLogInfo(null, "failed to update device's setting,no data..."+info, LogCategory.Warning_Message, null, true));
				listener.onFailure(1);
				return false;
			}
			// The success log carries the MAC both as the log's device and inside the message
			// text.
			printLogMessage(getAdvancedLogInfo(mac, "update setting info="+info+"; device["+mac+"]", LogCategory.Operating_Msg, null, true));
			return true;
		} catch (Exception e) {
			// The listener is not called on this path, so the caller's only sign of the failure is
			// the false result and the log.
			printLogMessage(getAdvancedLogInfo(null, "failed to update device's setting,has exception:"+cmd, LogCategory.Program_Exception, null, true));
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 *  发送kchiing提醒消息
	 * 
	 * @param mac
	 * @param reminder
	 * @param listener
	 */
	private void sendKReminder(String  mac, KReminder reminder, OnSettingListener listener){
		// Splits the reminder into packets and overwrites pendingPackets before any validation
		// runs.
		pendingPackets = KReminderUtils.toPacketList(reminder);
		PacketProfile cmd = PacketProfile.getPacketCmd(reminder.getCommandValue());
		// With no packets, the check is called with null data only so that it reports the failure
		// (code 1, or an earlier failure such as -2). Its result is ignored because null data can
		// never pass.
		if(pendingPackets == null) {
			checkSettingRequest(mac, null, listener, cmd);
			return;
		}
		// The first packet is read but not yet removed, so a failed check leaves the whole list in
		// pendingPackets.
		byte[] data = (byte[])pendingPackets.get(0);
		if(!this.checkSettingRequest(mac, data, listener, cmd)) 
			return ;
		// 先发送第一个分包，其余分包保留在pendingPackets中
		SettingCommand command = new SettingCommand();
		// After removal, pendingPackets holds only the packets that were not queued here.
		data = (byte[])pendingPackets.remove(0);
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(cmd);
		// The dispatcher gets defaultListener, not the caller's listener. setDeviceMessage stored
		// the caller's listener in lastListener before this call.
		CommandDispatcher.getInstance().addSettingCommand(mac, command, defaultListener);
	}	

	/** 设置心率范围 */
	@Override
	public void setHeartRateRange(String mac, int maxValue, int minValue, OnSettingListener listener) {
		// cmd here only labels the validation log. The command is given the same constant again
		// below.
		PacketProfile cmd = PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE;
		// Arguments go in maximum-then-minimum order, the reverse of many range APIs.
		byte[] data = PacketEncoder.encodeHeartRateRange(maxValue, minValue);
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE);
		// The dispatcher receives the caller's listener. checkSettingRequest only covers failures
		// found before queuing.
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}

	/** 设置基于年龄的心率范围 */
	@Override
	public void setHeartRateRangeForAge(String mac, int age, List heartRateValues, OnSettingListener listener) {
		PacketProfile cmd = PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE;
		// heartRateValues is a raw List passed to the encoder as-is. Any check of its size or
		// element type is left to PacketEncoder.
		byte[] data = PacketEncoder.encodeHeartRateRangeForAge(age, heartRateValues);
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 发送防丢设置消息 */
	@Override
	public void setAntiLost(String mac, PedometerAntiLostInfo antiLostInfo, OnSettingListener listener) {
		PacketProfile cmd = PacketProfile.PUSH_ANTI_LOST;
		// Encoding runs before validation in every setter, so it happens even when the request is
		// then rejected.
		byte[] data = PacketEncoder.encodeAntiLost(antiLostInfo);
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_ANTI_LOST);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 设置闹钟功能 */
	@Override
	public void setAlarmClocks(String mac, boolean clocksOn, List alarmClocks, OnSettingListener listener) {
		PacketProfile cmd = PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER;
		// clocksOn and the clock list are encoded together into one payload.
		byte[] data = PacketEncoder.encodeAlarmClocks(clocksOn, alarmClocks);
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		// The command carries two forms of the same input: the encoded bytes and a list built by
		// AlarmClockUtils from the same clocksOn and clocks.
		List tmpClock = AlarmClockUtils.toAlarmClockList(clocksOn, alarmClocks);
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setDataList(tmpClock);
		command.setPacketProfile(PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 设置表盘样式 */
	@Override
	public void setDialStyle(String mac, PedometerDialPeaceInfo styleInfo, OnSettingListener listener) {
		PacketProfile cmd = PacketProfile.PUSH_CLOCK_DIA_STYLE;
		// styleInfo must not be null. It is dereferenced before any check runs, so a null throws
		// instead of reaching the listener.
		byte[] data = PacketEncoder.encodeDialStyle(styleInfo.getDialPeaceStyle());
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_CLOCK_DIA_STYLE);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 设置功能开关 */
	@Override
	public void setFunctionSwitch(String mac, DeviceFunctionInfo functionSwitchInfo, OnSettingListener listener) {
		// The only difference from the common pattern is that the local cmd is reused when the
		// command's profile is set.
		byte[] data = PacketEncoder.encodeFunctionSwitch(functionSwitchInfo);
		PacketProfile cmd = PacketProfile.PUSH_FUNCTION_SWITCH;
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(cmd);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 设置鼓励功能 */
	@Override
	public void setEncourage(String mac, PedometerEncourage encourageInfo, OnSettingListener listener) {
		byte[] data = PacketEncoder.encodeEncourage(encourageInfo);
		PacketProfile cmd = PacketProfile.PUSH_ENCOURAGE_MULTI;
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_ENCOURAGE_MULTI);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 设置事件提醒功能 */
	@Override
	public void setEventReminder(String mac, PedometerEventReminder remindInfo, OnSettingListener listener) {
		byte[] data = PacketEncoder.encodeEventReminder(remindInfo);
		// The packet profile comes from the reminder object itself. UNKNOWN is used only when
		// remindInfo is null, and the encoder's result then decides whether the check passes.
		PacketProfile cmd = PacketProfile.UNKNOWN;
		if(remindInfo != null) {
			cmd = remindInfo.getPacketProfile();
		}
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(cmd);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 设置心率告警功能 */
	@Override
	public void setHeartRateAlert(String mac, PedometerHeartRateAlert heartRateAlertInfo, OnSettingListener listener) {
		byte[] data = PacketEncoder.encodeHeartRateAlert(heartRateAlertInfo);
		PacketProfile cmd = PacketProfile.PUSH_HEART_RATE_ALERT;
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_HEART_RATE_ALERT);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 设置运动信息 */
	@Override
	public void setSportsInfo(String mac, PedometerSportsInfo sportsInfo, OnSettingListener listener) {
		byte[] data = PacketEncoder.encodeSportsInfo(sportsInfo);
		PacketProfile cmd = PacketProfile.PUSH_SPORTS_INFO;
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_SPORTS_INFO);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置心率监控功能 */
	@Override
	public void setHeartRateDetection(String mac, boolean isOn, String startHour, String endHour,
			OnSettingListener listener) {
		byte[] data = PacketEncoder.encodeHeartRateDetection(isOn, startHour, endHour);
		PacketProfile cmd = PacketProfile.PUSH_HEART_RATE_DETECTION_PEDOMETER;
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_HEART_RATE_DETECTION_PEDOMETER);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置游泳功能 */
	@Override
	public void setSwimmingInfo(String mac, PedometerSwimmingInfo swimmingInfo, OnSettingListener listener) {
		byte[] data = PacketEncoder.encodeSwimmingInfo(swimmingInfo);
		PacketProfile cmd = PacketProfile.PUSH_SWIMMING_INFO;
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_SWIMMING_INFO);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置用户信息（设置信息到设备） */
	@Override
	public void setUserInfo(String mac, PedometerUserInfo userInfo, OnSettingListener listener) {
		// A product model equal to "M5" (case-insensitive) selects the bean's own packet builder
		// and the M5 profile. A null userInfo, an empty model or any other model uses the generic
		// encoder and profile.
		if (userInfo == null || TextUtils.isEmpty(userInfo.getProductModel())
				|| !"M5".equalsIgnoreCase(userInfo.getProductModel())) {
			PacketProfile cmd = PacketProfile.PUSH_USER_INFO_TO_PEDOMETER;
			byte[] data = PacketEncoder.encodeUserInfo(userInfo);
			if (!this.checkSettingRequest(mac, data, listener, cmd)) {
				return;
			}
			SettingCommand command = new SettingCommand();
			command.setData(data);
			command.setDeviceMac(mac);
			command.setPacketProfile(PacketProfile.PUSH_USER_INFO_TO_PEDOMETER);
			CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
		}else {
			PacketProfile cmd = PacketProfile.PUSH_M5_USER_INFO;
			// userInfo is known to be non-null here, because the condition above sends null to the
			// first branch.
			byte[] data = userInfo.buildM5UserInfoPacket();
			if (!this.checkSettingRequest(mac, data, listener, cmd)) {
				return;
			}
			SettingCommand command = new SettingCommand();
			command.setData(data);
			command.setDeviceMac(mac);
			command.setPacketProfile(PacketProfile.PUSH_M5_USER_INFO);
			CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
		}
	}
	/** 設置天气信息 */
	@Override
	public void setWeather(String mac, PedometerWeather weatherInfo, OnSettingListener listener) {
		// The profile constant is passed straight to the check instead of going through a local
		// cmd.
		byte[] data = PacketEncoder.encodeWeather(weatherInfo);
		if (!this.checkSettingRequest(mac, data, listener, PacketProfile.PUSH_WEATHER)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_WEATHER);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置设备配置信息 */
	@Override
	public void setConfigInfo(String mac, DeviceConfigInfoType configType, Object configInfo, OnSettingListener listener) {
		// This setter skips checkSettingRequest, so it writes none of the shared log lines, and a
		// null listener returns silently.
		if (listener == null) {
			return;
		}
		if (!initialized) {
			listener.onFailure(-2);
			return;
		}
		// The formatted MAC only serves as a validity test. The unformatted mac is what is set on
		// the command and used as the dispatcher key.
		String lowerMac = DeviceAddressHelper.formatMacAddress(mac);
		// PacketEncoder builds the whole command from the config type and value, and this method
		// adds only the MAC.
		SettingCommand command = PacketEncoder.createConfigCommand(configType, configInfo);
		if (lowerMac != null && command != null) {
			command.setDeviceMac(mac);
			CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
		} else {
			// A MAC that cannot be formatted and a config that yields no command both report 1.
			listener.onFailure(1);
		}
	}
	/** 設置語言 */
	@Override
	public void setLanguage(String mac, DeviceLanguage lang, OnSettingListener listener) {
		// A null or unsupported language is handled by the encoder. If it returns null, the check
		// reports 1.
		byte[] data = PacketEncoder.encodeLanguage(lang);
		if (!this.checkSettingRequest(mac, data, listener, PacketProfile.PUSH_LANGUAGE)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_LANGUAGE);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置心率侦测方式 */
	@Override
	public void setHeartRateDetectionMode(String mac, HeartRateDetectionMode detectionMode, OnSettingListener listener) {
		PacketProfile cmd = PacketProfile.PUSH_HEART_DETECTION;
		// This detection mode uses the PUSH_HEART_DETECTION profile. setHeartRateDetection above
		// sends the on/off time window under a separate profile.
		byte[] data = PacketEncoder.encodeHeartRateDetectionMode(detectionMode);
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_HEART_DETECTION);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置時間格式 */
	@Override
	public void setTimeFormat(String mac, HourSystem hourFormat, OnSettingListener listener) {
		// The hour system is encoded on its own and sent as a single-purpose command.
		byte[] data = PacketEncoder.encodeTimeFormat(hourFormat);
		PacketProfile cmd = PacketProfile.PUSH_TIME_FORMAT;
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_TIME_FORMAT);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置計量單位 */
	@Override
	public void setLengthUnit(String mac, LengthUnit lengthUnit, OnSettingListener listener) {
		// The unit payload goes out under the PUSH_UNIT profile.
		byte[] data = PacketEncoder.encodeLengthUnit(lengthUnit);
		if (!this.checkSettingRequest(mac, data, listener, PacketProfile.PUSH_UNIT)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_UNIT);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置屏幕显示模式 */
	@Override
	public void setScreenMode(String mac, PedometerScreenMode screenMode, OnSettingListener listener) {
		byte[] data = PacketEncoder.encodeScreenMode(screenMode);
		if (!this.checkSettingRequest(mac, data, listener, PacketProfile.PUSH_SCREEN_MODE)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_SCREEN_MODE);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置計步器佩戴方式 */
	@Override
	public void setWearingStyle(String mac, PedometerWearingStyles sytle, OnSettingListener listener) {
		// The parameter keeps its spelling, sytle, and is passed unchanged to the encoder.
		byte[] data = PacketEncoder.encodeWearingStyle(sytle);
		if (!this.checkSettingRequest(mac, data, listener, PacketProfile.PUSH_WEARING_WAY)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_WEARING_WAY);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置自定義功能頁 */
	@Override
	public void setCustomPages(String mac, List pages, OnSettingListener listener) {
		// pages is a raw List, and its contents and order are turned into a payload only by
		// encodeCustomPages.
		byte[] data = PacketEncoder.encodeCustomPages(pages);
		if (!this.checkSettingRequest(mac, data, listener, PacketProfile.PUSH_PAGE_CUSTOM)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_PAGE_CUSTOM);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置鼓勵信息 */
	@Override
	public void setEncourageInfo(String mac, boolean isOpen, int stepThreshold, OnSettingListener listener) {
		PacketProfile cmd = PacketProfile.PUSH_MOMBO_PLUS_ENCOURAGE_INFO;
		// stepThreshold is passed as-is, so any range limit belongs to the encoder.
		byte[] data = PacketEncoder.encodeEncourageInfo(isOpen, stepThreshold);
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_MOMBO_PLUS_ENCOURAGE_INFO);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置實時測量命令 */
	@Override
	public void setRealTimeMeasure(String mac, boolean start, OnSettingListener listener) {
		PacketProfile cmd = PacketProfile.REAL_TIME_MEASURE_DATA;
		// An empty array only satisfies the payload check. DeviceManager builds and sends the
		// actual request and receives the listener.
		if(!this.checkSettingRequest(mac, new byte[0], listener, cmd))
			return;
		// The request is handed off here with the original listener. No SettingCommand is built in
		// this class for real-time measurement.
		DeviceManager.getInstance().updateRealTimeMeasure(mac, start, listener);
	}
	/** 設置來電提醒命令 */
	@Override
	public void setCallReminder(String mac, boolean openCallReminder, PedometerCallReminderInfo call, OnSettingListener listener) {
		PacketProfile cmd = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
		// openCallReminder and the call details are encoded into one payload.
		byte[] data = PacketEncoder.encodeCallReminder(openCallReminder, call);
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置夜间模式 */
	@Override
	public void setNightMode(String mac, boolean open, PedometerNightMode mode, OnSettingListener listener) {
		// The open flag and the night-mode details are encoded together, and the result is sent
		// under PUSH_ATNIGHT.
		byte[] data = PacketEncoder.encodeNightMode(open, mode);
		PacketProfile cmd = PacketProfile.PUSH_ATNIGHT;
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_ATNIGHT);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置信息提醒 */
	@Override
	public void setMessageRemind(String mac, boolean isOpen, MessageType type, OnSettingListener listener) {
		// The message type is encoded first and then wrapped with the on/off flag. The result uses
		// the same profile as setCallReminder.
		byte[] bt = PacketEncoder.encodeMessageType(type);
		byte[] data = PacketEncoder.encodeMessageRemind(isOpen, bt);
		PacketProfile cmd = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		// The action log records the request after validation passes and before queuing, so
		// rejected requests are not logged here.
		String log = "disable message remind,type=" + type;
		if(isOpen){
			log = "enable message remind,type=" + type;
		} 
		DeviceLogManager.getInstance().addActionLog(mac, LogCategory.Message_Remind, true, log, null);
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置自动识别功能  */
	@Override
	public void setAutoRecognition(String mac, List ears, OnSettingListener listener) {
		byte[] data = PacketEncoder.encodeAutoRecognition(ears);
		PacketProfile cmd = PacketProfile.PUSH_AUTO_RECOGNITION;
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(cmd);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/** 設置久坐提醒功能  */
	@Override
	public void setSedentaryRemind(String mac, boolean isOpen, List params, OnSettingListener listener) {
		byte[] data = PacketEncoder.encodeSedentaryInfo(params);
		// The payload has no master switch, so off switches every period off, as the alarm clocks'
		// master switch does. Each period takes 12 bytes after the command and count, its switch first.
		if (data != null && !isOpen) {
			// Example with two periods: the payload is 2 + 2×12 = 26 bytes, and bytes 2 and 14 are
			// set to 0. Because this runs before the check, null data still reaches
			// checkSettingRequest and reports 1.
			for (int i = 2; i < data.length; i += 12) {
				data[i] = 0;
			}
		}
		PacketProfile cmd = PacketProfile.PUSH_SEDENTARY_TO_PEDOMETER;
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_SEDENTARY_TO_PEDOMETER);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	
	/**
	 * 向设备发送消息，KReminder类型的消息分包发送
	 * 
	 * @param mac
	 * @param message
	 * @param listener
	 */
	@Override
	public void setDeviceMessage(String mac, DeviceMessage message, OnSettingListener listener) {
		// lastListener is stored before sendKReminder runs, so it is replaced even when that
		// reminder then fails validation.
		if(message != null && message instanceof KReminder) {
			lastListener = listener;
			sendKReminder(mac, (KReminder) message, listener);
			return;
		}
		byte[] data = PacketEncoder.encodeDeviceMessage(message);
		// A null message keeps UNKNOWN. Otherwise the profile is looked up from the message's own
		// command value.
		PacketProfile cmd = PacketProfile.UNKNOWN;
		if(message != null)
			cmd = PacketProfile.getPacketCmd(message.getCommandValue());
		
		if (!this.checkSettingRequest(mac, data, listener, cmd)) {
			return;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(cmd);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);
	}
	/**
	 * Behavior reminders follow the common path: encode, check, then queue with the caller's
	 * listener.
	 */
	@Override
	public void setBehaviorRemind(String mac, BehaviorRemindInfo remindInfo,
			OnSettingListener listener) {
		byte[] data = PacketEncoder.encodeBehaviorRemind(remindInfo);
		PacketProfile cmd = PacketProfile.PUSH_BEHAVIOR_REMINDER;
		if(!this.checkSettingRequest(mac, data, listener, cmd))
			return;
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.PUSH_BEHAVIOR_REMINDER);
		CommandDispatcher.getInstance().addSettingCommand(mac, command, listener);	
		
	}
	
	/**
	 * 检测蓝牙是否可用
	 * 
	 */
	protected boolean isBleReady() {
		// Support is asked for again only until it has once been true. The enabled state is read
		// on every call.
		if(!supported) {
			supported = BleStateManager.getInstance().isBleSupported();
		}
		return supported && BleStateManager.getInstance().isBluetoothEnabled();
	}

	//向A5协议的计步器同步手机GPS状态
	@Override
	public void setGpsStatus(boolean available) {
		if(!initialized) {
			printLogMessage(getGeneralLogInfo("failed to update gps status,uninitialized..", 1));
			return;
		}
		// available true is passed on as PositioningFailure and false as Unavailable. These two
		// are the only values sent.
		PhoneGpsStatus status = PhoneGpsStatus.PositioningFailure;
		if(!available) {
			status = PhoneGpsStatus.Unavailable;
		}
		// The dispatcher gets the status before the device loop, so it is updated even when no
		// device is connected.
		CommandDispatcher.getInstance().updatePhoneGpsStatus(status);
		
		// A null or empty map of connected devices ends the method after that update.
		Map values = DeviceManager.getInstance().getConnectedDeviceMap();
		if(values == null || values.size() == 0) 
			return;
		Collection dis = values.values();
		if(dis == null || dis.size() == 0) return;
		
		// The payload is encoded once, and the same array is shared by every command queued in the
		// loop.
		byte[] data = PacketEncoder.encodeGpsStatus(available);

		for(Iterator it = dis.iterator(); it.hasNext();) {
			LsDeviceInfo di = (LsDeviceInfo) it.next();
			if(di == null) continue;
			// Only devices whose type is "04" and whose protocol matches A5 (both
			// case-insensitive) take part. Null entries are skipped.
			if(!"04".equalsIgnoreCase(di.getDeviceType()) || !ProtocolType.A5.toString().equalsIgnoreCase( di.getProtocolType()))
				continue;
			DeviceWorker ch = DeviceManager.getInstance().getDeviceWorker(di.getMacAddress());
			// The device's worker must exist and be a GpsCharacteristic, or the device is skipped.
			if(ch == null || !(ch instanceof GpsCharacteristic) ) continue;
			
			CharacteristicStatus status2 = ch.getCharacteristicStatus();
			// Sending happens only when the characteristic status is ENABLE_DONE, DISABLE_DONE or
			// READ_DONE. Any other status logs a warning and moves on to the next device.
			if(CharacteristicStatus.ENABLE_DONE != status2 
						&& CharacteristicStatus.DISABLE_DONE != status2
						&& CharacteristicStatus.READ_DONE != status2) {
				String log = "failed to send gps status to device,status="+status2;
				printLogMessage(getAdvancedLogInfo(di.getMacAddress(), log, LogCategory.Warning_Message, null, true));
				continue;
			}
			SettingCommand command = new SettingCommand();
			String mac = di.getMacAddress();
			command.setData(data);
			command.setDeviceMac(mac);
			command.setPacketProfile(PacketProfile.PUSH_GPS_STATE);
			// This method takes no caller listener, so each command gets a new GpsStateListener
			// constructed with this instance.
			CommandDispatcher.getInstance().addSettingCommand(mac, command, new GpsStateListener(this) );
		}
	}
}
