package cn.jalvovio.lib.model;

/**
 * What the SDK hands out for this record; TemperatureBeanImpl holds the values.
 */
public interface TemperatureBean extends DataBean {
    int getOpen_profile_id();

    void setOpen_profile_id(int openProfileId);

    String getDevice_sn();

    void setDevice_sn(String deviceSn);

    long getMeasure_time();

    void setMeasure_time(long measureTime);

    int getStatus();

    void setStatus(int status);

    float getTemperature();

    void setTemperature(float temperature);

    String getDevice_no();

    void setDevice_no(String deviceNo);

    String getData_source();

    void setData_source(String dataSource);
}
