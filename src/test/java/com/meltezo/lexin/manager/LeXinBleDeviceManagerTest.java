/*
 * Hands LifeSense SDK data objects straight to the presenter's receive callback and checks the
 * JSON the read listener gets. manager() builds one manager per product id, and all of them share
 * the reads list, so last() is the newest report from whichever manager produced it. Scale data
 * arrives in two packets that the manager combines, while blood pressure arrives in one. Pedometer
 * runs and heart-rate batches become values plus formatted clock strings, and for these the
 * default time zone is pinned to UTC.
 */
package com.meltezo.lexin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrovia.ble.bean.BPMeasurementStatus;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PedometerRunningStatus;
import com.calrovia.ble.bean.RunningState;
import com.calrovia.ble.bean.WeightAppendData;
import com.calrovia.ble.bean.WeightData_A3;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * LeXin scale (11210), blood-pressure monitor (11211) and pedometer (11098): what the LifeSense SDK hands the
 * presenter becomes the platform's JSON for the control page, marked for upload.
 */
@RunWith(RobolectricTestRunner.class)
public class LeXinBleDeviceManagerTest {
    /**
     * Shared by every manager a test creates. Entries are appended in report order.
     */
    private final List<String> reads = new ArrayList<>();

    private LeXinBleDeviceManager manager(int productId) {
        LeXinBleDeviceManager manager = new LeXinBleDeviceManager();
        manager.setProductId(productId);
        manager.init(RuntimeEnvironment.getApplication());
        manager.setReadListener(null, reads::add);
        return manager;
    }

    /**
     * Parses the newest report. If nothing has been reported yet, reads.get(-1) throws.
     */
    private JSONObject last() throws Exception {
        return new JSONObject(reads.get(reads.size() - 1));
    }

    @Test
    public void measurementsBecomePlatformJson() throws Exception {
        // Scale: the weight comes first, its body composition after it; fat mass is the fat ratio of the weight.
        LeXinBleDeviceManager scale = manager(11210);
        WeightData_A3 weight = new WeightData_A3();
        weight.setWeight(70.0);
        // The weight arrives alone first. The JSON checked below comes after the body packet and
        // still carries this weight.
        scale.presenter.receiveCallback.onWeightDataA3(weight);
        WeightAppendData body = new WeightAppendData();
        body.setBodyFatRatio(20.0);
        body.setBodyWaterRatio(55.0);
        body.setMuscleMass(30.5);
        body.setBoneDensity(2.9);
        body.setVisceralFat(7);
        // The second argument is left null, and the third is the scale's MAC string.
        scale.presenter.receiveCallback.onPacketReceived(body, null, "A4C138000001");
        JSONObject json = last();
        assertEquals(70.0, json.getDouble("Base_Null_Value_Weight"), 0);
        // The fat mass is 70.0 × 20.0 / 100 = 14.0. It is compared with a tolerance because it is
        // computed.
        assertEquals(14.0, json.getDouble("Base_Null_Value_Fat"), 1e-9);
        assertEquals(20.0, json.getDouble("Base_Null_Percent_BodyFatRate"), 0);
        assertEquals(55.0, json.getDouble("Base_Null_Percent_Moisture"), 0);
        assertEquals(30.5, json.getDouble("Base_Null_Value_Muscle"), 0);
        assertEquals(2.9, json.getDouble("Base_Null_Value_Bone"), 0);
        assertEquals(7.0, json.getDouble("Base_Null_Value_VFI"), 0);
        assertTrue(scale.getUploadFlag());

        // Blood pressure, with the monitor's irregular-pulse flag (bit 2) as arrhythmia.
        LeXinBleDeviceManager monitor = manager(11211);
        BloodPressureData pressure = new BloodPressureData();
        pressure.setSystolic(120);
        pressure.setDiastolic(80);
        pressure.setMeanArterialPressure(93);
        pressure.setPulseRate(72);
        // The flag value 0x04 is 1 << 2, and no other status bit is set.
        pressure.setMeasurementStatus(BPMeasurementStatus.fromFlags(0x04));
        monitor.presenter.receiveCallback.onBloodPressureData(pressure);
        json = last();
        assertEquals(120.0, json.getDouble("Base_Null_Value_SP"), 0);
        assertEquals(80.0, json.getDouble("Base_Null_Value_DP"), 0);
        assertEquals(93.0, json.getDouble("Base_Null_Value_BP"), 0);
        assertEquals(72.0, json.getDouble("Base_Null_Value_HeartRate"), 0);
        assertEquals(1, json.getInt("Base_Null_Status_Arrhythmia"));

        // A run: the last running state's start is the exercise clock.
        TimeZone zone = TimeZone.getDefault();
        // Clock strings follow the default zone, so the zone is fixed to UTC for exact expected
        // text. The finally block restores it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            LeXinBleDeviceManager pedometer = manager(11098);
            PedometerRunningStatus run = new PedometerRunningStatus();
            run.setTotalSteps(5000);
            run.setRunningTime(30);
            run.setDistance(4000);
            run.setMaxCalories(120.5f);
            run.setMaxHeartRate(150);
            run.setAvgHeartRate(120);
            RunningState state = new RunningState();
            state.setStartUTC(1700000000L);
            // Only one state is added, so it is also the last state whose start gives
            // Base_Null_Clock_Exercise.
            run.addState(state);
            pedometer.presenter.receiveCallback.onPacketReceived(run, null, "A4C138000002");
            json = last();
            assertEquals(5000, json.getLong("Base_Run_Value_StepValue"));
            assertEquals(30, json.getLong("Base_Run_TimingM_Exercise"));
            assertEquals(4000, json.getLong("Base_Run_Value_Distance"));
            assertEquals(120.5, json.getDouble("Base_Run_Value_Cal"), 0);
            assertEquals(150, json.getLong("Base_Null_Value_DailyHighHeartRate"));
            assertEquals(120, json.getLong("Base_Null_Value_DailyLowHeartRate"));
            // 1700000000 seconds, formatted as year-month-day hours:minutes:seconds in UTC.
            assertEquals("2023-11-14 22:13:20", json.getString("Base_Null_Clock_Exercise"));

            // Heart rates sampled a minute apart: the last one is the latest, at its own time.
            PedometerHeartRateData rates = new PedometerHeartRateData();
            rates.setUtc(1700000000L);
            // The second sample lies 60 seconds after utc, at 1700000060.
            rates.setDeltaUtc(60);
            rates.addHeartRate(70);
            rates.addHeartRate(72);
            pedometer.presenter.receiveCallback.onPacketReceived(rates, null, "A4C138000002");
            json = last();
            // Only the latest sample is reported, not the earlier 70.
            assertEquals(72, json.getLong("Base_Null_Value_HeartRate"));
            // 1700000060 is one minute after the exercise clock above.
            assertEquals("2023-11-14 22:14:20", json.getString("Base_Null_Clock_HeartRate"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
