package cn.brisavan.stepcounter.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Turns the phone's TYPE_STEP_COUNTER readings (steps since boot) into today's step count. The
 * counter value at the start of the day is kept in SharedPreferences; a reading below it means the
 * phone rebooted, and counting goes on from the steps already made today.
 */
class TodayStepCounter implements SensorEventListener {
	private static final String SP_NAME = "today_step_counter";
	private static final String KEY_DAY = "day";
	private static final String KEY_OFFSET = "offset";
	private static final String KEY_STEPS = "steps";

	private final SharedPreferences sp;
	private final OnStepCounterListener listener;
	private int currentStep;

	TodayStepCounter(Context context, OnStepCounterListener listener) {
		this.sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		this.listener = listener;
		this.currentStep = DateUtils.today().equals(sp.getString(KEY_DAY, "")) ? sp.getInt(KEY_STEPS, 0) : 0;
		if (listener != null) {
			listener.onStart();
		}
	}

	public int getCurrentStep() {
		return currentStep;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_STEP_COUNTER) {
			return;
		}
		onCounterValue((int) event.values[0]);
	}

	void onCounterValue(int counter) {
		String today = DateUtils.today();
		int offset;
		if (!today.equals(sp.getString(KEY_DAY, ""))) {
			// a new day: counting starts at this reading
			offset = counter;
		} else {
			offset = sp.getInt(KEY_OFFSET, counter);
			if (counter < offset) {
				// rebooted: the counter started from zero again
				offset = -sp.getInt(KEY_STEPS, 0);
			}
		}
		currentStep = counter - offset;
		sp.edit().putString(KEY_DAY, today).putInt(KEY_OFFSET, offset).putInt(KEY_STEPS, currentStep).apply();
		Logger.debug("onStepChanged " + currentStep);
		if (listener != null) {
			listener.onStepChanged(currentStep);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
