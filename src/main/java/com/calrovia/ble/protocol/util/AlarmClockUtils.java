package com.calrovia.ble.protocol.util;

import com.calrovia.ble.bean.PedometerEventReminder;
import com.calrovia.ble.bean.constant.ReminderType;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm clocks of a pedometer: event reminders of the AlarmClock type, at most five, each
 * with its index 1..5.
 */
public class AlarmClockUtils {
	public static final int MAX_CLOCKS = 5;

	/**
	 * The clocks as the device will hold them: copies of the given alarm-clock reminders (other
	 * types and nulls left out), switched off when the master switch is off, numbered 1.. in order
	 * when they have no index yet. Null when the list is null or holds more than five clocks.
	 */
	public static List toAlarmClockList(boolean clocksOn, List alarmClocks) {
		if (alarmClocks == null) {
			return null;
		}
		List<PedometerEventReminder> clocks = new ArrayList<>();
		for (Object item : alarmClocks) {
			if (!(item instanceof PedometerEventReminder)) {
				continue;
			}
			PedometerEventReminder source = (PedometerEventReminder) item;
			if (source.getReminderType() != ReminderType.AlarmClock) {
				continue;
			}
			PedometerEventReminder clock = new PedometerEventReminder();
			clock.setIndex(source.getIndex() > 0 ? source.getIndex() : clocks.size() + 1);
			clock.setEnable(clocksOn && source.isEnable());
			clock.setTime(source.getHour(), source.getMinute());
			clock.setRepeatDay(source.getRepeatDay());
			clock.setReminderContent(source.getReminderContent());
			clock.setVibrationMode(source.getVibrationMode());
			clock.setVibrationDuration(source.getVibrationDuration());
			clock.setVibrationIntensity1(source.getVibrationIntensity1());
			clock.setVibrationIntensity2(source.getVibrationIntensity2());
			clocks.add(clock);
		}
		if (clocks.size() > MAX_CLOCKS) {
			return null;
		}
		return clocks;
	}
}
