/*
 * Counts the phone's steps in a sticky background service. onCreate opens the step database and a
 * TodayStepCounter, then registers the counter with the TYPE_STEP_COUNTER sensor. Each new count
 * comes back through onStepChanged and overwrites today's record. Bound clients get the stub,
 * which reads the live count from the counter and the stored records from the database as a JSON
 * array.
 */
package cn.brisavan.stepcounter.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Background service that counts the phone's steps, stores today's count and serves the records
 * over ISportStepInterface.
 */
public class TodayStepService extends Service implements OnStepCounterListener {
	/** Step length used for the distance of a record, in metres. */
	private static final double STEP_LENGTH = 0.7;

	private ITodayStepDBHelper dbHelper;
	private TodayStepCounter stepCounter;
	private SensorManager sensorManager;

	@Override
	public void onCreate() {
		super.onCreate();
		dbHelper = new TodayStepDBHelper(getApplicationContext());
		// dbHelper is set before the counter is registered, because every sensor event ends in
		// onStepChanged writing through it.
		stepCounter = new TodayStepCounter(getApplicationContext(), this);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		if (sensor != null) {
			// Without the sensor the service still runs and binds, but the count stays at what the
			// counter restored for today.
			sensorManager.registerListener(stepCounter, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			Logger.warn("no step counter sensor");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to create the service again after it has been killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return stub;
	}

	@Override
	public void onDestroy() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(stepCounter);
		}
		dbHelper.close();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		Logger.info("step counter started");
	}

	@Override
	public void onStepChanged(int count) {
		// Runs on every sensor reading; the record is stamped with the moment of the reading and
		// the day from DateUtils.today().
		dbHelper.updateStepData(new TodayStepData(DateUtils.today(), System.currentTimeMillis(), count));
	}

	private String toJson(List<TodayStepData> list) {
		JSONArray array = new JSONArray();
		try {
			for (TodayStepData data : list) {
				JSONObject object = new JSONObject();
				object.put("sportDate", data.getDate());
				object.put("date_str", data.getToday());
				object.put("stepNum", data.getStep());
				// Distance in kilometres to two decimals: 1000 steps × 0.7 m / 1000 gives "0.70".
				object.put("distance", String.format(java.util.Locale.US, "%.2f", data.getStep() * STEP_LENGTH / 1000));
				array.put(object);
			}
		} catch (JSONException e) {
			// A failed put leaves the array holding only the records added before it.
			Logger.error(e.toString());
		}
		return array.toString();
	}

	private final ISportStepInterface.Stub stub = new ISportStepInterface.Stub() {
		@Override
		public int getStepCount() {
			return stepCounter.getCurrentStep();
		}

		@Override
		public String getStepRecord() {
			return toJson(dbHelper.queryAll());
		}

		/** The records up to this time are handled by the caller: they are removed. */
		@Override
		public boolean saveStepTime(long timeInMills) {
			// Adding 1 turns the strict < of deleteBeforeTime into <=, so a record stamped exactly
			// timeInMills is removed too.
			return dbHelper.deleteBeforeTime(timeInMills + 1);
		}

		@Override
		public String getStepData(String sinceTime) {
			// sinceTime is matched as an exact day string, not as a lower bound.
			return toJson(dbHelper.queryByDate(sinceTime));
		}

		@Override
		public String getStepDataWithCount(String sinceTime, int maxCount) {
			return toJson(dbHelper.queryByDateAndCount(sinceTime, maxCount));
		}
	};
}
