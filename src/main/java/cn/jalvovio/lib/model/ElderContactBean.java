package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * What the SDK hands out for this record; ElderContactBeanImpl holds the values.
 */
public interface ElderContactBean extends Parcelable {
    String getName();

    void setName(String name);

    String getMobile();

    void setMobile(String mobile);

    int getId();

    void setId(int id);
}
