package cn.jalvovio.lib.model;

/**
 * What the SDK hands out for this record; SPO2BeanImpl holds the values.
 */
public interface Spo2Bean extends DataBean {
    int getOpen_profile_id();

    void setOpen_profile_id(int open_profile_id);

    String getDevice_sn();

    void setDevice_sn(String device_sn);

    long getMeasure_time();

    void setMeasure_time(long measure_time);

    int getBlood_oxygen();

    void setBlood_oxygen(int blood_oxygen);

    int getHeart_rate();

    void setHeart_rate(int heart_rate);

    String getDevice_no();

    void setDevice_no(String device_no);

    String getData_source();

    void setData_source(String data_source);
}
