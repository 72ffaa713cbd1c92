package com.mioglobal.android.ble.sdk;

/**
 * Stand-in for the Mio wearable SDK (com.mioglobal.android.ble.sdk, a vendor aar no registry serves): the bike-sensor callback (obfuscated names as the SDK has them).
 */
public interface MioBikeSensorCallBack {

    void a(int numberOfSensor, int scanResult0, short sensorLevel, short sensorID);

    void a(short result);

    void a(MioBikeSensorSetting mioBikeSensorSetting);

    void a(short speedCadence, int sid0, int sid1);

    void a(float speed, float distance);

    void a(int value);

    void b(short result);

    void a(MioBikeSensorInterface.VeloAppType appType, MioBikeSensorInterface.BikeNum bikeNum, MioUserSetting.VeloMemoryState memoryState, short result);
}
