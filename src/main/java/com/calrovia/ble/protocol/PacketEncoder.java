package com.calrovia.ble.protocol;

import com.calrovia.ble.bean.BehaviorRemindInfo;
import com.calrovia.ble.bean.DeviceFunctionInfo;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.PedometerAntiLostInfo;
import com.calrovia.ble.bean.PedometerAutoRecognition;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerEncourage;
import com.calrovia.ble.bean.PedometerEventReminder;
import com.calrovia.ble.bean.PedometerHeartRateAlert;
import com.calrovia.ble.bean.PedometerNightMode;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.PedometerSportsInfo;
import com.calrovia.ble.bean.PedometerSwimmingInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.PedometerWeather;
import com.calrovia.ble.bean.PedometerWeatherFuture;
import com.calrovia.ble.bean.SportNotify;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceLanguage;
import com.calrovia.ble.bean.constant.DialPeaceStyle;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.core.command.entity.SettingCommand;
import com.calrovia.ble.protocol.util.AlarmClockUtils;
import com.calrovia.ble.util.ByteUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/**
 * Encodes the settings pushed to a pedometer or scale. Every packet starts with the one-byte
 * command of its {@link PacketProfile}; multi-byte values are big-endian, times go out as an hour
 * byte and a minute byte, flags as 1/0. A setting that cannot be encoded (no bean, a bad value)
 * gives null, which the setting API reports as failure 1.
 */
public class PacketEncoder {

	/** Weekdays 1 (Monday) .. 7 (Sunday) as bits 0..6 of one byte. */
	private static int repeatDayMask(List repeatDay) {
		int mask = 0;
		if (repeatDay == null) {
			return mask;
		}
		for (Object day : repeatDay) {
			int value = day instanceof Number ? ((Number) day).intValue() : -1;
			if (day instanceof String) {
				try {
					value = Integer.parseInt(((String) day).trim());
				} catch (NumberFormatException e) {
					value = -1;
				}
			}
			if (value >= 1 && value <= 7) {
				mask |= 1 << (value - 1);
			}
		}
		return mask;
	}

	private static ByteBuffer buffer(int size, PacketProfile profile) {
		ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.BIG_ENDIAN);
		buffer.put((byte) profile.getCommndValue());
		return buffer;
	}

	private static byte[] toArray(ByteBuffer buffer) {
		return Arrays.copyOf(buffer.array(), buffer.position());
	}

	private static byte flag(boolean value) {
		return (byte) (value ? 1 : 0);
	}

	/** Hour of "HH:mm"; -1 for null or a string that is not a time. */
	public static int parseHour(String time) {
		return parseTimePart(time, 0);
	}

	/** Minute of "HH:mm"; -1 for null or a string that is not a time. */
	public static int parseMinute(String time) {
		return parseTimePart(time, 1);
	}

	private static int parseTimePart(String time, int part) {
		if (time == null) {
			return -1;
		}
		String[] parts = time.trim().split(":");
		if (parts.length != 2) {
			return -1;
		}
		try {
			return Integer.parseInt(parts[part].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean putTime(ByteBuffer buffer, String time) {
		int hour = parseHour(time);
		int minute = parseMinute(time);
		if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
			return false;
		}
		buffer.put((byte) hour);
		buffer.put((byte) minute);
		return true;
	}

	public static byte[] encodeHeartRateRange(int maxValue, int minValue) {
		if (maxValue <= 0 || minValue <= 0 || minValue > maxValue || maxValue > 255) {
			return null;
		}
		ByteBuffer buffer = buffer(3, PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE);
		buffer.put((byte) maxValue);
		buffer.put((byte) minValue);
		return toArray(buffer);
	}

	/** Age, the number of values, then each heart-rate value (one byte). */
	public static byte[] encodeHeartRateRangeForAge(int age, List heartRateValues) {
		if (age <= 0 || heartRateValues == null || heartRateValues.isEmpty()) {
			return null;
		}
		ByteBuffer buffer = buffer(3 + heartRateValues.size(), PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE);
		buffer.put((byte) age);
		buffer.put((byte) heartRateValues.size());
		for (Object value : heartRateValues) {
			if (!(value instanceof Number)) {
				return null;
			}
			buffer.put((byte) ((Number) value).intValue());
		}
		return toArray(buffer);
	}

	/** Switch, then the disconnect time (seconds, two bytes). */
	public static byte[] encodeAntiLost(PedometerAntiLostInfo info) {
		if (info == null) {
			return null;
		}
		ByteBuffer buffer = buffer(4, PacketProfile.PUSH_ANTI_LOST);
		buffer.put(flag(info.isEnableAntiLost()));
		buffer.putShort((short) info.getEnableDisconnectTime());
		return toArray(buffer);
	}

	/**
	 * Master switch, the number of clocks, then per clock: index, switch, hour, minute, repeat
	 * days, vibration mode, duration and the two intensities.
	 */
	public static byte[] encodeAlarmClocks(boolean clocksOn, List alarmClocks) {
		List clocks = AlarmClockUtils.toAlarmClockList(clocksOn, alarmClocks);
		if (clocks == null) {
			return null;
		}
		ByteBuffer buffer = buffer(3 + clocks.size() * 9, PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER);
		buffer.put(flag(clocksOn));
		buffer.put((byte) clocks.size());
		for (Object item : clocks) {
			PedometerEventReminder clock = (PedometerEventReminder) item;
			buffer.put((byte) clock.getIndex());
			buffer.put(flag(clock.isEnable()));
			buffer.put((byte) clock.getHour());
			buffer.put((byte) clock.getMinute());
			buffer.put((byte) repeatDayMask(clock.getRepeatDay()));
			buffer.put((byte) (clock.getVibrationMode() == null ? 0 : clock.getVibrationMode().getValue()));
			buffer.put((byte) clock.getVibrationDuration());
			buffer.put((byte) clock.getVibrationIntensity1());
			buffer.put((byte) clock.getVibrationIntensity2());
		}
		return toArray(buffer);
	}

	public static byte[] encodeDialStyle(DialPeaceStyle style) {
		if (style == null) {
			return null;
		}
		ByteBuffer buffer = buffer(2, PacketProfile.PUSH_CLOCK_DIA_STYLE);
		buffer.put((byte) style.getValue());
		return toArray(buffer);
	}

	public static byte[] encodeFunctionSwitch(DeviceFunctionInfo info) {
		if (info == null || info.getFunctionType() == null) {
			return null;
		}
		ByteBuffer buffer = buffer(3, PacketProfile.PUSH_FUNCTION_SWITCH);
		buffer.put((byte) info.getFunctionType().getValue());
		buffer.put(flag(info.isEnabled()));
		return toArray(buffer);
	}

	/** Encourage type, switch, then the target as an IEEE-11073 FLOAT (four bytes). */
	public static byte[] encodeEncourage(PedometerEncourage encourage) {
		if (encourage == null || encourage.getEncourageType() == null) {
			return null;
		}
		ByteBuffer buffer = buffer(7, PacketProfile.PUSH_ENCOURAGE_MULTI);
		buffer.put((byte) encourage.getEncourageType().getValue());
		buffer.put(flag(encourage.isEnabled()));
		buffer.putInt(ByteUtil.encodeFloat(encourage.getEncourageValue()));
		return toArray(buffer);
	}

	/**
	 * Index, switch, hour, minute, repeat days, vibration mode, duration, the two intensities,
	 * then the content (length byte and UTF-8 bytes, at most 16).
	 */
	public static byte[] encodeEventReminder(PedometerEventReminder reminder) {
		if (reminder == null) {
			return null;
		}
		byte[] content = reminder.getReminderContent() == null ? new byte[0]
				: ByteUtil.stringToBytes(reminder.getReminderContent());
		if (content.length > 16) {
			content = Arrays.copyOf(content, 16);
		}
		ByteBuffer buffer = buffer(12 + content.length, reminder.getPacketProfile());
		buffer.put((byte) reminder.getIndex());
		buffer.put(flag(reminder.isEnable()));
		buffer.put((byte) reminder.getHour());
		buffer.put((byte) reminder.getMinute());
		buffer.put((byte) repeatDayMask(reminder.getRepeatDay()));
		buffer.put((byte) (reminder.getVibrationMode() == null ? 0 : reminder.getVibrationMode().getValue()));
		buffer.put((byte) reminder.getVibrationDuration());
		buffer.put((byte) reminder.getVibrationIntensity1());
		buffer.put((byte) reminder.getVibrationIntensity2());
		buffer.put((byte) (reminder.getReminderType() == null ? 0 : reminder.getReminderType().getValue()));
		buffer.put((byte) content.length);
		buffer.put(content);
		return toArray(buffer);
	}

	public static byte[] encodeHeartRateAlert(PedometerHeartRateAlert alert) {
		if (alert == null) {
			return null;
		}
		ByteBuffer buffer = buffer(4, PacketProfile.PUSH_HEART_RATE_ALERT);
		buffer.put(flag(alert.isEnable()));
		buffer.put((byte) alert.getMinHeartRate());
		buffer.put((byte) alert.getMaxHeartRate());
		return toArray(buffer);
	}

	/** Sports code (two bytes), then its value (four bytes). */
	public static byte[] encodeSportsInfo(PedometerSportsInfo info) {
		if (info == null) {
			return null;
		}
		ByteBuffer buffer = buffer(7, PacketProfile.PUSH_SPORTS_INFO);
		buffer.putShort(info.getSportsCode());
		buffer.putInt(info.getSportsValue());
		return toArray(buffer);
	}

	/** Switch, then the start and end of the detection period ("HH:mm"). */
	public static byte[] encodeHeartRateDetection(boolean isOn, String startTime, String endTime) {
		ByteBuffer buffer = buffer(6, PacketProfile.PUSH_HEART_RATE_DETECTION_PEDOMETER);
		buffer.put(flag(isOn));
		if (!putTime(buffer, startTime) || !putTime(buffer, endTime)) {
			return null;
		}
		return toArray(buffer);
	}

	public static byte[] encodeSwimmingInfo(PedometerSwimmingInfo info) {
		if (info == null) {
			return null;
		}
		ByteBuffer buffer = buffer(3, PacketProfile.PUSH_SWIMMING_INFO);
		buffer.putShort((short) info.getSwimCount());
		return toArray(buffer);
	}

	/** The body-info block of the user (weight, height, age and display flags). */
	public static byte[] encodeUserInfo(PedometerUserInfo userInfo) {
		if (userInfo == null) {
			return null;
		}
		byte[] body = userInfo.getBodyInfoBytes();
		ByteBuffer buffer = buffer(1 + body.length, PacketProfile.PUSH_USER_INFO_TO_PEDOMETER);
		buffer.put(body);
		return toArray(buffer);
	}

	/**
	 * Today's weather code, the number of days, then per day: state, the two temperatures
	 * (signed bytes) and the AQI (two bytes).
	 */
	public static byte[] encodeWeather(PedometerWeather weather) {
		if (weather == null) {
			return null;
		}
		List futures = weather.getFutures();
		int count = futures == null ? 0 : futures.size();
		ByteBuffer buffer = buffer(3 + count * 5, PacketProfile.PUSH_WEATHER);
		buffer.put((byte) weather.getCode());
		buffer.put((byte) count);
		for (int i = 0; i < count; i++) {
			PedometerWeatherFuture future = (PedometerWeatherFuture) futures.get(i);
			buffer.put((byte) (future.getWeatherState() == null ? 0 : future.getWeatherState().getValue()));
			buffer.put((byte) future.getTemperature1());
			buffer.put((byte) future.getTemperature2());
			buffer.putShort((short) future.getAqi());
		}
		return toArray(buffer);
	}

	/**
	 * A ready command for one kind of device config: heart-rate detection mode, screen mode or
	 * language, whose value is the config info; null for another type or a value of the wrong
	 * kind.
	 */
	public static SettingCommand createConfigCommand(DeviceConfigInfoType type, Object configInfo) {
		if (type == null || configInfo == null) {
			return null;
		}
		byte[] data = null;
		PacketProfile profile = null;
		if (type == DeviceConfigInfoType.HEART_RATE && configInfo instanceof HeartRateDetectionMode) {
			data = encodeHeartRateDetectionMode((HeartRateDetectionMode) configInfo);
			profile = PacketProfile.PUSH_HEART_DETECTION;
		} else if (type == DeviceConfigInfoType.SCREEN && configInfo instanceof PedometerScreenMode) {
			data = encodeScreenMode((PedometerScreenMode) configInfo);
			profile = PacketProfile.PUSH_SCREEN_MODE;
		} else if (type == DeviceConfigInfoType.LANGUAGE && configInfo instanceof DeviceLanguage) {
			data = encodeLanguage((DeviceLanguage) configInfo);
			profile = PacketProfile.PUSH_LANGUAGE;
		}
		if (data == null) {
			return null;
		}
		SettingCommand command = new SettingCommand();
		command.setData(data);
		command.setPacketProfile(profile);
		return command;
	}

	public static byte[] encodeLanguage(DeviceLanguage language) {
		return language == null ? null : new byte[]{(byte) PacketProfile.PUSH_LANGUAGE.getCommndValue(), (byte) language.getValue()};
	}

	public static byte[] encodeHeartRateDetectionMode(HeartRateDetectionMode mode) {
		return mode == null ? null : new byte[]{(byte) PacketProfile.PUSH_HEART_DETECTION.getCommndValue(), (byte) mode.getValue()};
	}

	public static byte[] encodeTimeFormat(HourSystem hourSystem) {
		return hourSystem == null ? null : new byte[]{(byte) PacketProfile.PUSH_TIME_FORMAT.getCommndValue(), (byte) hourSystem.getValue()};
	}

	public static byte[] encodeLengthUnit(LengthUnit unit) {
		return unit == null ? null : new byte[]{(byte) PacketProfile.PUSH_UNIT.getCommndValue(), (byte) unit.getValue()};
	}

	public static byte[] encodeScreenMode(PedometerScreenMode mode) {
		return mode == null ? null : new byte[]{(byte) PacketProfile.PUSH_SCREEN_MODE.getCommndValue(), (byte) mode.getValue()};
	}

	public static byte[] encodeWearingStyle(PedometerWearingStyles style) {
		return style == null ? null : new byte[]{(byte) PacketProfile.PUSH_WEARING_WAY.getCommndValue(), (byte) style.getValue()};
	}

	/** The number of pages, then each page number in the order shown. */
	public static byte[] encodeCustomPages(List pages) {
		if (pages == null || pages.isEmpty()) {
			return null;
		}
		ByteBuffer buffer = buffer(2 + pages.size(), PacketProfile.PUSH_PAGE_CUSTOM);
		buffer.put((byte) pages.size());
		for (Object page : pages) {
			if (!(page instanceof Number)) {
				return null;
			}
			buffer.put((byte) ((Number) page).intValue());
		}
		return toArray(buffer);
	}

	/** Switch, then the step threshold (four bytes). */
	public static byte[] encodeEncourageInfo(boolean isOpen, int stepThreshold) {
		ByteBuffer buffer = buffer(6, PacketProfile.PUSH_MOMBO_PLUS_ENCOURAGE_INFO);
		buffer.put(flag(isOpen));
		buffer.putInt(stepThreshold);
		return toArray(buffer);
	}

	/**
	 * Remind type, switch, delay, vibration mode, vibration time and the two intensities; without
	 * info the device's defaults are sent.
	 */
	public static byte[] encodeCallReminder(boolean open, PedometerCallReminderInfo info) {
		if (info == null) {
			info = new PedometerCallReminderInfo();
		}
		ByteBuffer buffer = buffer(8, PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER);
		buffer.put((byte) info.getRemindType());
		buffer.put(flag(open));
		buffer.put((byte) info.getVibrationDelay());
		buffer.put((byte) (info.getVibrationMode() == null ? 0 : info.getVibrationMode().getValue()));
		buffer.put((byte) info.getVibrationTime());
		buffer.put((byte) info.getVibrationIntensity1());
		buffer.put((byte) info.getVibrationIntensity2());
		return toArray(buffer);
	}

	public static byte[] encodeNightMode(boolean open, PedometerNightMode mode) {
		if (mode == null || mode.isOutOfRange()) {
			return null;
		}
		ByteBuffer buffer = buffer(6, PacketProfile.PUSH_ATNIGHT);
		buffer.put(flag(open));
		buffer.put((byte) mode.getStartHour());
		buffer.put((byte) mode.getStartMinute());
		buffer.put((byte) mode.getEndHour());
		buffer.put((byte) mode.getEndMinute());
		return toArray(buffer);
	}

	/** The device's code of a message type; no type means all types. */
	public static MessageType convertMessageType(MessageType type) {
		return type == null ? MessageType.ALL : type;
	}

	public static byte[] encodeMessageType(MessageType type) {
		return new byte[]{(byte) convertMessageType(type).getValue()};
	}

	/** Remind type 2 (message), switch, then the message type bytes. */
	public static byte[] encodeMessageRemind(boolean isOpen, byte[] messageType) {
		if (messageType == null || messageType.length == 0) {
			return null;
		}
		ByteBuffer buffer = buffer(3 + messageType.length, PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER);
		buffer.put((byte) 2);
		buffer.put(flag(isOpen));
		buffer.put(messageType);
		return toArray(buffer);
	}

	/** The number of entries, then per entry: recognition type and switch. */
	public static byte[] encodeAutoRecognition(List recognitions) {
		if (recognitions == null || recognitions.isEmpty()) {
			return null;
		}
		ByteBuffer buffer = buffer(2 + recognitions.size() * 2, PacketProfile.PUSH_AUTO_RECOGNITION);
		buffer.put((byte) recognitions.size());
		for (Object item : recognitions) {
			PedometerAutoRecognition recognition = (PedometerAutoRecognition) item;
			if (recognition == null || recognition.getRecognitionType() == null) {
				return null;
			}
			buffer.put((byte) recognition.getRecognitionType().getValue());
			buffer.put(flag(recognition.isEnabled()));
		}
		return toArray(buffer);
	}

	/**
	 * The number of periods, then per period: switch, start, end, sitting time (minutes, two
	 * bytes), repeat days, vibration mode, duration and the two intensities.
	 */
	public static byte[] encodeSedentaryInfo(List params) {
		if (params == null || params.isEmpty()) {
			return null;
		}
		ByteBuffer buffer = buffer(2 + params.size() * 12, PacketProfile.PUSH_SEDENTARY_TO_PEDOMETER);
		buffer.put((byte) params.size());
		for (Object item : params) {
			PedometerSedentaryInfo info = (PedometerSedentaryInfo) item;
			if (info == null) {
				return null;
			}
			buffer.put(flag(info.isEnableSedentaryReminder()));
			if (!putTime(buffer, info.getReminderStartTime()) || !putTime(buffer, info.getReminderEndTime())) {
				return null;
			}
			buffer.putShort((short) info.getEnableSedentaryTime());
			buffer.put((byte) repeatDayMask(info.getRepeatDay()));
			buffer.put((byte) (info.getVibrationMode() == null ? 0 : info.getVibrationMode().getValue()));
			buffer.put((byte) info.getVibrationDuration());
			buffer.put((byte) info.getVibrationIntensity1());
			buffer.put((byte) info.getVibrationIntensity2());
		}
		return toArray(buffer);
	}

	/** A message encodes itself. */
	public static byte[] encodeDeviceMessage(DeviceMessage message) {
		return message == null ? null : message.encode();
	}

	/** Reminder type, switch, start, end, then the interval (minutes, two bytes). */
	public static byte[] encodeBehaviorRemind(BehaviorRemindInfo info) {
		if (info == null) {
			return null;
		}
		ByteBuffer buffer = buffer(9, PacketProfile.PUSH_BEHAVIOR_REMINDER);
		buffer.put((byte) info.getType());
		buffer.put(flag(info.isEnable()));
		if (!putTime(buffer, info.getStartTime()) || !putTime(buffer, info.getEndTime())) {
			return null;
		}
		buffer.putShort((short) info.getIntervalTime());
		return toArray(buffer);
	}

	public static byte[] encodeGpsStatus(boolean available) {
		return new byte[]{(byte) PacketProfile.PUSH_GPS_STATE.getCommndValue(), flag(available)};
	}

	/**
	 * The answer to a sports notify: request type, sport status and sports type echoed back, then
	 * the phone's GPS status.
	 */
	public static byte[] encodeSportNotifyConfirm(SportNotify notify, PhoneGpsStatus gpsStatus) {
		if (notify == null) {
			return null;
		}
		ByteBuffer buffer = buffer(5, PacketProfile.SPORTS_MODE_NOTIFY);
		buffer.put((byte) notify.getRequestType());
		buffer.put((byte) notify.getSportStatus());
		buffer.put((byte) (notify.getSportsType() == null ? 0 : notify.getSportsType().getSportMode()));
		buffer.put((byte) (gpsStatus == null ? PhoneGpsStatus.Unavailable : gpsStatus).getValue());
		return toArray(buffer);
	}
}
