/*
 * Declares a container with one list per kind of reading: glucose, pressure, sport, sleep, heart,
 * SpO2, slimming and temperature. Each kind has a getter returning its ArrayList and an add method
 * taking one reading. Being Parcelable, the whole set can be put into Android intents and bundles.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;
import java.util.ArrayList;

/**
 * What the SDK hands out for this record; AllDeviceDataBeanImpl holds the values.
 */
public interface AllDeviceDataBean extends Parcelable {
    void initLists();

    ArrayList<BloodGlucoseBean> getBlood_glcoseList();

    void addBlood_glcose(BloodGlucoseBean bloodGlucoseBean);

    ArrayList<BloodPressureBean> getBlood_pressList();

    void addBlood_press(BloodPressureBean bloodPressureBean);

    ArrayList<SportBean> getSportList();

    void addSport(SportBean sportBean);

    ArrayList<SleepBean> getSleepList();

    void addSleep(SleepBean sleepBean);

    ArrayList<HeartBean> getHeartList();

    void addHeart(HeartBean heartBean);

    /**
     * Takes Spo2Bean readings; DataTypeEnum gives both DATA_SPO2 and SEND_DATA_SPO2 the code 8.
     */
    ArrayList<Spo2Bean> getSpo2List();

    void addSpo2(Spo2Bean spo2Bean);

    ArrayList<SlimmingBean> getSlimmingList();

    void addSlimming(SlimmingBean slimmingBean);

    ArrayList<TemperatureBean> getTemperatureList();

    void addTtemperatureBean(TemperatureBean temperatureBean);
}
