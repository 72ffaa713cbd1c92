/*
 * Declares a blood-pressure reading: int high_press, low_press and heart_rate with status and
 * flag, a long measure_time, and the same device and profile fields as the other readings.
 */
package cn.jalvovio.lib.model;

/**
 * What the SDK hands out for this record; BloodPressureBeanImpl holds the values.
 */
public interface BloodPressureBean extends DataBean {
    int getOpen_profile_id();

    void setOpen_profile_id(int openProfileId);

    /**
     * Pressures and heart rate are whole ints, unlike the float glucose_value of BloodGlucoseBean.
     */
    int getHigh_press();

    void setHigh_press(int highPress);

    int getStatus();

    void setStatus(int status);

    long getMeasure_time();

    void setMeasure_time(long measureTime);

    int getHeart_rate();

    void setHeart_rate(int heartRate);

    int getLow_press();

    void setLow_press(int lowPress);

    int getFlag();

    void setFlag(int flag);

    String getDevice_sn();

    void setDevice_sn(String deviceSn);

    String getDevice_no();

    void setDevice_no(String deviceNo);

    String getData_source();

    void setData_source(String dataSource);
}
