package cn.jalvovio.lib.model;

/**
 * What the SDK hands out for this record; SleepBeanImpl holds the values.
 */
public interface SleepBean extends DataBean {
    String getStart_at();

    void setStart_at(String start_at);

    String getEnd_at();

    void setEnd_at(String end_at);

    String getDate_time();

    void setDate_time(String date_time);

    String getDevice_sn();

    void setDevice_sn(String device_sn);

    long getMeasure_time();

    void setMeasure_time(long measure_time);

    int getDuration();

    void setDuration(int duration);

    int getEffect_duration();

    void setEffect_duration(int effect_duration);

    int getDeep_time();

    void setDeep_time(int deep_time);

    int getLight_time();

    void setLight_time(int light_time);

    String getDevice_no();

    void setDevice_no(String device_no);

    String getData_source();

    void setData_source(String data_source);
}
