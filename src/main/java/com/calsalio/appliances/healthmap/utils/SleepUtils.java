/*
 * Registers one listener for the device's default accelerometer at UI-rate delivery and
 * unregisters it again; the sensor field doubles as the "already listening" flag that both calls
 * share.
 */
package com.calsalio.appliances.healthmap.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SleepUtils {

    private final SensorManager sensorManager;
    private Sensor sensor;

    public SleepUtils(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** 注册加速度传感器监听 */
    public void startListening(SensorEventListener eventListener) {
        // While a sensor is held, further calls do nothing, even when they pass a different
        // listener.
        if (this.sensor == null) {
            if(sensorManager != null){
                this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(eventListener, this.sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void stopListening(SensorEventListener eventListener) {
        sensorManager.unregisterListener(eventListener);
        // Clearing the sensor lets the next startListening register again.
        this.sensor = null;
    }
}
