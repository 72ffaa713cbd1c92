/*
 * Runs TodayStepService under Robolectric against a shadow step-counter sensor and reads its
 * results through the ISportStepInterface binder returned by onBind. The test feeds raw counter
 * values and checks today's step count, including after the counter restarts. It then checks the
 * single daily record and its removal via saveStepTime, and destroys the service at the end.
 */
package cn.brisavan.stepcounter.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TodayStepServiceTest {

    @Test
    public void countsStepsAndReadsTodaysRecord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The sensor is added before create(), so it is present from the service's first lifecycle
        // call.
        shadowOf(sensorManager).addSensor(sensor);
        ServiceController<TodayStepService> controller = Robolectric.buildService(TodayStepService.class).create();
        TodayStepService service = controller.get();
        // Stub.asInterface turns the binder from onBind into the interface used for every query
        // below.
        ISportStepInterface steps = ISportStepInterface.Stub.asInterface(service.onBind(new Intent()));

        // the counter counts since boot: the first reading of the day is the offset
        for (float value : new float[]{1000, 1250}) {
            // The first value, 1000, becomes the offset and the second gives 1250 - 1000 = 250
            // steps.
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{value}).build());
        }
        assertEquals(250, steps.getStepCount());
        // a reboot restarts the counter: today's steps go on from 250
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{40}).build());
        // 40 is below the previous reading of 1250, so it is counted from zero on top of the 250
        // already counted: 250 + 40 = 290.
        assertEquals(290, steps.getStepCount());

        // getStepRecord returns the records as a JSON array string. Only today's record is
        // expected.
        JSONArray records = new JSONArray(steps.getStepRecord());
        assertEquals(1, records.length());
        JSONObject today = records.getJSONObject(0);
        assertEquals(DateUtils.today(), today.getString("date_str"));
        assertEquals(290, today.getInt("stepNum"));
        // distance is reported as a string with two decimals.
        assertEquals("0.20", today.getString("distance"));

        // handled records are removed
        steps.saveStepTime(today.getLong("sportDate"));
        // After saveStepTime with the record's own sportDate, no records are left.
        assertEquals(0, new JSONArray(steps.getStepRecord()).length());
        controller.destroy();
    }
}
