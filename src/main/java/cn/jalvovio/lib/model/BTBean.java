/*
 * Declares a DataBean reading with four float values, tc, hdl_c, ldl_c and tg, plus its measure
 * time, device sn and number, data source and open profile id. As a DataBean it can be handed to
 * onBleDataResponse.
 */
package cn.jalvovio.lib.model;

/**
 * What the SDK hands out for this record; BTBeanImpl holds the values.
 */
public interface BTBean extends DataBean {
    int getTg_symbol();

    void setTg_symbol(int tg_symbol);

    int getTc_symbol();

    void setTc_symbol(int tc_symbol);

    /**
     * Only tg, tc and hdlc have an int symbol field; ldl_c has a value alone.
     */
    int getHdlc_symbol();

    void setHdlc_symbol(int hdlc_symbol);

    float getTc();

    void setTc(float tc);

    float getHdl_c();

    void setHdl_c(float hdl_c);

    float getLdl_c();

    void setLdl_c(float ldl_c);

    float getTg();

    void setTg(float tg);

    String getDevice_sn();

    void setDevice_sn(String device_sn);

    long getMeasure_time();

    void setMeasure_time(long measure_time);

    String getDevice_no();

    void setDevice_no(String device_no);

    String getData_source();

    void setData_source(String data_source);

    int getOpen_profile_id();

    void setOpen_profile_id(int open_profile_id);
}
