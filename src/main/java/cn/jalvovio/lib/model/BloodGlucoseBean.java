/*
 * Declares a glucose reading: a float glucose_value, int level and part_of_day, a long
 * measure_time, and device_sn, device_no, data_source and open_profile_id tying it to a device and
 * profile.
 */
package cn.jalvovio.lib.model;

/**
 * What the SDK hands out for this record; BloodGlucoseBeanImpl holds the values.
 */
public interface BloodGlucoseBean extends DataBean {
    int getOpen_profile_id();

    void setOpen_profile_id(int openProfileId);

    String getDevice_sn();

    void setDevice_sn(String deviceSn);

    long getMeasure_time();

    void setMeasure_time(long measureTime);

    int getLevel();

    void setLevel(int level);

    float getGlucose_value();

    void setGlucose_value(float glucoseValue);

    String getDevice_no();

    void setDevice_no(String deviceNo);

    String getData_source();

    void setData_source(String dataSource);

    int getPart_of_day();

    void setPart_of_day(int partOfDay);
}
