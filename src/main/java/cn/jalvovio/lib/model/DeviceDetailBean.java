/*
 * Declares the full record of one catalogue device, which fetchDeviceDetail delivers through
 * onDeviceDelResponse. It carries the same names, links, flags, connect and link type as a
 * catalogue entry, without bind_status, and adds three raw lists of bind guide, measure guide and
 * procedure detail items.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;
import java.util.ArrayList;

/**
 * What the SDK hands out for this record; DeviceDetailBeanImpl holds the values.
 */
public interface DeviceDetailBean extends Parcelable {
    String getDevice_sn();

    void setDevice_sn(String deviceSn);

    String getDevice_name();

    void setDevice_name(String deviceName);

    String getDevice_name_en();

    void setDevice_name_en(String deviceNameEn);

    String getDevice_des();

    void setDevice_des(String deviceDes);

    String getDevice_des_en();

    void setDevice_des_en(String deviceDesEn);

    String getDes_url();

    void setDes_url(String desUrl);

    String getBuy_url();

    void setBuy_url(String buyUrl);

    int getBindnum();

    void setBindnum(int bindnum);

    int getIsbind();

    void setIsbind(int isbind);

    int getIshot();

    void setIshot(int ishot);

    int getConnect_type();

    void setConnect_type(int connectType);

    /**
     * Has no setter, so the id is produced by the implementing class rather than stored;
     * DeviceType.getType reads it back to the connect type.
     */
    String getDevcieId();

    String getConnect_name();

    void setConnect_name(String connectName);

    String getLogo();

    void setLogo(String logo);

    int getSort_no();

    void setSort_no(int sortNo);

    ArrayList getFunction_info();

    void setFunction_info(ArrayList functionInfo);

    /**
     * Raw list: the element type is not fixed by this contract, so callers cast each entry; the
     * same holds for the measure guide and procedure detail lists.
     */
    ArrayList getBindGuide_info();

    void setBindGuide_info(ArrayList bindGuideInfo);

    ArrayList getMeasureGuide_info();

    void setMeasureGuide_info(ArrayList measureGuideInfo);

    ArrayList getProcDetail_info();

    void setProcDetail_info(ArrayList procDetailInfo);

    int getLink_type();

    void setLink_type(int linkType);

    int getType_id();

    void setType_id(int typeId);
}
