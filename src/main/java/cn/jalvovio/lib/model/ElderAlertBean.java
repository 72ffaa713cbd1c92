package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * What the SDK hands out for this record; ElderAlertBeanImpl holds the values.
 */
public interface ElderAlertBean extends Parcelable {
    String getDevice_sn();

    void setDevice_sn(String deviceSn);

    String getDevice_no();

    void setDevice_no(String deviceNo);

    long getCreate_time();

    void setCreate_time(long createTime);

    String getPosition();

    void setPosition(String position);

    double getLongitude();

    void setLongitude(double longitude);

    double getLatitude();

    void setLatitude(double latitude);

    String getData_source();

    void setData_source(String dataSource);
}
