package cn.jalvovio.lib.model;

/**
 * What the SDK hands out for this record; FetalBeanImpl holds the values.
 */
public interface FetalHeartBean extends DataBean {
    String getDevice_sn();

    void setDevice_sn(String device_sn);

    long getMeasure_time();

    void setMeasure_time(long measure_time);

    int getHeart_rate();

    void setHeart_rate(int heart_rate);

    String getDevice_no();

    void setDevice_no(String device_no);

    String getData_source();

    void setData_source(String data_source);
}
