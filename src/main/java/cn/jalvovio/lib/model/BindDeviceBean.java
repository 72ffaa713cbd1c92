/*
 * Declares one device bound by the user: catalogue facts such as name, logo, connect and link
 * type, plus binding data such as device_no, create and update times and validity_date_sim. Being
 * Parcelable, it can be passed between Android components.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;
import java.util.ArrayList;

/**
 * What the SDK hands out for this record; BindDeviceBeanImpl holds the values.
 */
public interface BindDeviceBean extends Parcelable {
    String getDevice_sn();

    void setDevice_sn(String device_sn);

    long getCreate_time();

    void setCreate_time(long create_time);

    int getType_id();

    void setType_id(int type_id);

    String getDevice_no();

    void setDevice_no(String device_no);

    int getLink_type();

    void setLink_type(int link_type);

    String getDevice_name();

    void setDevice_name(String device_name);

    String getDevice_name_en();

    void setDevice_name_en(String device_name_en);

    String getDevice_des_en();

    void setDevice_des_en(String device_des_en);

    String getBuy_url();

    void setBuy_url(String buy_url);

    String getConnect_name();

    void setConnect_name(String connect_name);

    long getUpdate_time();

    void setUpdate_time(long update_time);

    String getLogo();

    void setLogo(String logo);

    int getConnect_type();

    void setConnect_type(int connect_type);

    int getId();

    void setId(int id);

    long getCurrent_time();

    void setCurrent_time(long current_time);

    /**
     * The list is raw, so the contract does not fix its element type and callers must cast each
     * entry.
     */
    ArrayList getFunction_info();

    void setFunction_info(ArrayList function_info);

    /**
     * Has no setter, so the id is produced by the implementing class rather than stored;
     * DeviceType.getType turns such an id back into a connect type, or -1 for one it cannot read.
     */
    String getDevcieId();

    String getTips();

    void setTips(String tips);

    long getValidity_date_sim();

    void setValidity_date_sim(long validity_date_sim);

    int getPlat();

    void setPlat(int plat);
}
