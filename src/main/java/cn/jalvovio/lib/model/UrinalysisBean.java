package cn.jalvovio.lib.model;

/**
 * What the SDK hands out for this record; UrinalysisBeanImpl holds the values.
 */
public interface UrinalysisBean extends DataBean {
    int getOpen_profile_id();

    void setOpen_profile_id(int openProfileId);

    double getAcr();

    void setAcr(double acr);

    String getDevice_sn();

    void setDevice_sn(String deviceSn);

    long getMeasure_time();

    void setMeasure_time(long measureTime);

    double getSg();

    void setSg(double sg);

    int getMa();

    void setMa(int ma);

    int getPh();

    void setPh(int ph);

    String getDevice_no();

    void setDevice_no(String deviceNo);

    String getBld();

    void setBld(String bld);

    String getPro();

    void setPro(String pro);

    String getData_source();

    void setData_source(String dataSource);

    double getCr();

    void setCr(double cr);
}
