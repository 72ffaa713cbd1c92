package cn.jalvovio.lib.model;

/**
 * What the SDK hands out for this record; SportBeanImpl holds the values.
 */
public interface SportBean extends DataBean {
    String getDevice_sn();

    void setDevice_sn(String deviceSn);

    String getDevice_no();

    void setDevice_no(String deviceNo);

    String getDate_time();

    void setDate_time(String dateTime);

    int getSteps();

    void setSteps(int steps);

    double getCalories();

    void setCalories(double calories);

    double getDistance();

    void setDistance(double distance);

    String getData_source();

    void setData_source(String dataSource);

    long getMeasure_time();

    void setMeasure_time(long measureTime);

    int getOpen_profile_id();

    void setOpen_profile_id(int openProfileId);
}
