package cn.jalvovio.lib.model;

/**
 * What the SDK hands out for this record; HeartBeanImpl holds the values.
 */
public interface HeartBean extends DataBean {
    String getDevice_sn();

    void setDevice_sn(String device_sn);

    long getMeasure_time();

    void setMeasure_time(long measure_time);

    int getHeart_rate();

    void setHeart_rate(int heart_rate);

    int getBreath_times();

    void setBreath_times(int breath_times);

    String getDevice_no();

    void setDevice_no(String device_no);

    String getData_source();

    void setData_source(String data_source);

    int getOpen_profile_id();

    void setOpen_profile_id(int open_profile_id);
}
