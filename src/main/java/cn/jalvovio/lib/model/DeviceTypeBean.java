package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * What the SDK hands out for this record; DeviceTypeBeanImpl holds the values.
 */
public interface DeviceTypeBean extends Parcelable {
    int getId();

    void setId(int id);

    String getType_name();

    void setType_name(String typeName);

    String getLogo();

    void setLogo(String logo);

    String getType_desc();

    void setType_desc(String typeDesc);

    int getSort_no();

    void setSort_no(int sort_no);
}
