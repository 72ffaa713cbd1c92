package cn.jalvovio.lib.model;

/**
 * What the SDK hands out for this record; SlimmingBeanImpl holds the values.
 */
public interface SlimmingBean extends DataBean {
    int getOpen_profile_id();

    void setOpen_profile_id(int open_profile_id);

    String getDevice_sn();

    void setDevice_sn(String device_sn);

    long getMeasure_time();

    void setMeasure_time(long measure_time);

    String getDevice_no();

    void setDevice_no(String device_no);

    String getData_source();

    void setData_source(String data_source);

    float getBmi();

    void setBmi(float bmi);

    double getWeight();

    void setWeight(double weight);

    float getFat_ratio();

    void setFat_ratio(float fat_ratio);

    float getMuscle();

    void setMuscle(float muscle);

    float getBone_mass();

    void setBone_mass(float bone_mass);

    float getMetabolism();

    void setMetabolism(float metabolism);

    float getMoisture();

    void setMoisture(float moisture);

    int getFat_scale();

    void setFat_scale(int fat_scale);

    int getOperationType();

    void setOperationType(int operationType);
}
