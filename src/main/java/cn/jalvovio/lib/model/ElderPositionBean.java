package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * What the SDK hands out for this record; ElderPositionBeanImpl holds the values.
 */
public interface ElderPositionBean extends Parcelable {
    String getDevice_sn();

    void setDevice_sn(String device_sn);

    String getDevice_no();

    void setDevice_no(String device_no);

    long getCreate_time();

    void setCreate_time(long create_time);

    String getCity();

    void setCity(String city);

    String getPosition();

    void setPosition(String position);

    double getLongitude();

    void setLongitude(double longitude);

    double getLatitude();

    void setLatitude(double latitude);

    String getData_source();

    void setData_source(String data_source);
}
