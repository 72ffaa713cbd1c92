package cn.jalvovio.lib.model;

/**
 * What the SDK hands out for this record; ECGBeanImpl holds the values.
 */
public interface ECGBean extends DataBean {
    int getAvg_hr();

    void setAvg_hr(int avgHr);

    String getDevice_sn();

    void setDevice_sn(String deviceSn);

    int getGender();

    void setGender(int gender);

    long getEnd_time();

    void setEnd_time(long endTime);

    long getBegin_time();

    void setBegin_time(long beginTime);

    int getWeight();

    void setWeight(int weight);

    String getDevice_no();

    void setDevice_no(String deviceNo);

    String getEcg_img_url();

    void setEcg_img_url(String ecgImgUrl);

    int getAge();

    void setAge(int age);

    String getData_source();

    void setData_source(String dataSource);

    int getHeight();

    void setHeight(int height);
}
